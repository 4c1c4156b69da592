/*
 * Shows a list of roles, one text row each, replacing the whole list whenever new roles arrive.
 */
package com.selbero.azimov.adapters;

import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.selbero.azimov.R;

import java.util.ArrayList;
import java.util.List;

import shared.core.data.roles.Role;

/** One row per role, showing its name. */
public class RolesAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private List<Role> roles = new ArrayList<>();

    public void setRoles(List<Role> roles) {
        // Keeps the given list itself, not a copy, then redraws every row.
        this.roles = roles;
        notifyDataSetChanged();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // ViewHolder is abstract, so an empty anonymous subclass wraps the inflated row.
        return new RecyclerView.ViewHolder(LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_role, parent, false)) {
        };
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ((TextView) holder.itemView).setText(roles.get(position).getName());
    }

    @Override
    public int getItemCount() {
        return roles.size();
    }
}
