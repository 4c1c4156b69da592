/*
 * Adds a change-picture menu item only when an activity is attached, a store exists, the user is
 * signed in and the store's id equals the signed-in user's id. Tapping the item opens
 * ChangePictureDialog. attach and detach bracket the activity reference, so a detached presenter
 * adds nothing.
 */
package com.selbero.azimov.ui;

import android.app.Activity;
import android.view.Menu;
import android.view.MenuInflater;

import androidx.fragment.app.FragmentActivity;

import com.selbero.azimov.StringIds;
import com.selbero.azimov.data.DetailsStore;
import com.selbero.azimov.model.MenuHelper;
import com.selbero.azimov.services.LoginService;

/** The header's menu: on the signed-in user's own page, changing the profile picture. */
public class HeaderPresenter implements MenuHelper {
    private final DetailsStore details;
    private FragmentActivity activity;

    public HeaderPresenter(DetailsStore details) {
        this.details = details;
    }

    @Override
    public void attach(Activity activity) {
        // The cast requires a FragmentActivity, because the dialog needs its support fragment
        // manager.
        this.activity = (FragmentActivity) activity;
    }

    @Override
    public void detach() {
        activity = null;
    }

    @Override
    public void createOptionsMenu(Menu menu, MenuInflater inflater) {
        LoginService login = LoginService.getInstance();
        if (activity == null || details == null || !login.isLoggedIn()
                || details.getId() != login.getCurrentUserId()) {
            return;
        }
        // Captured in a local, so a detach that nulls the field later does not leave the click
        // handler with null.
        FragmentActivity shown = activity;
        menu.add(StringIds.change_photo).setOnMenuItemClickListener(item -> {
            ChangePictureDialog.show(shown);
            return true;
        });
    }
}
