package com.prisalia.eatathome.utils;

import android.util.Log;

/**
 * The app's log wrapper. A null message is logged as "null" instead of throwing.
 */
public class MLog {

    public static void i(String tag, String msg) {
        Log.i(tag, String.valueOf(msg));
    }

    public static void e(String tag, String msg) {
        Log.e(tag, String.valueOf(msg));
    }
}
