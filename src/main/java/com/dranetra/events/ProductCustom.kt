/*
 * Configures the proxy controller: it picks the login service from stored-credential settings, the
 * sync service from the external-user setting, and the sync handler from two ProxyConfig flags.
 */
package com.dranetra.events

import android.content.Context
import com.selbero.azimov.services.DefaultLoginService
import com.selbero.azimov.services.LoginService
import com.selbero.azimov.services.SyncHandler
import com.selbero.azimov.services.SyncService
import lib.core.foundation.account.AccountStore
import lib.core.foundation.environment.EnvironmentConfig
import core.app.framework.services.ServiceLocator
import lib.core.integration.android.components.modules.ModuleInstaller
import lib.core.network.NetworkClient
import lib.core.proxy.BaseProxyController
import lib.core.proxy.config.ProxyConfig
import lib.core.proxy.network.ProxyHeaderInterceptor

open class ProductCustom internal constructor(context: Context) : BaseProxyController(context) {

    init {
        // the instance is not kept
        FavoriteRequestBuilder()
    }

    /**
     * Read only by createSyncHandler; createSyncService reads settings instead.
     */
    private val config = ProxyConfig()

    override fun setupModules() {
        // Base modules are set up before ModuleInstaller is added.
        super.setupModules()

        install(ModuleInstaller(mContext, this))
    }

    override 
    fun createLoginService(): LoginService {
        return if (appSettings.usesStoredCredentials()) StoredCredentialAuth() else DefaultLoginService()
    }

    override 
    fun isProxyEnabled(): Boolean {
        return true
    }

    override 
    fun createSyncService(): SyncService {
        // The header interceptor is built from three services fetched through ServiceLocator for
        // this controller.
        return if (settings.isExternalUserEnabled) {
            RegistrationApi(settings, ProxyHeaderInterceptor(ServiceLocator[this, AccountStore::class], ServiceLocator[this, EnvironmentConfig::class], ServiceLocator[this, NetworkClient::class]))
        } else super.createSyncService()
    }

    override 
    fun createSyncHandler(): SyncHandler {
        return when {
            // Both flags are checked first; otherwise the single-flag branches below would pick
            // ExternalUserSync or FavoriteSyncApi when both are set.
            config.isFavoritesEnabled && config.isExternalUserEnabled -> ScheduleSyncHandler()
            config.isExternalUserEnabled -> ExternalUserSync()
            config.isFavoritesEnabled -> FavoriteSyncApi()
            else -> super.createSyncHandler()
        }
    }
}
