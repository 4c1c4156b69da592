/*
 * Supplies the favorites sync with its four default list names and builds the request JSON for
 * unsynced favorites. Event items are sent as "sessionId:::objectId", and events without a valid
 * serial or session_id are dropped without logging.
 */
package com.dranetra.events

import com.selbero.azimov.model.Event
import com.selbero.azimov.services.SyncHandler
import com.selbero.azimov.utils.Logger
import com.selbero.azimov.utils.ViewUtils
import lib.core.proxy.favorites.BaseSyncHandler
import lib.core.proxy.favorites.FavoriteItem
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

internal class FavoriteSyncApi : BaseSyncHandler() {



	override fun defaultLists(): Array<String> {
		return arrayOf(DEFAULT_SCHEDULE_LIST, DEFAULT_INDEX_LIST, DEFAULT_VENUE_LIST, DEFAULT_ATTENDEE_LIST )
	}

	/**
	 * Delegates unchanged to buildRequestJson.
	 */
	override fun createRequestJson(ssoId: String, ssoToken: String?, unsyncedFavItemList: List<FavoriteItem>): JSONObject {
		return buildRequestJson(ssoId, ssoToken, unsyncedFavItemList)
	}

	private fun buildRequestJson(ssoId: String, ssoToken: String?, favItems: List<FavoriteItem>): JSONObject {
		val jsonObject = JSONObject()
		try {
			jsonObject.put("sso_id", ssoId)
			// Token key omitted when ViewUtils.isNotEmpty rejects it.
			if (ViewUtils.isNotEmpty(ssoToken)) {
				jsonObject.put("sso_token", ssoToken)
			}

			val dataJsonArray = JSONArray()
			var favItemJsonObject: JSONObject
			for (favItem in favItems) {
				favItemJsonObject = JSONObject()

				var originalId = favItem.objectId
				if (favItem.type == SyncHandler.ItemType.event) {
				val eventSerial = Event.serialOf(originalId)
				// Skipped silently, with no log entry.
				if(eventSerial == -1L) {
					// ignore invalid serials
					continue
				}

				val event = Event(eventSerial)
				val sessionId = event.getField("session_id")
				if (!sessionId.isNullOrEmpty()) {
					// Session id comes first, e.g. "S1:::42".
					originalId = "$sessionId:::$originalId"
				} else {
					// no session id for this event, so skip favorite
					continue
				}
				}

				favItemJsonObject.put("object_id", originalId)
				favItemJsonObject.put("type", toTypeCode(favItem.type) )
				favItemJsonObject.put("subtype", favItem.subtype)
				favItemJsonObject.put("timestamp", favItem.timestamp)
				favItemJsonObject.put("value", favItem.value.toString() )
				dataJsonArray.put(favItemJsonObject)
			}
			jsonObject.put("data", dataJsonArray)
		} catch (jse: JSONException) {
			Logger.log(TAG, "createRequestJson: " + jse.message)
		}

		return jsonObject
	}



	/**
	 * Maps the four handled item types to short codes. Any other type yields null, and Android's
	 * JSONObject.put with a null value removes the key, so such an item is sent without "type".
	 */
	private fun toTypeCode(favItemType: SyncHandler.ItemType): String? = when (favItemType) {
				SyncHandler.ItemType.event -> "e"
				SyncHandler.ItemType.index -> "et"
				SyncHandler.ItemType.venue -> "v"
				SyncHandler.ItemType.attendee -> "a"
				else -> null
			}

	companion object {
		private const val TAG = "ConcurProxyFavoriteSyncApi"

	}
}
