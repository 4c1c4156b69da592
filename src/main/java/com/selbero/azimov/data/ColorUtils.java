package com.selbero.azimov.data;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.TypedValue;

/** Colours from the theme. */
public class ColorUtils {
    /** Tints the drawable with the colour the theme gives the attribute. */
    public static void tint(Context context, Drawable drawable, int attrId) {
        TypedValue value = new TypedValue();
        if (context.getTheme().resolveAttribute(attrId, value, true)) {
            drawable.mutate().setTint(value.data);
        }
    }
}
