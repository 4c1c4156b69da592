package com.selbero.azimov.services;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.text.InputType;
import android.util.Base64;
import android.widget.EditText;
import android.widget.LinearLayout;

import androidx.fragment.app.Fragment;

import com.selbero.azimov.Controller;
import com.selbero.azimov.MainActivity;
import com.selbero.azimov.R;
import com.selbero.azimov.common.Destination;
import com.selbero.azimov.data.EventBus;
import com.selbero.azimov.data.session.AppSession;
import com.selbero.azimov.utils.Logger;
import com.selbero.azimov.utils.ViewUtils;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Locale;

import lib.core.network.NetworkClient;

/** Signs the user in with the backend and keeps the session. */
public class LoginService {

    /** Posted on {@link EventBus#bus} after a sign-in. */
    public static class LoginEvent {
    }

    /** Posted on {@link EventBus#bus} after the signed-in user's picture changed. */
    public static class ProfileUpdatedEvent {
    }

    public interface LoginCallback {
        void onLogin(boolean success);
    }

    public static LoginService getInstance() {
        return Controller.getInstance().getLoginService();
    }

    public boolean isLoggedIn() {
        return AppSession.getInstance().isLoggedIn();
    }

    public long getCurrentUserId() {
        return AppSession.getInstance().getUserId();
    }

    public AuthRequest createAuthApiRequest(String username, String password, AuthApi.OnFinishListener onFinishListener) {
        return new AuthRequest(username, password, onFinishListener);
    }

    /** Signs in off the main thread; the destination gets the result on the main thread. */
    public void login(Context context, String username, String password, Destination onFinishDest) {
        createAuthApiRequest(username, password, account -> {
            if (account != null) {
                AppSession.getInstance().setAccount(account);
            }
            ViewUtils.runOnMain(() -> {
                if (account != null) {
                    EventBus.bus.post(new LoginEvent());
                }
                if (onFinishDest != null) {
                    onFinishDest.onResult(account != null);
                }
            });
        }).execute();
    }

    /** Signs in again with what is stored; this service stores nothing. */
    public boolean tryAutoLogin(Destination onFinishDest, boolean forceLogin) {
        if (forceLogin && onFinishDest != null) {
            onFinishDest.onResult(false);
        }
        return false;
    }

    /** Shows the destination in MainActivity, after a sign-in when signed out. */
    public void open(Activity activity, com.selbero.azimov.destinations.Destination destination) {
        if (isLoggedIn()) {
            ((MainActivity) activity).show((Fragment) destination);
        } else {
            showLogin(activity, success -> {
                if (success) {
                    ((MainActivity) activity).show((Fragment) destination);
                }
            });
        }
    }

    /** The sign-in dialog: username and password, signed in through this service. */
    public void showLogin(Activity activity, LoginCallback callback) {
        EditText username = new EditText(activity);
        username.setHint(R.string.username);
        EditText password = new EditText(activity);
        password.setHint(R.string.password);
        password.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        LinearLayout form = new LinearLayout(activity);
        form.setOrientation(LinearLayout.VERTICAL);
        form.addView(username);
        form.addView(password);
        new AlertDialog.Builder(activity)
                .setTitle(R.string.sign_in)
                .setView(form)
                .setPositiveButton(R.string.sign_in, (dialog, which) -> login(activity,
                        username.getText().toString(), password.getText().toString(), result -> {
                            if (callback != null) {
                                callback.onLogin(Boolean.TRUE.equals(result));
                            }
                        }))
                .setNegativeButton(android.R.string.cancel, null)
                .show();
    }

    /** Uploads the image file as the user's picture; the callback gets the result on the main thread. */
    public void uploadProfileImage(String path, Destination callback) {
        BackgroundTasks.background().execute(() -> {
            try {
                String image = Base64.encodeToString(Files.readAllBytes(Paths.get(path)), Base64.NO_WRAP);
                changePicture("/picture/upload", new JSONObject().put("image", image), callback);
            } catch (IOException | JSONException | RuntimeException e) {
                Logger.log("LoginService", "upload failed: " + e.getMessage());
                ViewUtils.runOnMain(() -> callback.onResult(false));
            }
        });
    }

    /**
     * Has the backend set the user's picture from the import type. The answer reaches the callback
     * only while the activity is not destroyed.
     */
    public void changeProfilePicture(Activity activity, ImportType type, Destination answer) {
        Destination callback = r -> {
            if (!activity.isDestroyed()) {
                answer.onResult(r);
            }
        };
        BackgroundTasks.background().execute(() -> {
            try {
                changePicture("/picture/import", new JSONObject().put("type", type.name().toLowerCase(Locale.US)), callback);
            } catch (JSONException e) {
                ViewUtils.runOnMain(() -> callback.onResult(false));
            }
        });
    }

    public void removeProfilePicture(Destination callback) {
        BackgroundTasks.background().execute(() -> changePicture("/picture/remove", new JSONObject(), callback));
    }

    /** Sends the request; on success stores the answered picture URLs and posts ProfileUpdatedEvent. */
    private void changePicture(String path, JSONObject request, Destination callback) {
        boolean success = false;
        try {
            request.put("sso_token", AppSession.getInstance().get("sso_token"));
            JSONObject account = new JSONObject(NetworkClient.post(path, request.toString()));
            Preferences.edit().putString("external_user_picture_url", account.optString("picture_url"))
                    .putString("external_user_picture_big_url", account.optString("picture_big_url"));
            success = true;
        } catch (IOException | JSONException e) {
            Logger.log("LoginService", path + " failed: " + e.getMessage());
        }
        boolean result = success;
        ViewUtils.runOnMain(() -> {
            if (result) {
                EventBus.bus.post(new ProfileUpdatedEvent());
            }
            callback.onResult(result);
        });
    }
}
