package com.selbero.azimov.services;

import com.selbero.azimov.common.Destination;

/** Sends what the user did to the backend; this base has nothing to send. */
public class SyncService {

    public void sync(Destination callback) {
        if (callback != null) {
            callback.onResult(true);
        }
    }
}
