/*
 * Looks up an event row by serial in the events table and loads its original id, short type and
 * details display type once, in the constructor. Extra fields are queried from event_fields on
 * each getField call, and serialOf maps an original id back to a serial.
 */
package com.selbero.azimov.model;

import android.database.Cursor;

import com.selbero.azimov.data.Database;

/** An event of the local database. */
public class Event {
    private final long serial;
    private String originalId;
    private String typeShort;
    private String detailsDisplayType;

    public Event(long serial) {
        this.serial = serial;
        try (Cursor c = Database.get().rawQuery(
                "SELECT original_id, type_short, details_display_type FROM events WHERE serial = ?",
                new String[] {String.valueOf(serial)})) {
            // With no row for the serial, all three values stay null.
            if (c.moveToFirst()) {
                originalId = c.getString(0);
                typeShort = c.getString(1);
                detailsDisplayType = c.getString(2);
            }
        }
    }

    /** The serial of the event with this original id, or -1. */
    public static long serialOf(String originalId) {
        try (Cursor c = Database.get().rawQuery("SELECT serial FROM events WHERE original_id = ?",
                new String[] {originalId})) {
            // -1 marks no match. If several events share the original id, the first row returned
            // is used.
            return c.moveToFirst() ? c.getLong(0) : -1L;
        }
    }

    public String getField(String name) {
        try (Cursor c = Database.get().rawQuery(
                "SELECT value FROM event_fields WHERE serial = ? AND name = ?",
                new String[] {String.valueOf(serial), name})) {
            // Returns null both when the field has no row and when its stored value is NULL.
            return c.moveToFirst() ? c.getString(0) : null;
        }
    }

    public String getOriginalId() {
        return originalId;
    }

    public String getTypeShort() {
        return typeShort;
    }

    public String getDetailsDisplayType() {
        return detailsDisplayType;
    }
}
