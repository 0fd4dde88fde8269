/*
 * Shows a short toast through the application context, so callers need no Context.
 */
package com.prisalia.eatathome.utils;

import android.widget.Toast;

import com.prisalia.eatathome.MyApplication;

public class MToast {

    public static void show(String text) {
        Toast.makeText(MyApplication.getInstance(), text, Toast.LENGTH_SHORT).show();
    }
}
