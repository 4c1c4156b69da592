/* Stand-in for the maker's proxy settings: read from res/values/config.xml (overridable). */
package lib.core.proxy.config

import com.selbero.azimov.R
import shared.core.config.AppConfig

class ProxyConfig {
    val isFavoritesEnabled: Boolean get() = AppConfig.flag(R.bool.favorites_enabled)
    val isExternalUserEnabled: Boolean get() = AppConfig.flag(R.bool.external_user_enabled)

    fun usesStoredCredentials(): Boolean = AppConfig.flag(R.bool.uses_stored_credentials)
}
