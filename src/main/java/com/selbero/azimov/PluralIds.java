package com.selbero.azimov;

/** Resource ids the screens use (aliases of R.plurals). */
public final class PluralIds {
}
