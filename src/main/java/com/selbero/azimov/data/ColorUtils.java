package com.selbero.azimov.data;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.TypedValue;

import androidx.core.content.ContextCompat;

import com.selbero.azimov.R;

/** Colours from the app theme. */
public class ColorUtils {

    /** Tints the drawable with the colour the theme gives the attribute. */
    public static void tint(Context context, Drawable drawable, int attrId) {
        final Integer color = TintBuilder.from(context).attr(attrId).getColor();
        if (color != null) {
            drawable.mutate().setTint(color);
        }
    }

    /** The drawable tinted with the theme's accent colour (its alpha, and so its states, kept). */
    public static Drawable getTintedDrawable(Context context, int drawableId) {
        final Drawable drawable = ContextCompat.getDrawable(context, drawableId).mutate();
        final Integer color = TintBuilder.from(context).attr(R.attr.colorAccent).getColor();
        if (color != null) {
            drawable.setTint(color);
        }
        return drawable;
    }

    /** Reads a colour theme attribute. */
    public static class TintBuilder {
        private final Context context;
        private int attr;

        private TintBuilder(Context context) {
            this.context = context;
        }

        public static TintBuilder from(Context context) {
            return new TintBuilder(context);
        }

        public TintBuilder attr(int attr) {
            this.attr = attr;
            return this;
        }

        /** The colour, or null when the theme does not set the attribute to a colour. */
        public Integer getColor() {
            final TypedValue value = new TypedValue();
            if (context.getTheme().resolveAttribute(attr, value, true)
                    && value.type >= TypedValue.TYPE_FIRST_COLOR_INT
                    && value.type <= TypedValue.TYPE_LAST_COLOR_INT) {
                return value.data;
            }
            return null;
        }
    }
}
