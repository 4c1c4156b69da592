/*
 * Shows the current user's roles as a vertical list, switches to an empty-state view when there
 * are none, and offers a menu item that opens the badge screen. onViewCreated sets up the
 * RecyclerView, empty view and adapter, and onResume then calls loadRoles. loadRoles fetches roles
 * on an IO thread and hands the collected list to showRoles on the main thread.
 */
package com.selbero.azimov.details;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.selbero.azimov.Controller;
import com.selbero.azimov.LayoutIds;
import com.selbero.azimov.MenuIds;
import com.selbero.azimov.ViewIds;
import com.selbero.azimov.adapters.RolesAdapter;
import com.selbero.azimov.badges.BadgeFragment;
import com.selbero.azimov.data.session.AppSession;
import com.selbero.azimov.navigation.FragmentType;
import com.selbero.azimov.services.LoginService;
import com.selbero.azimov.view.emptyview.EmptyView;

import shared.core.data.roles.Role;
import shared.core.data.roles.RolesRequest;
import com.selbero.azimov.utils.Logger;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.List;

public class RolesListFragment extends BaseListFragment {
    private RolesAdapter rolesAdapter;
    private RecyclerView rolesList;
    private EmptyView emptyView;

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Roles are fetched again on every onResume call, after the base class has run.
        loadRoles();
    }

    /**
     * showRoles uses views assigned in onViewCreated(View, Bundle), so this must not run before that. On
     * failure the message is only logged, and the list keeps what it showed before.
     */
    public void loadRoles() {
        AppSession session = AppSession.getInstance();
        // toList gathers every emitted role into one list, so showRoles runs once per load; a
        // request that emits nothing yields an empty list and takes the empty-state branch.
        new RolesRequest(session.getUserId())
                .load()
                .toList()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(this::showRoles,
                        error -> Logger.log("RolesList_Fragment", error.getMessage()));
    }

    /**
     * Toggles visibility so exactly one of the list and the empty view is shown.
     */
    private void showRoles(List<Role> roles) {
        if (roles.isEmpty()) {
            emptyView.setState(EmptyView.STATE_NO_ITEMS);
            rolesList.setVisibility(View.GONE);
            emptyView.setVisibility(View.VISIBLE);
        } else {
            emptyView.setVisibility(View.GONE);
            rolesList.setVisibility(View.VISIBLE);
        }
        // The adapter is updated in both branches, so an empty result also clears rows left from
        // an earlier load.
        rolesAdapter.setRoles(roles);
    }

    @Override
    public FragmentType getFragmentType() {
        return FragmentType.MASTER;
    }

    @Override
    public void onViewCreated(View root, Bundle savedInstance) {
        super.onViewCreated(root, savedInstance);
        // showRoles uses these views without null checks, so both ids must exist in the inflated
        // fragment_roles layout.
        rolesList = root.findViewById(ViewIds.rv_roles);
        emptyView = root.findViewById(ViewIds.ev_empty);
        rolesAdapter = new RolesAdapter();
        // Vertical and not reversed; built with the application context rather than the
        // fragment's.
        rolesList.setLayoutManager(new LinearLayoutManager(Controller.getAppContext(), LinearLayoutManager.VERTICAL, false));
        rolesList.setAdapter(rolesAdapter);
    }

    @Override
    public void onCreate(Bundle savedInstance) {
        super.onCreate(savedInstance);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstance) {
        // attachToRoot is false because the fragment manager attaches the returned view itself.
        return inflater.inflate(LayoutIds.fragment_roles, container, false);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        final int itemId = item.getItemId();
        final boolean handled;
        // Only the badge item is handled here; every other id falls through to the base class,
        // whose result is returned.
        if (ViewIds.menu_item_link_badge == itemId) {
           LoginService.getInstance().open(getActivity(), new BadgeFragment());
            handled = true;
        } else  {
            handled = super.onOptionsItemSelected(item);
        }
        return handled;
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // Removes items already in the menu so that only the entries from menu_roles_list are
        // shown.
        menu.clear();
        inflater.inflate(MenuIds.menu_roles_list, menu);
    }
}
