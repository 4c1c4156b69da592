/* Stand-in for the maker's external-user sync request: the backend accepts only a known pair. */
package lib.core.proxy.registration

import com.selbero.azimov.common.Destination
import com.selbero.azimov.services.BackgroundTasks
import com.selbero.azimov.utils.Logger
import com.selbero.azimov.utils.ViewUtils
import lib.core.network.NetworkClient
import org.json.JSONObject
import java.io.IOException

class SyncRequest {
    fun execute(callback: Destination, exterUserId: String?, userData: String?) {
        BackgroundTasks.background().execute {
            val body = JSONObject().put("external_user_id", exterUserId).put("user_key", userData)
            val result = try {
                NetworkClient.post("/external_user", body.toString())
                true
            } catch (e: IOException) {
                Logger.log("SyncRequest", "external user sync: " + e.message)
                false
            }
            ViewUtils.runOnMain { callback.onResult(result) }
        }
    }
}
