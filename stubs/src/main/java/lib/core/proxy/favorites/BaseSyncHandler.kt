/*
 * Stand-in for the maker's favourites sync: sends the user's unsynced favourites (local table) of
 * the handler's lists to the backend and marks those it sent as synced once accepted.
 */
package lib.core.proxy.favorites

import com.selbero.azimov.common.Destination
import com.selbero.azimov.data.Database
import com.selbero.azimov.data.session.AppSession
import com.selbero.azimov.services.BackgroundTasks
import com.selbero.azimov.services.SyncHandler
import com.selbero.azimov.utils.Logger
import com.selbero.azimov.utils.ViewUtils
import lib.core.network.NetworkClient
import org.json.JSONObject
import java.io.IOException

abstract class BaseSyncHandler : SyncHandler() {

    override fun performSync(callback: Destination?) {
        BackgroundTasks.background().execute {
            val pending = unsynced().isNotEmpty()
            ViewUtils.runOnMain { performSync(callback, pending) }
        }
    }

    open fun performSync(callback: Destination?, didSynchProviderOrEntities: Boolean) {
        if (didSynchProviderOrEntities) finishSync(callback) else callback?.onResult(true)
    }

    abstract fun defaultLists(): Array<String>

    open fun createRequestJson(ssoId: String, ssoToken: String?, unsyncedFavItemList: List<FavoriteItem>): JSONObject =
        BaseRequestBuilder.current!!.createRequestJson(ssoId, ssoToken, unsyncedFavItemList)

    fun finishSync(callback: Destination?) {
        BackgroundTasks.background().execute {
            val session = AppSession.getInstance()
            val json = createRequestJson(session.get("sso_id") ?: "", session.get("sso_token"), unsynced())
            val result = try {
                NetworkClient.post("/favorites", json.toString())
                markSynced(json)
                true
            } catch (e: IOException) {
                Logger.log("BaseSyncHandler", "favourites sync: " + e.message)
                false
            }
            ViewUtils.runOnMain { callback?.onResult(result) }
        }
    }

    private fun unsynced(): List<FavoriteItem> {
        val lists = defaultLists()
        val items = ArrayList<FavoriteItem>()
        Database.get().rawQuery(
            "SELECT object_id, type, subtype, timestamp, value FROM favorites WHERE synced = 0 AND type IN (" +
                lists.joinToString(",") { "?" } + ")", lists
        ).use { c ->
            while (c.moveToNext()) {
                items.add(FavoriteItem(c.getString(0), ItemType.valueOf(c.getString(1)), c.getString(2), c.getLong(3), c.getString(4)))
            }
        }
        return items
    }

    /** Marks the favourites whose object id and type the request carried. */
    private fun markSynced(json: JSONObject) {
        val data = json.optJSONArray("data") ?: return
        for (i in 0 until data.length()) {
            val item = data.getJSONObject(i)
            val objectId = item.getString("object_id").substringAfterLast(":::")
            val type = SyncHandler.ItemType.values().first { BaseRequestBuilder.current!!.toTypeCode(it) == item.getString("type") }
            Database.get().execSQL("UPDATE favorites SET synced = 1 WHERE object_id = ? AND type = ?", arrayOf(objectId, type.name))
        }
    }

    companion object {
        const val DEFAULT_SCHEDULE_LIST = "event"
        const val DEFAULT_INDEX_LIST = "index"
        const val DEFAULT_VENUE_LIST = "venue"
        const val DEFAULT_ATTENDEE_LIST = "attendee"
    }
}
