package com.safedk.android.utils;

import android.util.Log;

/** Stand-in for the SafeDK runtime's logger (an ad-quality service, not rebuilt): Android's log. */
public final class Logger {
    private static final String TAG = "SafeDK";

    private Logger() {
    }

    public static void d(String message) {
        Log.d(TAG, message);
    }

    public static void d(String tag, String message) {
        Log.d(tag, message);
    }
}
