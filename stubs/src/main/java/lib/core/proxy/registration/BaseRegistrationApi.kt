/*
 * Stand-in for the maker's registration sync: posts each pending event registration of the user
 * (local table) with the body the product builds, and marks it done once accepted.
 */
package lib.core.proxy.registration

import com.selbero.azimov.common.Destination
import com.selbero.azimov.data.Database
import com.selbero.azimov.data.session.AppSession
import com.selbero.azimov.model.Event
import com.selbero.azimov.services.BackgroundTasks
import com.selbero.azimov.services.SyncService
import com.selbero.azimov.utils.Logger
import com.selbero.azimov.utils.ViewUtils
import lib.core.proxy.config.ProxyConfig
import lib.core.proxy.network.ProxyHeaderInterceptor
import java.io.IOException

abstract class BaseRegistrationApi(
    protected val config: ProxyConfig,
    private val interceptor: ProxyHeaderInterceptor
) : SyncService() {
    protected var eventSerial: Long = 0
    protected var originalId: String? = null
    protected lateinit var mEvent: Event
    protected var ssoId: String? = null
    protected var ssoToken: String? = null

    abstract fun buildRequestBody(): Any?

    override fun sync(callback: Destination?) {
        BackgroundTasks.background().execute {
            var result = true
            ssoId = AppSession.getInstance().get("sso_id")
            ssoToken = AppSession.getInstance().get("sso_token")
            for (serial in pending()) {
                eventSerial = serial
                mEvent = Event(serial)
                originalId = mEvent.originalId
                val body = buildRequestBody() ?: continue
                try {
                    interceptor.post("/registrations", body.toString())
                    Database.get().execSQL("UPDATE registrations SET done = 1 WHERE event_serial = ?", arrayOf(serial))
                } catch (e: IOException) {
                    Logger.log("BaseRegistrationApi", "registration of $serial: " + e.message)
                    result = false
                }
            }
            ViewUtils.runOnMain { callback?.onResult(result) }
        }
    }

    private fun pending(): List<Long> {
        val serials = ArrayList<Long>()
        Database.get().rawQuery("SELECT event_serial FROM registrations WHERE done = 0", null).use { c ->
            while (c.moveToNext()) serials.add(c.getLong(0))
        }
        return serials
    }
}
