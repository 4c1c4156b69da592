/*
 * Builds the JSON body for a favorites sync from a list of favorite items. Event items are first
 * turned into compound ids through their event's session_id. Other item types pass through with
 * their own object id.
 */
package com.dranetra.events

import com.selbero.azimov.model.Event
import com.selbero.azimov.services.SyncHandler
import com.selbero.azimov.utils.Logger
import com.selbero.azimov.utils.ViewUtils
import lib.core.proxy.config.ProxyConfig
import lib.core.proxy.favorites.BaseRequestBuilder
import lib.core.proxy.favorites.FavoriteItem
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

/**
 * Data Format
 * <pre>
 * {
 *      "sso_id": ssoId,
 *      "sso_token": ssoToken,
 *      "data": [
 *          {
 *              "object_id": "sessionId:::objectId",
 *              "type": "e",
 *              "subtype": subtype,
 *              "timestamp": timestamp,
 *              "value": "true"
 *           },
 *          {   ...
 *          }
 *       ]
 * }
 * </pre>
 */

class FavoriteRequestBuilder : BaseRequestBuilder(ProxyConfig()) {

    /**
     * Result is never null. An event item whose serial is unknown or whose event lacks a
     * session_id is logged and dropped, so "data" can hold fewer entries than the list, and is an
     * empty array for an empty list.
     */
    override fun createRequestJson(ssoId: String, ssoToken: String?, favRequestItemList: List<FavoriteItem>): JSONObject {
        val jsonObject = JSONObject()
        try {
            jsonObject.put("sso_id", ssoId)
            // Key is left out entirely when ViewUtils.isNotEmpty rejects the token, e.g. for null.
            if (ViewUtils.isNotEmpty(ssoToken)) {
                jsonObject.put("sso_token", ssoToken)
            }

            val dataJsonArray = JSONArray()
            var favItemJsonObject: JSONObject
            for (favItem in favRequestItemList) {
                favItemJsonObject = JSONObject()

                val objectId = favItem.objectId
                var originalId = objectId
                // Only event items get the compound id; any other type sends objectId unchanged.
                if (favItem.type == SyncHandler.ItemType.event) {

                    val eventSerial = Event.serialOf(objectId)
                    // A serial of -1 is treated as no matching event.
                    if(eventSerial == -1L) {
                        Logger.log(TAG, "createRequestJson: no event serial found for original_id $objectId")
                        continue
                    }

                    // Event is built only to read its session_id.
                    val event = Event(eventSerial)
                    val sessionId = event.getField("session_id")
                    if (!sessionId.isNullOrEmpty()) {
                        // Example: session "S1" and object id "42" give "S1:::42".
                        originalId = "$sessionId:::$objectId"
                    } else {
                        // no session id for this event, so skip favorite
                        Logger.log(TAG, "createRequestJson: no data extension found for event with serial $eventSerial")
                        continue
                    }

                }
                favItemJsonObject.put("object_id", originalId)
                favItemJsonObject.put("type", toTypeCode(favItem.type))
                favItemJsonObject.put("subtype", favItem.subtype)
                favItemJsonObject.put("timestamp", favItem.timestamp)
                // Sent as text, so true becomes "true".
                favItemJsonObject.put("value", favItem.value.toString())
                dataJsonArray.put(favItemJsonObject)
            }
            jsonObject.put("data", dataJsonArray)
        } catch (jse: JSONException) {
            Logger.log(TAG, "createRequestJson: " + jse.message)
        }

        return jsonObject
    }

    companion object {
        private val TAG = FavoriteRequestBuilder::class.java.simpleName
    }
}
