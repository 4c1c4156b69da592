package com.selbero.azimov;

/** Resource ids the screens use (aliases of R.drawable). */
public final class DrawableIds {
}
