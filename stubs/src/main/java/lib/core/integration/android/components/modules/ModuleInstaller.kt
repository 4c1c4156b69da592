/* Stand-in for the maker's module installer: registers the modules the proxy looks up. */
package lib.core.integration.android.components.modules

import android.content.Context
import core.app.framework.services.ServiceLocator
import lib.core.foundation.account.AccountStore
import lib.core.foundation.environment.EnvironmentConfig
import lib.core.network.NetworkClient
import lib.core.proxy.BaseProxyController

class ModuleInstaller(private val context: Context, private val controller: BaseProxyController) {
    fun install() {
        ServiceLocator.register(AccountStore::class.java, AccountStore())
        ServiceLocator.register(EnvironmentConfig::class.java, EnvironmentConfig())
        ServiceLocator.register(NetworkClient::class.java, NetworkClient())
    }
}
