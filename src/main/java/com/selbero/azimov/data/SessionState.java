package com.selbero.azimov.data;

import android.database.sqlite.SQLiteDatabase;

/** The app's data session: the open database the screens read. */
public class SessionState {
    public static SQLiteDatabase getCurrent() {
        return Database.get();
    }
}
