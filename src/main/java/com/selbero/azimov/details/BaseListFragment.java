package com.selbero.azimov.details;

import android.os.Bundle;

import androidx.fragment.app.Fragment;

import com.selbero.azimov.navigation.FragmentType;

/** Base of the app's list screens: a fragment with an options menu and a navigation type. */
public abstract class BaseListFragment extends Fragment {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
    }

    /** Where the screen stands in the navigation. */
    public abstract FragmentType getFragmentType();
}
