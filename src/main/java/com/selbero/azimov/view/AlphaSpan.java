/*
 * A span that draws text in a fixed colour whose own alpha is scaled by a changeable factor; it
 * changes drawing only, not layout.
 */
package com.selbero.azimov.view;

import android.graphics.Color;
import android.text.TextPaint;
import android.text.style.CharacterStyle;
import android.text.style.UpdateAppearance;

/** Draws text in a colour with an alpha from 0 (hidden) to 1. */
public class AlphaSpan extends CharacterStyle implements UpdateAppearance {
    private final int color;
    private float alpha = 1f;

    public AlphaSpan(int color) {
        this.color = color;
    }

    public void setAlpha(float alpha) {
        this.alpha = alpha;
    }

    @Override
    public void updateDrawState(TextPaint paint) {
        // Scales the colour's alpha: 0xFF at factor 0.5 gives round(127.5) = 128. setAlpha does
        // not redraw, so the text must be redrawn to show it.
        paint.setColor(Color.argb(Math.round(Color.alpha(color) * alpha),
                Color.red(color), Color.green(color), Color.blue(color)));
    }
}
