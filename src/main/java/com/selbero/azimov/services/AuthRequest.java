/*
 * Posts the username and password as a JSON body to /login on the background pool and parses the
 * reply as the account object. A network or JSON failure is logged, and the listener then gets
 * null instead of an account.
 */
package com.selbero.azimov.services;

import com.selbero.azimov.utils.Logger;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;

import lib.core.network.NetworkClient;

/** A sign-in request to the backend. */
public class AuthRequest {
    private final String username;
    private final String password;
    private final AuthApi.OnFinishListener listener;

    public AuthRequest(String username, String password, AuthApi.OnFinishListener listener) {
        this.username = username;
        this.password = password;
        this.listener = listener;
    }

    /** Signs in off the main thread and hands the account (or null) to the listener. */
    public void execute() {
        BackgroundTasks.background().execute(() -> {
            // Stays null when the post or the parsing throws, so the listener can tell a failure
            // by null.
            JSONObject account = null;
            try {
                JSONObject body = new JSONObject().put("username", username).put("password", password);
                account = new JSONObject(NetworkClient.post("/login", body.toString()));
            } catch (IOException | JSONException e) {
                Logger.log("AuthRequest", "sign-in failed: " + e.getMessage());
            }
            // Runs on the background thread, not the main thread, so listeners must switch threads
            // before touching views, as LoginService.login does with runOnMain.
            listener.onFinish(account);
        });
    }
}
