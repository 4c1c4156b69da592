/*
 * Gives screens short names for the view ids they look up: the roles list, web and video views,
 * filter controls, the time slider, the shared checkable row and the parts of the details page
 * header, tabs and pager.
 */
package com.selbero.azimov;

/** Resource ids the screens use (aliases of R.id). */
public final class ViewIds {
    public static final int rv_roles = R.id.rv_roles;
    public static final int ev_empty = R.id.ev_empty;
    public static final int menu_item_link_badge = R.id.menu_item_link_badge;
    public static final int view_padding = R.id.view_padding;
    public static final int webview = R.id.webview;
    public static final int videoview = R.id.videoview;
    public static final int webview_progress = R.id.webview_progress;
    public static final int back = R.id.back;
    public static final int clear_btn = R.id.clear_btn;
    public static final int empty_progress = R.id.empty_progress;
    public static final int selected_categories_count = R.id.selected_categories_count;
    public static final int advanced_filters_title = R.id.advanced_filters_title;
    public static final int advanced_filters_arrow = R.id.advanced_filters_arrow;
    /**
     * CategoryAdapter hides this on every row it creates; EventAdapter shows it only on rows whose
     * event has children.
     */
    public static final int arrow = R.id.arrow;
    /**
     * Both adapters set its selected state from their selected ids; EventAdapter also hides it on
     * parent rows.
     */
    public static final int checkmark = R.id.checkmark;
    /**
     * Both adapters put the row's name or title text into this view.
     */
    public static final int title = R.id.title;
    /**
     * EventAdapter shows this only when the favourites table has a row for the event.
     */
    public static final int favorite = R.id.favorite;
    public static final int thumbnail = R.id.thumbnail;
    public static final int sliderContainer = R.id.sliderContainer;
    public static final int timeStart = R.id.timeStart;
    public static final int timeEnd = R.id.timeEnd;
    public static final int bbv_bottom_bar = R.id.bbv_bottom_bar;
    public static final int rl_details_view = R.id.rl_details_view;
    public static final int detail_header = R.id.detail_header;
    public static final int detail_header_content = R.id.detail_header_content;
    public static final int detail_header_background = R.id.detail_header_background;
    public static final int detail_tabs_margin_view = R.id.detail_tabs_margin_view;
    public static final int detail_header_action_bar_padding = R.id.detail_header_action_bar_padding;
    public static final int detail_tabs = R.id.detail_tabs;
    public static final int detail_pager_sections = R.id.detail_pager_sections;
}
