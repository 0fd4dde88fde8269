package com.prisalia.eatathome.utils;

import android.content.Context;
import android.util.Log;

/**
 * crash收集: logs an uncaught exception with its stack trace, then hands it on to the handler
 * that was the default before init, so the process still ends as it would have.
 */
public class CrushException implements Thread.UncaughtExceptionHandler {

    private static final String TAG = "CrushException";
    private static CrushException instance;

    private Context mContext;
    private Thread.UncaughtExceptionHandler mDefaultHandler;

    private CrushException() {
    }

    public static synchronized CrushException getInstance(Context context) {
        if (instance == null) {
            instance = new CrushException();
        }
        return instance;
    }

    public void init(Context context) {
        Context app = context.getApplicationContext();
        mContext = app != null ? app : context;
        Thread.UncaughtExceptionHandler current = Thread.getDefaultUncaughtExceptionHandler();
        // A second init must not make this handler its own successor.
        if (current != this) {
            mDefaultHandler = current;
            Thread.setDefaultUncaughtExceptionHandler(this);
        }
    }

    @Override
    public void uncaughtException(Thread thread, Throwable ex) {
        Log.e(TAG, "crash in " + mContext.getPackageName() + ", thread " + thread.getName(), ex);
        if (mDefaultHandler != null) {
            mDefaultHandler.uncaughtException(thread, ex);
        }
    }
}
