package com.selbero.azimov.details;

import android.os.Bundle;

import androidx.fragment.app.Fragment;

import com.selbero.azimov.data.EventBus;
import com.selbero.azimov.model.PageModel;

/**
 * Base of the screens that show one page: reads the page from the arguments, sets up the content
 * once the view exists and is on the event bus while resumed.
 */
public abstract class BaseDetailFragment extends Fragment {
    protected String contentUrl;
    protected boolean progressHidden;

    public PageModel getPage() {
        return new PageModel(getArguments());
    }

    protected void readArguments() {
    }

    /** Called once the view is created and its state restored. */
    protected abstract void setupContent(Bundle savedInstanceState);

    public boolean allowsBackNavigation() {
        return false;
    }

    @Override
    public void onViewStateRestored(Bundle savedInstanceState) {
        super.onViewStateRestored(savedInstanceState);
        setupContent(savedInstanceState);
    }

    @Override
    public void onResume() {
        super.onResume();
        EventBus.bus.register(this);
    }

    @Override
    public void onPause() {
        EventBus.bus.unregister(this);
        super.onPause();
    }
}
