/*
 * Runs one raw SQL query on Database on the loader's background thread and caches the Cursor it
 * delivers. Starting the loader again redelivers that cursor, and it queries again only when
 * nothing is cached or a content change was flagged. Replaced, canceled and reset cursors are
 * closed unless they are the cached one.
 */
package com.selbero.azimov.data;

import android.content.Context;
import android.database.Cursor;

import androidx.loader.content.AsyncTaskLoader;

/** Loads the rows of one query on the local database in the background. */
public class QueryLoader extends AsyncTaskLoader<Cursor> {
    private final String sql;
    private final String[] args;
    private Cursor cursor;

    public QueryLoader(Context context, String sql, String[] args) {
        super(context);
        this.sql = sql;
        this.args = args;
    }

    @Override
    public Cursor loadInBackground() {
        final Cursor rows = Database.get().rawQuery(sql, args);
        // fill the window here, off the main thread
        rows.getCount();
        return rows;
    }

    @Override
    public void deliverResult(Cursor data) {
        final Cursor old = cursor;
        cursor = data;
        if (isStarted()) {
            super.deliverResult(data);
        }
        // The old cursor is closed only after the new one has been delivered, so clients move to
        // the new cursor before the old one closes.
        if (old != null && old != data) {
            old.close();
        }
    }

    @Override
    protected void onStartLoading() {
        if (cursor != null) {
            deliverResult(cursor);
        }
        if (takeContentChanged() || cursor == null) {
            forceLoad();
        }
    }

    @Override
    protected void onStopLoading() {
        cancelLoad();
    }

    @Override
    public void onCanceled(Cursor data) {
        if (data != null && data != cursor) {
            data.close();
        }
    }

    @Override
    protected void onReset() {
        // Any load still running is canceled before the cached cursor is closed.
        onStopLoading();
        if (cursor != null) {
            cursor.close();
            cursor = null;
        }
    }
}
