package com.selbero.azimov.view.emptyview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import com.selbero.azimov.R;

/** Shown in place of a list that has nothing to show; its state says why. */
public class EmptyView extends TextView {
    public static final int STATE_NO_ITEMS = 0;

    public EmptyView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setState(int state) {
        if (state == STATE_NO_ITEMS) {
            setText(R.string.empty_no_items);
        }
    }
}
