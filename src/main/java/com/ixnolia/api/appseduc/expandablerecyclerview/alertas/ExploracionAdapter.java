/*
 * Feeds the expandable alert list: each Exploracion group becomes a header row inflated from
 * element_list_parcial, and each of its Alertas becomes a child row from element_list_alerta. The
 * library base class maps list positions to a group and child index and then calls these create
 * and bind methods.
 */
package com.ixnolia.api.appseduc.expandablerecyclerview.alertas;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.ixnolia.api.appseduc.R;
import com.thoughtbot.expandablerecyclerview.ExpandableRecyclerViewAdapter;
import com.thoughtbot.expandablerecyclerview.models.ExpandableGroup;

import java.util.List;

public class ExploracionAdapter extends ExpandableRecyclerViewAdapter<ExploracionViewHolder, AlertasViewHolder> {

    public ExploracionAdapter(List<? extends ExpandableGroup> groups) {
        super(groups);
    }

    @Override
    public ExploracionViewHolder onCreateGroupViewHolder(ViewGroup parent, int viewType) {
        // Inflated with attachToRoot false, so the RecyclerView attaches the row itself.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.element_list_parcial, parent, false);
        return new ExploracionViewHolder(view);
    }

    @Override
    public AlertasViewHolder onCreateChildViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.element_list_alerta, parent, false);
        return new AlertasViewHolder(view);
    }

    @Override
    public void onBindChildViewHolder(AlertasViewHolder holder, int flatPosition, ExpandableGroup group, int childIndex) {
        // The cast requires every group passed to the constructor to be an Exploracion; any other
        // ExpandableGroup subtype would throw ClassCastException here.
        Alertas alerta = ((Exploracion) group).getItems().get(childIndex);
        // getCalificacion already returns the unDecimal-formatted grade, and the holder then
        // compares it against ED, NE and RA.
        holder.setCalificacion(alerta.getMateria(), alerta.getCalificacion());
    }

    @Override
    public void onBindGroupViewHolder(ExploracionViewHolder holder, int flatPosition, ExpandableGroup group) {
        holder.setParcialName(group);
    }
}
