package com.selbero.azimov.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

/** The bar at the bottom of a details screen. */
public class BottomBarView extends LinearLayout {

    public BottomBarView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
