/* Stand-in for the maker's proxy controller: the base of the product's controller. */
package lib.core.proxy

import android.content.Context
import com.selbero.azimov.Controller
import com.selbero.azimov.services.SyncHandler
import com.selbero.azimov.services.SyncService
import lib.core.integration.android.components.modules.ModuleInstaller
import lib.core.proxy.config.ProxyConfig

abstract class BaseProxyController(context: Context) : Controller(context) {
    protected val appSettings = ProxyConfig()
    protected val settings = ProxyConfig()

    fun install(installer: ModuleInstaller) {
        installer.install()
    }

    open fun isProxyEnabled(): Boolean = false

    override fun createSyncService(): SyncService = SyncService()

    override fun createSyncHandler(): SyncHandler = SyncHandler()
}
