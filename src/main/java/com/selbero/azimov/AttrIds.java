/*
 * Gives screens short names for theme attribute ids and one integer resource id, each holding the
 * same value as its R counterpart.
 */
package com.selbero.azimov;

/** Resource ids the screens use (aliases of R.attr). */
public final class AttrIds {
    public static final int details_blurred_bg_blur_radius = R.attr.details_blurred_bg_blur_radius;
    public static final int details_blurred_bg_alpha = R.attr.details_blurred_bg_alpha;
    public static final int sliding_tab_event_textUppercase = R.attr.sliding_tab_event_textUppercase;
    public static final int actionbar_textStyle = R.integer.actionbar_textStyle;
}
