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
}
