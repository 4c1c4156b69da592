/*
 * Builds the registration request body as a Gson JSON string for the current event. It returns
 * null when the event has no session_id or serialization throws JsonIOException.
 */
package com.dranetra.events

import com.google.gson.Gson
import com.google.gson.JsonIOException
import com.selbero.azimov.model.Event
import com.selbero.azimov.utils.Logger
import lib.core.proxy.config.ProxyConfig
import lib.core.proxy.network.ProxyHeaderInterceptor
import lib.core.proxy.registration.BaseRegistrationApi
import lib.core.proxy.registration.model.RegistrationRequest

internal class RegistrationApi(config: ProxyConfig, proxyHeaderInterceptor: ProxyHeaderInterceptor) : BaseRegistrationApi(config, proxyHeaderInterceptor) {

    override fun buildRequestBody(): Any? {
        // get session_ids for this registration
        val event = Event(eventSerial)
        // The session id is read from the event's "session_id" field.
        val sessionId = event.getField("session_id")
        if (sessionId.isNullOrEmpty()) {
            Logger.log(TAG, "createRequestJson: no data extension found for event with serial ${eventSerial}")
            return null
        }

        // Here the original id comes first, e.g. original id "42" and session "S1" give "42:::S1".
        val eventInfo = RegistrationRequest.EventInfo(originalId + ":::" + sessionId, mEvent.typeShort, mEvent.detailsDisplayType)

        val request = RegistrationRequest(ssoId, ssoToken, eventInfo)

        var text: String? = null
        try {
            val serializer = Gson()
            text = serializer.toJson(request)
        } catch (e: JsonIOException) {
            Logger.log(TAG, "onWrite: $e")
        }

        return text
    }

    companion object {
        private const val TAG = "ConcurRegistrationApi"
    }
}
