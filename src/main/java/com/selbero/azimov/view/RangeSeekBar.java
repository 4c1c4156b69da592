/*
 * A two-thumb slider drawn and driven by hand: values are kept as doubles between fixed bounds and
 * map linearly to x positions inset by the thumb radius. On touch-down the nearer thumb is picked,
 * each move snaps it to a whole value without passing the other thumb, and the listener hears
 * intermediate changes during the drag when enabled and a final one on release if anything
 * changed. Values reach the listener as Integer when the bounds are Integer, otherwise as Long.
 */
package com.selbero.azimov.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.MotionEvent;
import android.view.View;

import com.selbero.azimov.utils.ViewUtils;

/** A slider with two thumbs that picks a range of whole values between min and max. */
public class RangeSeekBar<T extends Number> extends View {

    public interface RangeChangeListener<T> {
        /** intermediate is true while a thumb is still being dragged. */
        void onRangeChanged(T min, T max, boolean intermediate);
    }

    /**
     * Fixed bounds; the class of absoluteMin also decides the boxed type handed to the listener.
     */
    private final T absoluteMin;
    private final T absoluteMax;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * Thumb radius in pixels and the inset of the track at each end, so a thumb at either bound is
     * drawn in full.
     */
    private final float radius = ViewUtils.dpToPx(12);
    /**
     * Kept so that selectedMin never exceeds selectedMax; the setters and move both clamp to the
     * other thumb.
     */
    private double selectedMin;
    private double selectedMax;
    private boolean notifyWhileDragging;
    private boolean draggingMax;
    /**
     * Whether any move in the current gesture changed a value; reset on each touch-down.
     */
    private boolean moved;
    private RangeChangeListener<T> listener;

    public RangeSeekBar(T min, T max, Context context) {
        super(context);
        absoluteMin = min;
        absoluteMax = max;
        selectedMin = min.doubleValue();
        selectedMax = max.doubleValue();
        setFocusable(true);
    }

    public void setNotifyWhileDragging(boolean notify) {
        notifyWhileDragging = notify;
    }

    public void setSelectedMinValue(T value) {
        // Clamped between the lower bound and the current max, e.g. bounds 0..100 with max 40:
        // asking 60 gives 40. No rounding and no listener call.
        selectedMin = Math.max(absoluteMin.doubleValue(), Math.min(value.doubleValue(), selectedMax));
        invalidate();
    }

    public void setSelectedMaxValue(T value) {
        selectedMax = Math.min(absoluteMax.doubleValue(), Math.max(value.doubleValue(), selectedMin));
        invalidate();
    }

    public void setOnRangeSeekBarChangeListener(RangeChangeListener<T> listener) {
        this.listener = listener;
    }

    @SuppressWarnings("unchecked")
    private T valueOf(double value) {
        // Rounds to the nearest whole, e.g. 3.5 gives 4; a bound type other than Integer gets a
        // Long.
        final long whole = Math.round(value);
        if (absoluteMin instanceof Integer) {
            return (T) Integer.valueOf((int) whole);
        }
        return (T) Long.valueOf(whole);
    }

    private float toX(double value) {
        final double range = absoluteMax.doubleValue() - absoluteMin.doubleValue();
        // Bar 300 px wide, radius 12, bounds 0..100: value 50 maps to 12 + 0.5 × 276 = 150.
        return (float) (radius + (value - absoluteMin.doubleValue()) / range * (getWidth() - 2 * radius));
    }

    private double toValue(float x) {
        final double range = absoluteMax.doubleValue() - absoluteMin.doubleValue();
        // Inverse of toX, clamped to the track and rounded: on that bar x = 100 gives 88 / 276 ×
        // 100 ≈ 31.9, so 32.
        final double ratio = Math.max(0, Math.min(1, (x - radius) / (getWidth() - 2 * radius)));
        return Math.round(absoluteMin.doubleValue() + ratio * range);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Height fits one thumb diameter plus vertical padding; width follows the parent's spec.
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
                (int) (radius * 2 + getPaddingTop() + getPaddingBottom()));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        final float y = getHeight() / 2f;
        paint.setColor(0xFFBDBDBD);
        // Grey track between the outermost thumb centres, then the selected segment as a thicker
        // blue bar with both thumbs on top.
        canvas.drawRect(radius, y - 2, getWidth() - radius, y + 2, paint);
        paint.setColor(0xFF1E4D8C);
        canvas.drawRect(toX(selectedMin), y - 3, toX(selectedMax), y + 3, paint);
        canvas.drawCircle(toX(selectedMin), y, radius, paint);
        canvas.drawCircle(toX(selectedMax), y, radius, paint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        final float x = event.getX();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // the nearer thumb moves; on a tie, the one that has room in that direction
                final float toMin = Math.abs(x - toX(selectedMin));
                final float toMax = Math.abs(x - toX(selectedMax));
                // With both thumbs at one spot, a touch to the right drags max and one to the left
                // drags min, so either can move apart.
                draggingMax = toMax < toMin || (toMax == toMin && x > toX(selectedMax));
                moved = false;
                return true;
            case MotionEvent.ACTION_MOVE:
                // Only moves that changed a value notify, and only when notifyWhileDragging is on.
                if (move(x) && notifyWhileDragging) {
                    notifyListener(true);
                }
                return true;
            case MotionEvent.ACTION_UP:
                // the final change, when the gesture changed the range
                if (move(x) || moved) {
                    notifyListener(false);
                }
                return true;
            default:
                // Consumes every other action, including cancel, without notifying.
                return true;
        }
    }

    /** Moves the dragged thumb to x; returns whether its value changed. */
    private boolean move(float x) {
        final double old = draggingMax ? selectedMax : selectedMin;
        if (draggingMax) {
            // Thumbs may meet but never cross.
            selectedMax = Math.max(selectedMin, toValue(x));
        } else {
            selectedMin = Math.min(selectedMax, toValue(x));
        }
        invalidate();
        // toValue yields whole numbers, so a move within the same whole value reports no change.
        final boolean changed = old != (draggingMax ? selectedMax : selectedMin);
        moved |= changed;
        return changed;
    }

    private void notifyListener(boolean intermediate) {
        if (listener != null) {
            listener.onRangeChanged(valueOf(selectedMin), valueOf(selectedMax), intermediate);
        }
    }
}
