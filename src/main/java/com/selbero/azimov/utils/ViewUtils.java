package com.selbero.azimov.utils;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

public class ViewUtils {
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    public static boolean isNotEmpty(String text) {
        return !TextUtils.isEmpty(text);
    }

    /** Runs the task on the main thread (at once when called there). */
    public static void runOnMain(Runnable task) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            task.run();
        } else {
            MAIN.post(task);
        }
    }
}
