/*
 * Gives screens short names for the theme attribute ids of colours and backgrounds, so code can
 * pass these to theme lookups without reaching into R itself.
 */
package com.selbero.azimov;

/** Resource ids the screens use (aliases of R.attr). */
public final class ColorIds {
    public static final int actionbar_icon = R.attr.actionbar_icon;
    public static final int filters_selected_categories_count_textColor = R.attr.filters_selected_categories_count_textColor;
    public static final int details_bg = R.attr.details_bg;
    public static final int details_header_bg = R.attr.details_header_bg;
    public static final int details_blurred_bg = R.attr.details_blurred_bg;
    public static final int actionbar_textColor = R.attr.actionbar_textColor;
}
