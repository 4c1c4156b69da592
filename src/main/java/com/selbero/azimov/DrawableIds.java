package com.selbero.azimov;

/** Resource ids the screens use (aliases of R.drawable). */
public final class DrawableIds {
    public static final int ic_menu_chrome = R.drawable.ic_menu_chrome;
    public static final int showall_uparrow = R.drawable.showall_uparrow;
    public static final int showall_downarrow = R.drawable.showall_downarrow;
    public static final int btn_checkmark = R.drawable.btn_checkmark;
}
