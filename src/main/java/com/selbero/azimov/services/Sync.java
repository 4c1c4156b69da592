package com.selbero.azimov.services;

import android.content.Context;

import com.selbero.azimov.Controller;
import com.selbero.azimov.data.session.AppSession;
import com.selbero.azimov.model.PrefsEditor;

/** What the syncs send for the signed-in user, and the sync's own stored values. */
public class Sync {

    /** The sync's preferences; a value is stored at once. */
    public static PrefsEditor preferences() {
        return new PrefsEditor(Controller.getAppContext().getSharedPreferences("sync", Context.MODE_PRIVATE));
    }

    public static String getExterUserId() {
        return AppSession.getInstance().get("external_user_id");
    }

    public static String getUserData(String key) {
        return AppSession.getInstance().get(key);
    }
}
