package com.selbero.azimov;

/** Resource ids the screens use (aliases of R.string). */
public final class StringIds {
}
