/*
 * Gives screens short names for the layout ids they inflate, such as the checkable row shared by
 * the category and event adapters and the details page layout.
 */
package com.selbero.azimov;

/** Resource ids the screens use (aliases of R.layout). */
public final class LayoutIds {
    public static final int fragment_roles = R.layout.fragment_roles;
    public static final int fragment_webview = R.layout.fragment_webview;
    public static final int filters = R.layout.filters;
    public static final int advanced_filters = R.layout.advanced_filters;
    public static final int row_1or2lines_checkable = R.layout.row_1or2lines_checkable;
    public static final int time_slider_layout = R.layout.time_slider_layout;
    public static final int fragment_details = R.layout.fragment_details;
}
