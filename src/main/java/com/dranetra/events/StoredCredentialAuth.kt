/*
 * Logs in with an external username and password kept in Sync preferences, saving the password
 * after a successful login.
 */
package com.dranetra.events

import android.annotation.SuppressLint
import com.selbero.azimov.Controller
import com.selbero.azimov.common.Destination
import com.selbero.azimov.services.AuthApi
import com.selbero.azimov.services.AuthRequest
import com.selbero.azimov.services.Sync
import lib.core.proxy.auth.CredentialAuth

class StoredCredentialAuth: CredentialAuth() {
    @SuppressLint("CheckResult")
    override fun createAuthApiRequest(username: String?, password: String?, onFinishListener: AuthApi.OnFinishListener): AuthRequest {
        val sync = Sync.preferences()
        // Password is stored only when an account comes back. The original listener is told in
        // every case.
        return super.createAuthApiRequest(username, password) { account ->
            if (account != null) sync.put("external_password", password)
            onFinishListener.onFinish(account)
        }
    }

    override fun tryAutoLogin(onFinishDest: Destination?, forceLogin: Boolean): Boolean {
        var result = false

        val sync = Sync.preferences()
        // Both keys must exist. The "" defaults apply only to missing values.
        if (sync.contains("external_username") && sync.contains("external_password")) {
            val username = sync.getString("external_username", "")
            val password = sync.getString("external_password", "")
            login(Controller.getContext(), username, password, onFinishDest)
            // True means a login was started, not that it succeeded.
            result = true
        } else if (forceLogin && onFinishDest != null) {
            // failed
            onFinishDest.onResult(false)
        }

        return result
    }
}
