/* Stand-in for the maker's proxy network layer: sends the proxy's requests. */
package lib.core.proxy.network

import lib.core.foundation.account.AccountStore
import lib.core.foundation.environment.EnvironmentConfig
import lib.core.network.NetworkClient

class ProxyHeaderInterceptor(
    private val accountStore: AccountStore,
    private val environment: EnvironmentConfig,
    private val client: NetworkClient
) {
    fun post(path: String, json: String): String = NetworkClient.post(path, json)
}
