/*
 * Thin wrappers over Android's debug and error logs; String.valueOf turns a null message into the
 * text "null".
 */
package com.selbero.azimov.utils;

import android.util.Log;

public class Logger {
    public static void log(String tag, String msg) {
        Log.d(tag, String.valueOf(msg));
    }

    public static void error(String tag, String msg, Throwable error) {
        Log.e(tag, String.valueOf(msg), error);
    }
}
