/*
 * Returns a copy of the given text with one StyleSpan over its whole length; from() ignores its
 * context and builds a fresh formatter.
 */
package com.selbero.azimov.util;

import android.content.Context;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.StyleSpan;

/** Styles text with a Typeface style (bold, italic...). */
public class TextFormatter {

    public static TextFormatter from(Context context) {
        return new TextFormatter();
    }

    public SpannableStringBuilder format(CharSequence text, int textStyle) {
        SpannableStringBuilder str = new SpannableStringBuilder(text);
        // Exclusive at both ends, so text inserted later at either edge stays unstyled.
        str.setSpan(new StyleSpan(textStyle), 0, str.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return str;
    }
}
