/*
 * Binds a list of Edificio groups to an expandable RecyclerView. Each group row is an
 * EdificioViewHolder showing the group title and an icon, and each child row is an
 * EstadoViewHolder showing one Estado's quantity, type and condition face. The library calls the
 * create methods to inflate rows, then calls the bind methods with the group and child index to
 * fill them.
 */
package com.ixnolia.api.appseduc.expandablerecyclerview.infraestructura;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.ixnolia.api.appseduc.R;
import com.thoughtbot.expandablerecyclerview.ExpandableRecyclerViewAdapter;
import com.thoughtbot.expandablerecyclerview.models.ExpandableGroup;

import java.util.List;

public class EdificioAdapter extends ExpandableRecyclerViewAdapter<EdificioViewHolder, EstadoViewHolder> {
    public EdificioAdapter(List<? extends ExpandableGroup> groups) {
        super(groups);
    }

    @Override
    public EdificioViewHolder onCreateGroupViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.element_list_edificio, parent, false);
        return new EdificioViewHolder(view);
    }

    @Override
    public EstadoViewHolder onCreateChildViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.element_list_infraestructuradetalle, parent, false);
        return new EstadoViewHolder(view);
    }

    @Override
    public void onBindChildViewHolder(EstadoViewHolder holder, int flatPosition, ExpandableGroup group, int childIndex) {
        // The cast expects every group given to the constructor to be an Edificio, and childIndex
        // selects from that group's item list.
        Estado estado = ((Edificio) group).getItems().get(childIndex);
        holder.setEstado(estado.getCantidad(), estado.getEstado(), estado.getTipo());
    }

    @Override
    public void onBindGroupViewHolder(EdificioViewHolder holder, int flatPosition, ExpandableGroup group) {
        holder.setParcialName(group);
    }
}
