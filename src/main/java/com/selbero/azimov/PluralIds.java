package com.selbero.azimov;

/** Resource ids the screens use (aliases of R.plurals). */
public final class PluralIds {
    public static final int x_mi = R.plurals.x_mi;
}
