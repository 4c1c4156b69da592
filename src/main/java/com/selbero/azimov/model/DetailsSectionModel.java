/*
 * Wraps one details_sections row: its id, page id and title, plus its config text parsed into a
 * JSONObject. createView shows the title and the config's "text" value in a padded TextView.
 */
package com.selbero.azimov.model;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.selbero.azimov.utils.ViewUtils;

import org.json.JSONException;
import org.json.JSONObject;

/** A section of a details record: a row of details_sections, with its JSON config. */
public class DetailsSectionModel {
    private final long id;
    private final long pageId;
    private final String title;
    private JSONObject config;

    public DetailsSectionModel(long id, long pageId, String title, String config) {
        this.id = id;
        this.pageId = pageId;
        this.title = title;
        try {
            // A null config parses as an empty object, and text that is not valid JSON also falls
            // back to an empty object, so config is never null.
            this.config = new JSONObject(config == null ? "{}" : config);
        } catch (JSONException e) {
            this.config = new JSONObject();
        }
    }

    public long getId() {
        return id;
    }

    public long getPageId() {
        return pageId;
    }

    public String getTitle() {
        return title;
    }

    public JSONObject getConfig() {
        return config;
    }

    /** The section's title and its config's text. */
    public View createView(ViewGroup parent) {
        TextView text = new TextView(parent.getContext());
        int padding = ViewUtils.dpToPx(16);
        text.setPadding(padding, padding, padding, padding);
        // optString gives "" for a missing "text" key, so such a section shows its title followed
        // by an empty line.
        text.setText(title + "\n" + config.optString("text"));
        return text;
    }
}
