/*
 * Finds a view by id under root, cast to the type the caller expects.
 */
package com.selbero.azimov.util;

import android.view.View;

public class ViewFinder {
    @SuppressWarnings("unchecked")
    public static <T extends View> T find(View root, int id) {
        return (T) root.findViewById(id);
    }
}
