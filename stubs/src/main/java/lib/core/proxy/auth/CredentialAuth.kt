/* Stand-in for the maker's credential sign-in: keeps the username in the sync preferences. */
package lib.core.proxy.auth

import com.selbero.azimov.services.AuthApi
import com.selbero.azimov.services.AuthRequest
import com.selbero.azimov.services.LoginService
import com.selbero.azimov.services.Sync

open class CredentialAuth : LoginService() {
    override fun createAuthApiRequest(username: String?, password: String?, onFinishListener: AuthApi.OnFinishListener): AuthRequest {
        Sync.preferences().put("external_username", username)
        return super.createAuthApiRequest(username, password, onFinishListener)
    }
}
