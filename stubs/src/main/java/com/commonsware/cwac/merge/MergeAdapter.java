/*
 * Stand-in for CommonsWare's cwac-merge MergeAdapter, which no registry here serves: one
 * ListAdapter that shows, in order, the single views and the adapters added to it.
 */
package com.commonsware.cwac.merge;

import android.database.DataSetObserver;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListAdapter;

import java.util.ArrayList;
import java.util.List;

public class MergeAdapter extends BaseAdapter {
    /** A piece is a ListAdapter or a single View. */
    private final List<Object> pieces = new ArrayList<>();

    /** Appends a single row (not a list item: it handles its own clicks). */
    public void addView(View view) {
        pieces.add(view);
    }

    /** Appends the rows of an adapter, following its changes. */
    public void addAdapter(ListAdapter adapter) {
        pieces.add(adapter);
        adapter.registerDataSetObserver(new DataSetObserver() {
            @Override
            public void onChanged() {
                notifyDataSetChanged();
            }

            @Override
            public void onInvalidated() {
                notifyDataSetChanged();
            }
        });
    }

    private static int size(Object piece) {
        return piece instanceof View ? 1 : ((ListAdapter) piece).getCount();
    }

    /** The piece holding a position; position is made relative to it in offset[0]. */
    private Object pieceAt(int position, int[] offset) {
        for (Object piece : pieces) {
            if (position < size(piece)) {
                offset[0] = position;
                return piece;
            }
            position -= size(piece);
        }
        throw new IndexOutOfBoundsException();
    }

    @Override
    public int getCount() {
        int count = 0;
        for (Object piece : pieces) {
            count += size(piece);
        }
        return count;
    }

    @Override
    public Object getItem(int position) {
        final int[] offset = new int[1];
        final Object piece = pieceAt(position, offset);
        return piece instanceof View ? piece : ((ListAdapter) piece).getItem(offset[0]);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /** Rows are not recycled: single views are shown as they are. */
    @Override
    public int getItemViewType(int position) {
        return IGNORE_ITEM_VIEW_TYPE;
    }

    @Override
    public boolean areAllItemsEnabled() {
        return false;
    }

    @Override
    public boolean isEnabled(int position) {
        final int[] offset = new int[1];
        final Object piece = pieceAt(position, offset);
        return !(piece instanceof View) && ((ListAdapter) piece).isEnabled(offset[0]);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final int[] offset = new int[1];
        final Object piece = pieceAt(position, offset);
        return piece instanceof View ? (View) piece : ((ListAdapter) piece).getView(offset[0], null, parent);
    }
}
