package com.selbero.azimov.services;

import com.selbero.azimov.common.Destination;

/** Syncs the user's data with the backend; this base has nothing to sync. */
public class SyncHandler {

    /** The kinds of favourite items. */
    public enum ItemType {
        event, index, venue, attendee
    }

    public void performSync(Destination callback) {
        if (callback != null) {
            callback.onResult(true);
        }
    }
}
