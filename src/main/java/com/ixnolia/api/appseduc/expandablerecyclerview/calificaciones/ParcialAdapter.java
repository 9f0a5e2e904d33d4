/*
 * Feeds the expandable grades list: each Parcial group becomes a header row inflated from
 * element_list_parcial, and each Calificaciones item becomes a child row from
 * element_list_calificacion. The library base class maps list positions to a group and child index
 * and then calls these methods to create and bind rows.
 */
package com.ixnolia.api.appseduc.expandablerecyclerview.calificaciones;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.ixnolia.api.appseduc.R;
import com.thoughtbot.expandablerecyclerview.ExpandableRecyclerViewAdapter;
import com.thoughtbot.expandablerecyclerview.models.ExpandableGroup;

import java.util.List;

public class ParcialAdapter extends ExpandableRecyclerViewAdapter<ParcialViewHolder, CalificacionViewHolder> {

    public ParcialAdapter(List<? extends ExpandableGroup> groups) {
        super(groups);
    }

    @Override
    public ParcialViewHolder onCreateGroupViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.element_list_parcial, parent, false);
        return new ParcialViewHolder(view);
    }

    @Override
    public CalificacionViewHolder onCreateChildViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.element_list_calificacion, parent, false);
        // The child holder is given the parent's context because it needs one for colour lookups
        // and for the notes dialog.
        return new CalificacionViewHolder(view, parent.getContext());
    }

    @Override
    public void onBindChildViewHolder(CalificacionViewHolder holder, int flatPosition, ExpandableGroup group, int childIndex) {
        // The cast requires every group passed to the constructor to be a Parcial; any other
        // ExpandableGroup subtype would throw ClassCastException here.
        Calificaciones calificaciones = ((Parcial) group).getItems().get(childIndex);
        // Reads the four fields and passes them to setCalificacion, which applies the colour and
        // notes-icon rules.
        holder.setCalificacion(calificaciones.getMateria(), calificaciones.getCalificacion(), calificaciones.isRecoveryScore(), calificaciones.getObservaciones());
    }

    @Override
    public void onBindGroupViewHolder(ParcialViewHolder holder, int flatPosition, ExpandableGroup group) {
        holder.setParcialName(group);
    }
}
