package com.selbero.azimov;

/** Resource ids the screens use (aliases of R.layout). */
public final class LayoutIds {
    public static final int fragment_roles = R.layout.fragment_roles;
    public static final int fragment_webview = R.layout.fragment_webview;
}
