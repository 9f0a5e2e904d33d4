/*
 * Feeds Parcial groups to the expandable list. The library asks for header and child holders,
 * which are inflated from two layouts, and then binds each header's title and each child's subject
 * and grade.
 */
package com.ixnolia.api.appseduc.expandablerecyclerview.calificaciones.preescolar;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.ixnolia.api.appseduc.R;
import com.thoughtbot.expandablerecyclerview.ExpandableRecyclerViewAdapter;
import com.thoughtbot.expandablerecyclerview.models.ExpandableGroup;

import java.util.List;

public class ParcialAdapter extends ExpandableRecyclerViewAdapter<ParcialViewHolder, CalificacionViewHolder> {

    /**
     * Every group passed here must be a Parcial, because child binding casts to it.
     */
    public ParcialAdapter(List<? extends ExpandableGroup> groups) {
        super(groups);
    }

    @Override
    public ParcialViewHolder onCreateGroupViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.element_list_parcial, parent, false);
        return new ParcialViewHolder(view);
    }

    @Override
    public CalificacionViewHolder onCreateChildViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.element_list_calificacionpreescolar, parent, false);
        return new CalificacionViewHolder(view);
    }

    @Override
    public void onBindChildViewHolder(CalificacionViewHolder holder, int flatPosition, ExpandableGroup group, int childIndex) {
        // childIndex is the row's place within its own group, so index 0 of the second group is
        // that group's first Calificaciones.
        final Calificaciones calificaciones = ((Parcial) group).getItems().get(childIndex);
        holder.setCalificacion(calificaciones.getMateria(), calificaciones.getCalificacion());
    }

    @Override
    public void onBindGroupViewHolder(ParcialViewHolder holder, int flatPosition, ExpandableGroup group) {
        // Only the title is set here; the holder's expand and collapse hooks handle the arrow.
        holder.setParcialName(group);
    }
}
