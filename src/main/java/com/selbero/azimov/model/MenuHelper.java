package com.selbero.azimov.model;

import android.app.Activity;
import android.view.Menu;
import android.view.MenuInflater;

/** Adds a screen's options to the menu while attached to its activity. */
public interface MenuHelper {
    void attach(Activity activity);

    void detach();

    void createOptionsMenu(Menu menu, MenuInflater inflater);
}
