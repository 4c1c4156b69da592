/*
 * Binds a cursor of categories to checkable rows, tagging each row with its category id so the
 * shared click listener can tell which was tapped. Checked state comes from a set the adapter
 * owns.
 */
package com.selbero.azimov.adapters;

import android.content.Context;
import android.database.Cursor;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CursorAdapter;
import android.widget.TextView;

import com.selbero.azimov.LayoutIds;
import com.selbero.azimov.ViewIds;

import java.util.HashSet;
import java.util.Set;

/** Rows of categories (columns _id, name), tagged with their Integer id; the selected one is checked. */
public class CategoryAdapter extends CursorAdapter {
    private final View.OnClickListener listener;
    private final Set<Integer> selected;

    /**
     * Starts without a cursor, so it shows no rows until setCursor is called.
     */
    public CategoryAdapter(Context context, View.OnClickListener listener, Set<Integer> selected) {
        super(context, null, 0);
        this.listener = listener;
        // Copies the set, so later changes by the caller are not seen here and setSelected never
        // touches the caller's set.
        this.selected = new HashSet<>(selected);
    }

    public void setCursor(Cursor cursor) {
        swapCursor(cursor);
    }

    /**
     * Leaves just the given id selected. Rows already bound keep their old checkmark until they
     * are bound again.
     */
    public void setSelected(Integer categoryId) {
        selected.clear();
        selected.add(categoryId);
    }

    @Override
    public View newView(Context context, Cursor cursor, ViewGroup parent) {
        final View row = LayoutInflater.from(context).inflate(LayoutIds.row_1or2lines_checkable, parent, false);
        // Category rows never open a sub-list, so the row's arrow is hidden.
        row.findViewById(ViewIds.arrow).setVisibility(View.GONE);
        row.setOnClickListener(listener);
        return row;
    }

    @Override
    public void bindView(View row, Context context, Cursor cursor) {
        // getColumnIndexOrThrow throws when the cursor lacks an _id or name column.
        final Integer id = cursor.getInt(cursor.getColumnIndexOrThrow("_id"));
        row.setTag(id);
        ((TextView) row.findViewById(ViewIds.title)).setText(cursor.getString(cursor.getColumnIndexOrThrow("name")));
        row.findViewById(ViewIds.checkmark).setSelected(selected.contains(id));
    }
}
