/*
 * A ListView whose scrolling a caller can switch off: while disabled it never intercepts touches
 * from its rows and swallows its own move events, so a row keeps the drag and the list stays put.
 */
package com.selbero.azimov.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ListView;

/** A list whose scrolling can be turned off (while a row handles a drag). */
public class AzimovListView extends ListView {
    private boolean scrollEnabled = true;

    public AzimovListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setScrollEnabled(boolean enabled) {
        scrollEnabled = enabled;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        return scrollEnabled && super.onInterceptTouchEvent(event);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Down and up events still pass through, so taps on rows keep working.
        if (!scrollEnabled && event.getActionMasked() == MotionEvent.ACTION_MOVE) {
            return true;
        }
        return super.onTouchEvent(event);
    }
}
