package com.selbero.azimov.navigation;

/** Where a screen stands in the navigation. */
public enum FragmentType {
    MASTER,
    SLAVE
}
