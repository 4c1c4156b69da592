package com.selbero.azimov.details;

import android.os.Bundle;

import androidx.fragment.app.ListFragment;

import com.selbero.azimov.data.events.FilterBus;
import com.selbero.azimov.model.PageModel;

/**
 * A filter screen: a list rebuilt from the current filters. The list is built once the view
 * exists, and the fragment listens on the filter bus while resumed.
 */
public abstract class BaseFilterFragment extends ListFragment {

    /** Whether this screen shows its list; when it does not, {@link #onEmptyHook()} runs instead. */
    protected abstract boolean isListEnabled();

    /** Builds the list from the current filters. */
    protected abstract void rebuildList();

    /** Shows the list (true) or the progress view (false). */
    public abstract void loaded(boolean loaded);

    /** Called instead of building the list when the list is not enabled. */
    protected abstract void onEmptyHook();

    /** The page this screen shows, from its arguments. */
    protected PageModel getPage() {
        return new PageModel(getArguments());
    }

    @Override
    public void onViewStateRestored(Bundle savedInstanceState) {
        super.onViewStateRestored(savedInstanceState);
        if (isListEnabled()) {
            rebuildList();
        } else {
            onEmptyHook();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        FilterBus.register(this);
    }

    @Override
    public void onPause() {
        FilterBus.unregister(this);
        super.onPause();
    }
}
