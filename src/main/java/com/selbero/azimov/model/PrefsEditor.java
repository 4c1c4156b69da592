/*
 * Wraps a SharedPreferences so every putString applies its own edit at once and returns this for
 * chaining; reads go straight to the wrapped preferences.
 */
package com.selbero.azimov.model;

import android.content.SharedPreferences;

/** Stores each value at once. */
public class PrefsEditor {
    private final SharedPreferences prefs;

    public PrefsEditor(SharedPreferences prefs) {
        this.prefs = prefs;
    }

    public PrefsEditor putString(String key, String value) {
        // apply() updates memory at once and writes to disk later, so a following getString
        // already sees the value.
        prefs.edit().putString(key, value).apply();
        return this;
    }

    public void put(String key, String value) {
        putString(key, value);
    }

    public boolean contains(String key) {
        return prefs.contains(key);
    }

    public String getString(String key, String defaultValue) {
        return prefs.getString(key, defaultValue);
    }
}
