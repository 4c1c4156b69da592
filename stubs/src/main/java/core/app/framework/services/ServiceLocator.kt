/*
 * Stand-in for the maker's service locator: instances registered by type.
 */
package core.app.framework.services

import com.selbero.azimov.utils.UrlResolver
import kotlin.reflect.KClass

object ServiceLocator {
    private val services = HashMap<Class<*>, Any>()

    @JvmStatic
    fun getInstance(): ServiceLocator = this

    fun <T : Any> register(type: Class<T>, service: T) {
        services[type] = service
    }

    fun <T> getService(type: Class<T>): T = type.cast(services[type])

    fun getUrlResolver(): UrlResolver = getService(UrlResolver::class.java)

    /** The registered social account, or the stand-in that reads its setting. */
    fun getSocialAccount(): SocialAccount =
        services.getOrPut(SocialAccount::class.java) { SocialAccount() } as SocialAccount

    operator fun <T : Any> get(owner: Any, type: KClass<T>): T = getService(type.java)
}
