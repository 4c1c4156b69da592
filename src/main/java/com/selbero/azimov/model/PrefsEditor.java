package com.selbero.azimov.model;

import android.content.SharedPreferences;

/** Stores each value at once. */
public class PrefsEditor {
    private final SharedPreferences prefs;

    public PrefsEditor(SharedPreferences prefs) {
        this.prefs = prefs;
    }

    public PrefsEditor putString(String key, String value) {
        prefs.edit().putString(key, value).apply();
        return this;
    }
}
