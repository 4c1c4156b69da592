/*
 * Reads the details_sections rows for the page's id, ordered by page id and position, and splits
 * them into one header view and a list of section models. It also collects the distinct page ids
 * in first-seen order. Both lists are built locally and then swapped in whole through volatile
 * fields, so readers on other threads see either the old lists or the new ones. addMenuItems adds
 * a share item that sends the details' name as plain text through a chooser.
 */
package com.selbero.azimov.model;

import android.content.Intent;
import android.database.Cursor;
import android.view.Menu;

import androidx.fragment.app.Fragment;

import com.selbero.azimov.StringIds;
import com.selbero.azimov.data.Database;
import com.selbero.azimov.data.DetailsStore;
import com.selbero.azimov.page.header.DetailsHeaderView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/** A details record with its header section and its sections, grouped into pages by page id. */
public class DetailsModel {
    private final DetailsView view;
    private final DetailsStore details;
    private volatile DetailsHeaderView header;
    private volatile List<Long> pageIds = Collections.emptyList();
    private volatile List<DetailsSectionModel> sections = Collections.emptyList();

    public DetailsModel(DetailsView view) {
        this.view = view;
        this.details = view.getPage().getDetails();
    }

    public DetailsStore getDetails() {
        return details;
    }

    /** Reads the sections; a header read before stays, as its view is shown. */
    public void load() {
        List<Long> pages = new ArrayList<>();
        List<DetailsSectionModel> list = new ArrayList<>();
        try (Cursor c = Database.get().rawQuery("SELECT id, page_id, title, config, header FROM details_sections"
                        + " WHERE details_id = ? ORDER BY page_id, position",
                new String[]{String.valueOf(view.getPage().getId())})) {
            while (c.moveToNext()) {
                if (c.getInt(4) == 1) {
                    // The header is built only on the first read. Later reads keep it, and only
                    // destroy() clears it.
                    if (header == null) {
                        header = new DetailsHeaderView(c.getLong(0), c.getString(2), c.getString(3), details);
                    }
                    continue;
                }
                list.add(new DetailsSectionModel(c.getLong(0), c.getLong(1), c.getString(2), c.getString(3)));
                // The rows come ordered by page_id, so the ids collect as a sorted list with each
                // id once, such as [2, 5, 9].
                if (!pages.contains(c.getLong(1))) {
                    pages.add(c.getLong(1));
                }
            }
        }
        pageIds = pages;
        sections = list;
    }

    public void reload() {
        load();
    }

    public void destroy() {
        header = null;
        sections = Collections.emptyList();
    }

    public List<Long> getPageIds() {
        return pageIds;
    }

    public List<DetailsSectionModel> getSections() {
        return sections;
    }

    public DetailsHeaderView getHeader() {
        return header;
    }

    /** Sharing the record's name. */
    public void addMenuItems(Menu menu) {
        Fragment fragment = view.getWeakFragment().get();
        // The fragment is held weakly, so once it is gone the menu gets no share item.
        if (details == null || fragment == null) {
            return;
        }
        menu.add(StringIds.share).setOnMenuItemClickListener(item -> {
            Intent send = new Intent(Intent.ACTION_SEND).setType("text/plain")
                    .putExtra(Intent.EXTRA_TEXT, details.name());
            fragment.startActivity(Intent.createChooser(send, details.name()));
            return true;
        });
    }
}
