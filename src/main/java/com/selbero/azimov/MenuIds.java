package com.selbero.azimov;

/** Resource ids the screens use (aliases of R.menu). */
public final class MenuIds {
    public static final int menu_roles_list = R.menu.menu_roles_list;
}
