package com.selbero.azimov.services;

/** Where the backend can import a profile picture from. */
public enum ImportType {
    FACEBOOK("Facebook"),
    LINKEDIN("LinkedIn");

    public final String label;

    ImportType(String label) {
        this.label = label;
    }
}
