package com.selbero.azimov;

/** Resource ids the screens use (aliases of R.attr). */
public final class ColorIds {
    public static final int actionbar_icon = R.attr.actionbar_icon;
    public static final int filters_selected_categories_count_textColor = R.attr.filters_selected_categories_count_textColor;
}
