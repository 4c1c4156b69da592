package com.selbero.azimov.services;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.text.InputType;
import android.widget.EditText;
import android.widget.LinearLayout;

import androidx.fragment.app.Fragment;

import com.selbero.azimov.Controller;
import com.selbero.azimov.MainActivity;
import com.selbero.azimov.R;
import com.selbero.azimov.common.Destination;
import com.selbero.azimov.data.EventBus;
import com.selbero.azimov.data.session.AppSession;
import com.selbero.azimov.utils.ViewUtils;

/** Signs the user in with the backend and keeps the session. */
public class LoginService {

    /** Posted on {@link EventBus#bus} after a sign-in. */
    public static class LoginEvent {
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
}
