/*
 * Backs an ExpandableListView with two levels: each group is a PeriodoEvaluacionDomain and its
 * children are the FaltasDomain entries from its getMaterias list. Group views show the period's
 * name, and child views show the absence count and a label taken from the subject, the club or a
 * fixed fallback. Row views are inflated only when convertView is null and are reused otherwise.
 * The count and view methods all read the same periodos list, so they must agree on it between
 * calls.
 */
package com.ixnolia.api.appseduc.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.TextView;

import com.ixnolia.api.appseduc.R;
import com.ixnolia.api.appseduc.domain.Faltas.PeriodoEvaluacionDomain;
import com.ixnolia.api.appseduc.domain.FaltasDomain;

import java.util.ArrayList;

public class FaltasExpandableListAdapter extends BaseExpandableListAdapter {

    private Context context;
    private ArrayList<PeriodoEvaluacionDomain> periodos;

    public FaltasExpandableListAdapter(Context context,
                                       ArrayList<PeriodoEvaluacionDomain> periodos) {
        this.context = context;
        this.periodos = periodos;
    }

    @Override
    public int getGroupCount() {
        return this.periodos.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // Each period's getMaterias list must be non-null, or counting its children throws.
        return this.periodos.get(groupPosition).getMaterias().size();
    }

    @Override
    public Object getGroup(int groupPosition) {
        return this.periodos.get(groupPosition);
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        return this.periodos.get(groupPosition).getMaterias().get(childPosition);
    }

    @Override
    public long getGroupId(int groupPosition) {
        // Ids are plain positions, which is why hasStableIds returns false: after a reorder the
        // same id can point at a different item.
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView,
                             ViewGroup parent) {
        PeriodoEvaluacionDomain periodo = (PeriodoEvaluacionDomain) getGroup(groupPosition);

        if (convertView == null) {
            LayoutInflater inflater = (LayoutInflater) this.context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // Inflating with a null parent means the root's layout_ params from the XML are not
            // applied.
            convertView = inflater.inflate(R.layout.element_list_faltas_header, null);
        }

        TextView tvNombre = (TextView) convertView.findViewById(R.id.listTitle);

        tvNombre.setText(periodo.getNombre());
        return convertView;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        final FaltasDomain faltas = (FaltasDomain) getChild(groupPosition, childPosition);
        if (convertView == null) {
            LayoutInflater inflater = (LayoutInflater) this.context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // This is the same row layout FaltasAdapter uses, but only tv_falta and tv_materia are
            // set here, so the other views keep their layout defaults.
            convertView = inflater.inflate(R.layout.element_list_faltas, null);
        }

        TextView tvFaltas = (TextView) convertView.findViewById(R.id.tv_falta);
        TextView tvMateria = (TextView) convertView.findViewById(R.id.tv_materia);
        // Concatenating with an empty string turns the count into text; passing an int to setText
        // would be read as a string resource id.
        tvFaltas.setText(faltas.getFaltas()+"");
        // Label order: a non-empty subject wins, then a non-empty club, then the fixed
        // "Inasistencias"; for example subject "" and club "Ajedrez" shows "Ajedrez".
        if (faltas.getMateria() != null && faltas.getMateria().length() > 0) {
            tvMateria.setText(faltas.getMateria());
        } else if (faltas.getClub() != null && faltas.getClub().length() > 0) {
            tvMateria.setText(faltas.getClub());
        } else {
            tvMateria.setText("Inasistencias");
        }
        return convertView;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        // Child rows cannot be selected, so taps on them do not select them.
        return false;
    }
}
