/*
 * Shows the signed-in user's name and formatted user id, both read from the app session each time
 * the view is created.
 */
package com.selbero.azimov.badges;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.selbero.azimov.R;
import com.selbero.azimov.data.session.AppSession;
import com.selbero.azimov.destinations.Destination;

/** The signed-in user's badge: name and user id. */
public class BadgeFragment extends Fragment implements Destination {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_badge, container, false);
        AppSession session = AppSession.getInstance();
        ((TextView) root.findViewById(R.id.badge_name)).setText(session.get("name"));
        ((TextView) root.findViewById(R.id.badge_user_id))
                .setText(getString(R.string.badge_user_id, session.getUserId()));
        return root;
    }
}
