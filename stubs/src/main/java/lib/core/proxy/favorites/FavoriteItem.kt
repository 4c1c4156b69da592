/* Stand-in for the maker's favourite item: one row of the local favourites table. */
package lib.core.proxy.favorites

import com.selbero.azimov.services.SyncHandler

class FavoriteItem(
    val objectId: String,
    val type: SyncHandler.ItemType,
    val subtype: String?,
    val timestamp: Long,
    val value: String?
)
