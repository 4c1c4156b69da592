/*
 * Gives a PrefsEditor over the app's default SharedPreferences; each call wraps them anew, and
 * each write applies at once.
 */
package com.selbero.azimov.services;

import android.preference.PreferenceManager;

import com.selbero.azimov.Controller;
import com.selbero.azimov.model.PrefsEditor;

/** The app's stored values (the default SharedPreferences). */
public class Preferences {
    public static PrefsEditor edit() {
        return new PrefsEditor(PreferenceManager.getDefaultSharedPreferences(Controller.getAppContext()));
    }
}
