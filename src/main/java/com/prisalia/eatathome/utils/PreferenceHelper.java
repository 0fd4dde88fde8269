package com.prisalia.eatathome.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.prisalia.eatathome.MyApplication;

/**
 * The app's one preferences file, reached through the application instance so callers need no
 * Context. Putting a null String removes the key, so a later getString gives the default.
 */
public class PreferenceHelper {

    private static final String PREFS_NAME = "eatathome";

    private static SharedPreferences prefs() {
        return MyApplication.getInstance().getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    public static String getString(String key, String defValue) {
        return prefs().getString(key, defValue);
    }

    public static void putString(String key, String value) {
        if (value == null) {
            prefs().edit().remove(key).apply();
        } else {
            prefs().edit().putString(key, value).apply();
        }
    }

    public static int getInt(String key, int defValue) {
        return prefs().getInt(key, defValue);
    }

    public static void putInt(String key, int value) {
        prefs().edit().putInt(key, value).apply();
    }
}
