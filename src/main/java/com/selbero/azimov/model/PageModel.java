/*
 * Reads a page's settings from a Bundle and turns each stored value into text with toString, so
 * strings and typed numbers or booleans read alike. Numbers come back as -1 when absent, and flags
 * are false unless the text is "true", ignoring case. update() merges a newer record into the same
 * Bundle.
 */
package com.selbero.azimov.model;

import android.os.Bundle;

import com.selbero.azimov.data.DetailsStore;

/** A page as its fragment's arguments describe it (values may come as text, from a link). */
public class PageModel {
    private final Bundle args;

    public PageModel(Bundle args) {
        // A null bundle becomes an empty one, so text getters then give null, numbers -1 and flags
        // false.
        this.args = args == null ? new Bundle() : args;
    }

    private String text(String key) {
        Object value = args.get(key);
        return value == null ? null : value.toString();
    }

    private long number(String key) {
        String value = text(key);
        // Text that is not a whole number, such as "12a", makes parseLong throw a
        // NumberFormatException.
        return value == null ? -1L : Long.parseLong(value);
    }

    private boolean flag(String key) {
        return Boolean.parseBoolean(text(key));
    }

    public long getId() {
        return number("id");
    }

    /** The details record of the page's id. */
    public DetailsStore getDetails() {
        return DetailsStore.load(getId());
    }

    public String getType() {
        return text("type");
    }

    public String getUrl() {
        return text("url");
    }

    public String getAlternateUrl() {
        return text("alternate_url");
    }

    public String getHtml() {
        return text("html");
    }

    public String getHtmlPageName() {
        return text("html_page");
    }

    public String getPostData() {
        return text("post_data");
    }

    public String getPageSettings() {
        return text("page_settings");
    }

    public String getParameter() {
        return text("parameter");
    }

    public String getSectionId() {
        return text("section_id");
    }

    public long getContentFileId() {
        return number("content_file_id");
    }

    public boolean requiresLogin() {
        return flag("requires_login");
    }

    public boolean opensExternally() {
        return flag("opens_externally");
    }

    public boolean hidesActionBar() {
        return flag("hides_action_bar");
    }

    public boolean forcesLandscape() {
        return flag("forces_landscape");
    }

    /** Takes the values of a newer record of this page. */
    public void update(Bundle record) {
        // putAll overwrites the keys the record has and keeps the rest, so values the record lacks
        // stay as they were.
        args.putAll(record);
    }
}
