package com.selbero.azimov.data.session;

import org.json.JSONObject;

/** The signed-in user's account, as the backend answered the sign-in. */
public class AppSession {
    private static final AppSession INSTANCE = new AppSession();

    private JSONObject account;

    public static AppSession getInstance() {
        return INSTANCE;
    }

    public synchronized void setAccount(JSONObject account) {
        this.account = account;
    }

    public synchronized boolean isLoggedIn() {
        return account != null;
    }

    public synchronized long getUserId() {
        return account == null ? 0 : account.optLong("user_id");
    }

    /** A value of the account ("sso_id", "sso_token", "external_user_id", "user_key", "name"...). */
    public synchronized String get(String key) {
        return account == null || account.isNull(key) ? null : account.optString(key);
    }
}
