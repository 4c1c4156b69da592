package com.selbero.azimov;

/** Resource ids the screens use (aliases of R.drawable). */
public final class DrawableIds {
    public static final int ic_menu_chrome = R.drawable.ic_menu_chrome;
}
