package com.selbero.azimov.details;

import android.app.Activity;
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
import com.selbero.azimov.destinations.Destination;
import com.selbero.azimov.navigation.FragmentType;
import com.selbero.azimov.services.LoginService;
import com.selbero.azimov.view.emptyview.EmptyView;

import shared.core.data.roles.Role;
import shared.core.data.roles.RolesRequest;
import shared.core.data.util.DebugLog;

import f.a.e0.c.a;
import f.a.p0.b;

import java.util.List;

/**
 * Lists the current user's roles, switching to an empty view when there are none.
 */
public class RolesListFragment extends BaseListFragment {
    private RolesAdapter rolesAdapter;
    private RecyclerView rolesList;
    private EmptyView emptyView;

    @Override
    public void L0() {
        super.L0();
    }

    @Override
    public void Q0() {
        super.Q0();
        // Roles are fetched again on every Q0 call, after the base class has run.
        loadRoles();
    }

    /**
     * showRoles uses views assigned in a(View, Bundle), so this must not run before that. On
     * failure the message is only logged, and the list keeps what it showed before.
     */
    public void loadRoles() {
        AppSession agenda = AppSession.getInstance();
        new RolesRequest(agenda.getUserId())
                .load()
                .l()
                .b(b.b())
                .a(a.a())
                .a(this::showRoles,
                        error -> DebugLog.log("RolesList_Fragment", error.getMessage()));
    }

    private void showRoles(List<Role> roles) {
        // In both branches the adapter receives the list, so an empty result reaches the adapter
        // as well as showing the empty view.
        if (roles.isEmpty()) {
            emptyView.setState(0);
            rolesList.setVisibility(View.GONE);
            emptyView.setVisibility(View.VISIBLE);
        } else {
            emptyView.setVisibility(View.GONE);
            rolesList.setVisibility(View.VISIBLE);
        }
        rolesAdapter.setRoles(roles);
    }

    @Override
    public FragmentType getNavigationType() {
        return FragmentType.MASTER;
    }

    @Override
    public void a(View root, Bundle savedInstance) {
        super.a(root, savedInstance);
        rolesList = root.findViewById(ViewIds.rv_roles);
        emptyView = root.findViewById(ViewIds.ev_empty);
        rolesAdapter = new RolesAdapter();
        rolesList.setLayoutManager(new LinearLayoutManager(Controller.getAppContext(), LinearLayoutManager.VERTICAL, false));
        rolesList.setAdapter(rolesAdapter);
    }

    @Override
    public void c(Bundle savedInstance) {
        super.c(savedInstance);
    }

    @Override
    public View a(LayoutInflater inflater, ViewGroup container, Bundle savedInstance) {
        return inflater.inflate(LayoutIds.fragment_roles, container, false);
    }

    @Override
    public boolean b(MenuItem item) {
        final int itemId = item.getItemId();
        final boolean handled;
        // Only the badge item is handled here. It opens a new BadgeFragment through LoginService,
        // and every other item goes to the base class.
        if (ViewIds.menu_item_link_badge == itemId) {
           LoginService.getInstance().open((Activity)b(), (Destination) new BadgeFragment());
            handled = true;
        } else  {
            handled = super.b(item);
        }
        return handled;
    }

    @Override
    public void a(Menu menu, MenuInflater inflater) {
        // Existing items are removed first so the menu holds only the menu_roles_list entries.
        menu.clear();
        inflater.inflate(MenuIds.menu_roles_list, menu);
    }
}
