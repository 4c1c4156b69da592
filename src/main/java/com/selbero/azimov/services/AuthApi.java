package com.selbero.azimov.services;

import org.json.JSONObject;

/** The backend's sign-in. */
public class AuthApi {
    /** Gets the signed-in account, or null when the sign-in was refused or failed. */
    public interface OnFinishListener {
        void onFinish(JSONObject account);
    }
}
