/*
 * Makes each sync first send a SyncRequest with the external user id and the stored "user_key"
 * value, then hands the caller's callback to the inherited sync, which alone answers it.
 */
package com.dranetra.events

import com.selbero.azimov.common.Destination
import com.selbero.azimov.services.Sync
import com.selbero.azimov.services.SyncHandler
import lib.core.proxy.registration.SyncRequest

internal open class ExternalUserSync : SyncHandler() {
    override fun performSync(callback: Destination?) {
        // the inherited sync runs once the request has finished, whatever its result
        val request = SyncRequest()
        request.execute(object : Destination {
            override fun onResult(result: Boolean?) {
                super@ExternalUserSync.performSync(callback)
            }
        }, Sync.getExterUserId(), Sync.getUserData("user_key"))
    }
}
