package com.selbero.azimov.data;

import android.database.Cursor;

import com.selbero.azimov.services.LoginService;
import com.selbero.azimov.services.Preferences;

/** A details record: the row of the details table. */
public class DetailsStore {
    private final long id;
    private final String name;
    private final String pictureUrl;
    private final String bigPictureUrl;

    private DetailsStore(long id, String name, String pictureUrl, String bigPictureUrl) {
        this.id = id;
        this.name = name;
        this.pictureUrl = pictureUrl;
        this.bigPictureUrl = bigPictureUrl;
    }

    /** The record of the id, or null when there is none. */
    public static DetailsStore load(long id) {
        try (Cursor c = Database.get().rawQuery(
                "SELECT name, picture_url, picture_big_url FROM details WHERE id = ?",
                new String[]{String.valueOf(id)})) {
            return c.moveToFirst() ? new DetailsStore(id, c.getString(0), c.getString(1), c.getString(2)) : null;
        }
    }

    public long getId() {
        return id;
    }

    public String name() {
        return name;
    }

    public String getPictureUrl() {
        return own("external_user_picture_url", pictureUrl);
    }

    public String getBigPictureUrl() {
        return own("external_user_picture_big_url", bigPictureUrl);
    }

    /** The signed-in user's own record shows the picture URL stored under the key since its last change. */
    private String own(String key, String stored) {
        return LoginService.getInstance().getCurrentUserId() == id ? Preferences.edit().getString(key, stored) : stored;
    }
}
