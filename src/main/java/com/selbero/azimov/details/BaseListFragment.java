package com.selbero.azimov.details;

import android.content.Context;
import android.os.Bundle;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import com.selbero.azimov.Controller;
import com.selbero.azimov.model.PageModel;
import com.selbero.azimov.navigation.FragmentType;
import com.selbero.azimov.ui.ContentLoader;

import core.common.analytics.events.TrackingEvent;
import core.common.config.FeatureFlags;

/** Base of the app's list screens: a fragment with an options menu and a navigation type. */
public abstract class BaseListFragment extends Fragment {

    /** The page's data that the activity shows. */
    public interface DataManager {
        void refresh();
    }

    private boolean loading;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
    }

    /** Where the screen stands in the navigation. */
    public abstract FragmentType getFragmentType();

    /** The page's title argument, if any. */
    public CharSequence getTitle() {
        return getArguments() == null ? null : getArguments().getString("title");
    }

    /** The page as the fragment's arguments describe it. */
    public PageModel getPage() {
        return new PageModel(getArguments());
    }

    protected boolean isTabletLayout() {
        return FeatureFlags.isTabletMode();
    }

    protected boolean isViewDestroyed() {
        return getView() == null;
    }

    /** Refreshing shows the page's title in the activity. */
    protected DataManager getDataManager() {
        return () -> {
            if (getActivity() != null && getTitle() != null) {
                getActivity().setTitle(getTitle());
            }
        };
    }

    protected Context getAppContext() {
        return Controller.getAppContext();
    }

    protected ActionBar getSupportActionBar() {
        return getActivity() == null ? null : ((AppCompatActivity) getActivity()).getSupportActionBar();
    }

    /** Whether startLoader shows its loading. */
    protected void showLoading(boolean show) {
        loading = show;
    }

    protected void startLoader(ContentLoader loader) {
        if (loading) {
            loader.start();
        }
    }

    protected void trackEvent(TrackingEvent event) {
        event.send();
    }
}
