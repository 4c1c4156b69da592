/*
 * Runs a SyncRequest for the external user, then either finishes the sync or reports the request's
 * result straight to the caller. It uses the same four default lists as the favorites handler.
 */
package com.dranetra.events

import com.selbero.azimov.common.Destination
import com.selbero.azimov.services.Sync
import lib.core.proxy.favorites.BaseSyncHandler
import lib.core.proxy.registration.SyncRequest

internal class ScheduleSyncHandler : BaseSyncHandler() {
    override fun performSync(callback: Destination?, didSynchProviderOrEntities: Boolean) {
        val request = SyncRequest()
        request.execute(object : Destination {
            override fun onResult(result: Boolean?) {
                // finishSync runs only when the result is true and the flag is set. False, null,
                // or an unset flag go to the callback as they are.
                if (result != null && result && didSynchProviderOrEntities) {
                    finishSync(callback)
                } else {
                    callback?.onResult(result)
                }
            }
        }, Sync.getExterUserId(), Sync.getUserData("user_key"))
    }

    override fun defaultLists(): Array<String> {
        return arrayOf(DEFAULT_SCHEDULE_LIST, DEFAULT_INDEX_LIST, DEFAULT_VENUE_LIST, DEFAULT_ATTENDEE_LIST)
    }
}
