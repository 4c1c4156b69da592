/*
 * Sets a drawable as a view's background through one shared helper.
 */
package com.selbero.azimov.data;

import android.graphics.drawable.Drawable;
import android.view.View;

public class DrawableUtils {
    public static void setBackground(View view, Drawable drawable) {
        view.setBackground(drawable);
    }
}
