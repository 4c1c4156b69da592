/*
 * Binds a cursor over the events tree to checkable rows: parents show an arrow, leaves a
 * checkmark, and each row is tagged with its event id for the shared click listener. The favourite
 * mark is looked up in the favorites table each time a row is bound.
 */
package com.selbero.azimov.adapters;

import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CursorAdapter;
import android.widget.TextView;

import com.selbero.azimov.LayoutIds;
import com.selbero.azimov.ViewIds;
import com.selbero.azimov.data.Database;

import java.util.Set;

/**
 * Rows of events (columns _id, original_id, title, children), tagged with their Long id. A row
 * with children shows an arrow; a leaf shows a checkmark, checked when its id is selected. The
 * favourite mark shows when the event is a favourite of the given type.
 */
public class EventAdapter extends CursorAdapter {
    private final String favoriteType;
    private final View.OnClickListener listener;
    private final Set<Long> selectedIds;

    public EventAdapter(Context context, String favoriteType, View.OnClickListener listener, Set<Long> selectedIds) {
        super(context, null, 0);
        this.favoriteType = favoriteType;
        this.listener = listener;
        // Keeps the caller's set rather than a copy, so changes to it show in rows as they are
        // next bound.
        this.selectedIds = selectedIds;
    }

    public void setCursor(Cursor cursor) {
        swapCursor(cursor);
    }

    @Override
    public View newView(Context context, Cursor cursor, ViewGroup parent) {
        final View row = LayoutInflater.from(context).inflate(LayoutIds.row_1or2lines_checkable, parent, false);
        // One listener serves every row; it can read the event id from the row's tag.
        row.setOnClickListener(listener);
        return row;
    }

    @Override
    public void bindView(View row, Context context, Cursor cursor) {
        final long id = cursor.getLong(cursor.getColumnIndexOrThrow("_id"));
        // A positive children count marks a parent. For example, 3 children shows the arrow and
        // hides the checkmark, while 0 shows the checkmark.
        final boolean parent = cursor.getInt(cursor.getColumnIndexOrThrow("children")) > 0;
        row.setTag(id);
        ((TextView) row.findViewById(ViewIds.title)).setText(cursor.getString(cursor.getColumnIndexOrThrow("title")));
        row.findViewById(ViewIds.arrow).setVisibility(parent ? View.VISIBLE : View.GONE);
        final View checkmark = row.findViewById(ViewIds.checkmark);
        checkmark.setVisibility(parent ? View.GONE : View.VISIBLE);
        // The selected state is set even on parents, where the checkmark is hidden.
        checkmark.setSelected(selectedIds.contains(id));
        // Runs a count query for every bound row, matching the event's original_id, not its _id,
        // together with the adapter's favourite type. One or more matching rows make the mark
        // visible.
        final boolean favorite = DatabaseUtils.queryNumEntries(Database.get(), "favorites",
                "object_id = ? AND type = ?",
                new String[]{cursor.getString(cursor.getColumnIndexOrThrow("original_id")), favoriteType}) > 0;
        row.findViewById(ViewIds.favorite).setVisibility(favorite ? View.VISIBLE : View.GONE);
    }
}
