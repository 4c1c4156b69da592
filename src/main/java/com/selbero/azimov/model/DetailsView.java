/*
 * Lets DetailsModel reach its screen: the page to read sections for, and a weak reference to the
 * fragment that starts the share chooser.
 */
package com.selbero.azimov.model;

import android.os.IBinder;

import androidx.fragment.app.Fragment;

import com.selbero.azimov.navigation.FragmentType;
import com.selbero.azimov.view.BottomBarView;

import java.lang.ref.WeakReference;

/** The screen that shows a details model. */
public interface DetailsView {
    PageModel getPage();

    FragmentType getFragmentType();

    BottomBarView getBottomBar();

    void showBottomBar(boolean b);

    IBinder getWindowToken();

    CharSequence getTitle();

    WeakReference<Fragment> getWeakFragment();
}
