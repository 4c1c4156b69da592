/* Stand-in for the maker's favourites request builder: a new builder becomes the one in use. */
package lib.core.proxy.favorites

import com.selbero.azimov.services.SyncHandler
import lib.core.proxy.config.ProxyConfig
import org.json.JSONObject

abstract class BaseRequestBuilder(protected val config: ProxyConfig) {
    init {
        current = this
    }

    abstract fun createRequestJson(ssoId: String, ssoToken: String?, favRequestItemList: List<FavoriteItem>): JSONObject

    fun toTypeCode(type: SyncHandler.ItemType): String = when (type) {
        SyncHandler.ItemType.event -> "e"
        SyncHandler.ItemType.index -> "et"
        SyncHandler.ItemType.venue -> "v"
        SyncHandler.ItemType.attendee -> "a"
    }

    companion object {
        var current: BaseRequestBuilder? = null
    }
}
