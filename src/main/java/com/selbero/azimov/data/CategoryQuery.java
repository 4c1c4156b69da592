package com.selbero.azimov.data;

import android.content.Context;
import android.database.DatabaseUtils;
import android.database.Cursor;

import androidx.loader.content.Loader;

/** The event categories (table categories: id, name). */
public class CategoryQuery {

    public static boolean isEmpty() {
        return DatabaseUtils.queryNumEntries(Database.get(), "categories") == 0;
    }

    /** Loads the categories (columns _id, name), by name or by id. */
    public static Loader<Cursor> createLoader(Context context, boolean byName) {
        return new QueryLoader(context,
                "SELECT id AS _id, name FROM categories ORDER BY " + (byName ? "name" : "id"),
                null);
    }
}
