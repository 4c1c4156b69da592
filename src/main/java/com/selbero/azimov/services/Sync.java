package com.selbero.azimov.services;

import android.content.Context;
import android.content.SharedPreferences;

import com.selbero.azimov.Controller;
import com.selbero.azimov.data.session.AppSession;

/** What the syncs send for the signed-in user, and the sync's own stored values. */
public class Sync {

    /** The sync's preferences; a value is stored at once. */
    public static class Prefs {
        private final SharedPreferences prefs =
                Controller.getAppContext().getSharedPreferences("sync", Context.MODE_PRIVATE);

        public void put(String key, String value) {
            prefs.edit().putString(key, value).commit();
        }

        public boolean contains(String key) {
            return prefs.contains(key);
        }

        public String getString(String key, String defaultValue) {
            return prefs.getString(key, defaultValue);
        }
    }

    public static Prefs preferences() {
        return new Prefs();
    }

    public static String getExterUserId() {
        return AppSession.getInstance().get("external_user_id");
    }

    public static String getUserData(String key) {
        return AppSession.getInstance().get(key);
    }
}
