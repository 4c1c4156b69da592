/*
 * Opens one page per launch: it merges the intent's extras with the parameters of a matching deep
 * link, picks a fragment from the resulting type and shows it with those arguments. Without a
 * known type the container stays empty.
 */
package com.selbero.azimov;

import android.net.Uri;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import com.selbero.azimov.details.RolesListFragment;
import com.selbero.azimov.details.WebViewFragment;
import com.selbero.azimov.details.DetailsFragment;

/**
 * Shows the page its intent describes: the {@code type} extra picks the screen and the extras
 * become the fragment's arguments. A deep link {@code <app_url_scheme>:///<type>?key=value}
 * opens the same way.
 */
public class MainActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        // On recreation the fragment manager restores the fragment already shown, so a new page is
        // added only on first creation; otherwise a second copy would replace it.
        if (savedInstanceState == null) {
            Bundle args = pageArguments();
            Fragment page = createPage(args.getString("type"));
            // An unknown or missing type yields null, and then no fragment is shown.
            if (page != null) {
                page.setArguments(args);
                show(page);
            }
        }
    }

    /** Shows a fragment in the page container. */
    public void show(Fragment fragment) {
        // commitNow runs the replacement at once rather than queueing it, so the fragment is in
        // place when this returns.
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.fragment_container, fragment)
                .commitNow();
    }

    private Bundle pageArguments() {
        // Works on a copy of the extras, so adding the type and query values below leaves the
        // intent's own bundle as it was.
        Bundle args = getIntent().getExtras() == null ? new Bundle() : new Bundle(getIntent().getExtras());
        Uri data = getIntent().getData();
        // The scheme is compared ignoring case, and a link without a scheme fails the comparison.
        // For a matching link ending in /details?id=5, type becomes "details" and id becomes "5",
        // both overriding extras of the same name.
        if (data != null && getString(R.string.app_url_scheme).equalsIgnoreCase(data.getScheme())) {
            args.putString("type", data.getLastPathSegment());
            for (String key : data.getQueryParameterNames()) {
                args.putString(key, data.getQueryParameter(key));
            }
        }
        return args;
    }

    /**
     * Maps a type name to a new fragment; null or an unmatched name returns null.
     */
    static Fragment createPage(String type) {
        if (type == null) {
            return null;
        }
        switch (type) {
            case "roles":
                return new RolesListFragment();
            case "web":
                return new WebViewFragment();
            case "filters":
                return new com.selbero.azimov.details.ScheduleFilterFragment();
            case "details":
                return new DetailsFragment();
            default:
                return null;
        }
    }
}
