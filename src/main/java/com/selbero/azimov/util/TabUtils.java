package com.selbero.azimov.util;

import android.content.res.Resources;

import com.selbero.azimov.view.PagerSlidingTabStrip;

public class TabUtils {
    /** Colours the tabs with the colours named prefix + "tab_text" and prefix + "tab_indicator". */
    public static void applyStyle(PagerSlidingTabStrip strip, String prefix) {
        Resources res = strip.getResources();
        String pkg = strip.getContext().getPackageName();
        strip.setTextColor(res.getColor(res.getIdentifier(prefix + "tab_text", "color", pkg), null));
        strip.setIndicatorColor(res.getColor(res.getIdentifier(prefix + "tab_indicator", "color", pkg), null));
    }
}
