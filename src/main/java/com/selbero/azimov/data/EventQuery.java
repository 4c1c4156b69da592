package com.selbero.azimov.data;

import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;

import androidx.loader.content.Loader;

import java.util.HashSet;
import java.util.Set;

/**
 * The events tree (table events: serial, parent_serial with 0 = top level, category_id, title).
 * An event with children opens them; a leaf can be selected.
 */
public class EventQuery {
    private final long serial;

    public EventQuery(long serial) {
        this.serial = serial;
    }

    public static long getParentId(long serial) {
        return DatabaseUtils.longForQuery(Database.get(),
                "SELECT parent_serial FROM events WHERE serial = ?",
                new String[]{Long.toString(serial)});
    }

    public static String getTitle(long serial) {
        return DatabaseUtils.stringForQuery(Database.get(),
                "SELECT title FROM events WHERE serial = ?",
                new String[]{Long.toString(serial)});
    }

    public static boolean isEmpty(Context context) {
        return DatabaseUtils.queryNumEntries(Database.get(), "events") == 0;
    }

    /** The ids of the leaves under this event, at any depth. */
    public Set<Long> getCategoryIds(Context context) {
        final Set<Long> ids = new HashSet<>();
        try (Cursor rows = Database.get().rawQuery(
                "WITH RECURSIVE sub(serial) AS (SELECT serial FROM events WHERE parent_serial = ?"
                        + " UNION ALL SELECT e.serial FROM events e JOIN sub ON e.parent_serial = sub.serial)"
                        + " SELECT serial FROM sub WHERE NOT EXISTS"
                        + " (SELECT 1 FROM events c WHERE c.parent_serial = sub.serial)",
                new String[]{Long.toString(serial)})) {
            while (rows.moveToNext()) {
                ids.add(rows.getLong(0));
            }
        }
        return ids;
    }

    /**
     * Loads the children of an event (-1: the top-level events) in the given categories (all when
     * none): columns _id, original_id, title and children (how many it has).
     */
    public static Loader<Cursor> createLoader(Context context, Set<Integer> categories, long parent) {
        final String[] args = new String[categories.size() + 1];
        final StringBuilder sql = new StringBuilder("SELECT serial AS _id, original_id, title,"
                + " (SELECT COUNT(*) FROM events c WHERE c.parent_serial = e.serial) AS children"
                + " FROM events e WHERE parent_serial = ?");
        args[0] = Long.toString(parent == -1 ? 0 : parent);
        if (!categories.isEmpty()) {
            sql.append(" AND category_id IN (");
            int i = 1;
            for (Integer category : categories) {
                sql.append(i > 1 ? ",?" : "?");
                args[i++] = category.toString();
            }
            sql.append(')');
        }
        return new QueryLoader(context, sql.append(" ORDER BY title").toString(), args);
    }
}
