/*
 * Drives the comprehension list. The library asks for header holders, built from the same layout
 * as the grade list, and child holders, built from the comprehension layout. It then binds each
 * header's title and each child's field and grade.
 */
package com.ixnolia.api.appseduc.expandablerecyclerview.comprension;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.ixnolia.api.appseduc.R;
import com.thoughtbot.expandablerecyclerview.ExpandableRecyclerViewAdapter;
import com.thoughtbot.expandablerecyclerview.models.ExpandableGroup;

import java.util.List;

public class EvaluacionAdapter extends ExpandableRecyclerViewAdapter<EvaluacionViewHolder, ComprensionViewHolder> {

    /**
     * Every group passed here must be an Evaluacion, because child binding casts to it.
     */
    public EvaluacionAdapter(List<? extends ExpandableGroup> groups) {
        super(groups);
    }

    @Override
    public EvaluacionViewHolder onCreateGroupViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.element_list_parcial, parent, false);
        return new EvaluacionViewHolder(view);
    }

    @Override
    public ComprensionViewHolder onCreateChildViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.element_list_comprension, parent, false);
        return new ComprensionViewHolder(view);
    }

    @Override
    public void onBindChildViewHolder(ComprensionViewHolder holder, int flatPosition, ExpandableGroup group, int childIndex) {
        // childIndex counts within the group, so the third row under a header reads item 2 of that
        // Evaluacion.
        final Comprension comprension = ((Evaluacion) group).getItems().get(childIndex);
        holder.setCalificacion(comprension.getMateria(), comprension.getCalificacion());
    }

    @Override
    public void onBindGroupViewHolder(EvaluacionViewHolder holder, int flatPosition, ExpandableGroup group) {
        // Reuses the method named for partial headers; it writes only the group title.
        holder.setParcialName(group);
    }
}
