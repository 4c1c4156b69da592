/*
 * Keeps the dialog that is showing now through a weak reference, so the reference alone never
 * keeps a dismissed dialog in memory.
 */
package com.selbero.azimov.ui;

import androidx.fragment.app.DialogFragment;

import java.lang.ref.WeakReference;

public class ActivityUtils {
    private static WeakReference<DialogFragment> current = new WeakReference<>(null);

    /** The dialog that shows now, or null. */
    public static DialogFragment getCurrent() {
        return current.get();
    }

    static void setCurrent(DialogFragment dialog) {
        current = new WeakReference<>(dialog);
    }
}
