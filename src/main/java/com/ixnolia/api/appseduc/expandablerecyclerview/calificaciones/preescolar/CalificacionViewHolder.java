/*
 * Holds the two text views of one preescolar grade row and fills them from a Calificaciones object
 * or from two plain strings.
 */
package com.ixnolia.api.appseduc.expandablerecyclerview.calificaciones.preescolar;

import android.view.View;
import android.widget.TextView;

import com.ixnolia.api.appseduc.R;
import com.thoughtbot.expandablerecyclerview.viewholders.ChildViewHolder;

public class CalificacionViewHolder extends ChildViewHolder {

    private TextView materia;
    private TextView calificacion;

    public CalificacionViewHolder(View itemView) {
        super(itemView);
        materia = itemView.findViewById(R.id.tv_elementlistcalificacionpreesc_materia);
        calificacion = itemView.findViewById(R.id.tv_elementlistcalificacionpreesc_cualitativo);
    }

    /**
     * Puts getMateria into the subject view and getCalificacion into the grade view;
     * ParcialAdapter calls setCalificacion instead.
     */
    public void onBind(Calificaciones calificaciones) {
        materia.setText(calificaciones.getMateria());
        calificacion.setText(calificaciones.getCalificacion());
    }

    /**
     * Gives the same result as onBind for callers that already hold the two strings.
     */
    public void setCalificacion(String nameMateria, String calif) {
        materia.setText(nameMateria);
        calificacion.setText(calif);
    }
}
