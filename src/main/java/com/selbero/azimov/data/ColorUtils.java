package com.selbero.azimov.data;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.util.TypedValue;

import androidx.core.content.ContextCompat;

import com.selbero.azimov.R;

/** Reads colours, drawables and values from the theme's attributes. */
public class ColorUtils {

    /** Resolves the attribute in the context's theme, or the app's theme (an app context has none). */
    private static TypedValue resolve(Context context, int attr) {
        TypedValue value = new TypedValue();
        if (context.getTheme().resolveAttribute(attr, value, true)) {
            return value;
        }
        Resources.Theme theme = context.getResources().newTheme();
        theme.applyStyle(context.getApplicationInfo().theme, true);
        return theme.resolveAttribute(attr, value, true) ? value : null;
    }

    public static int getColor(Context context, int colorAttr) {
        return resolve(context, colorAttr).data;
    }

    /** Tints the drawable with the colour the theme gives the attribute. */
    public static void tint(Context context, Drawable drawable, int attrId) {
        TintBuilder tint = TintBuilder.from(context);
        tint.attr(attrId);
        Integer color = tint.getColor();
        if (color != null) {
            drawable.mutate().setTint(color);
        }
    }

    /** The drawable tinted with the theme's accent colour (its alpha, and so its states, kept). */
    public static Drawable getTintedDrawable(Context context, int drawableId) {
        Drawable drawable = ContextCompat.getDrawable(context, drawableId).mutate();
        tint(context, drawable, R.attr.colorAccent);
        return drawable;
    }

    /** The attribute that a builder reads. */
    public abstract static class AttrBuilder {
        final Context context;
        int attr;

        AttrBuilder(Context context) {
            this.context = context;
        }

        public void attr(int attr) {
            this.attr = attr;
        }

        Integer data() {
            TypedValue value = resolve(context, attr);
            return value == null ? null : value.data;
        }
    }

    /** A drawable from a colour or drawable attribute. */
    public static class DrawableBuilder extends AttrBuilder {
        private DrawableBuilder(Context context) {
            super(context);
        }

        public static DrawableBuilder from(Context context) {
            return new DrawableBuilder(context);
        }

        public Drawable build() {
            TypedValue value = resolve(context, attr);
            if (value == null) {
                return null;
            }
            return value.type >= TypedValue.TYPE_FIRST_COLOR_INT && value.type <= TypedValue.TYPE_LAST_COLOR_INT
                    ? new ColorDrawable(value.data) : ContextCompat.getDrawable(context, value.resourceId);
        }
    }

    /** An integer attribute. */
    public static class AttrReader extends AttrBuilder {
        private AttrReader(Context context) {
            super(context);
        }

        public static AttrReader from(Context context) {
            return new AttrReader(context);
        }

        public Integer getValue() {
            return data();
        }
    }

    /** A colour attribute, null when the theme has none. */
    public static class TintBuilder extends AttrBuilder {
        private TintBuilder(Context context) {
            super(context);
        }

        public static TintBuilder from(Context context) {
            return new TintBuilder(context);
        }

        public Integer getColor() {
            return data();
        }
    }
}
