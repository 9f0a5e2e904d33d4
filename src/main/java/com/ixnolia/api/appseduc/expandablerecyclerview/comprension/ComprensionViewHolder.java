/*
 * Fills one comprehension child row: the field name goes into one text view and its grade into the
 * other.
 */
package com.ixnolia.api.appseduc.expandablerecyclerview.comprension;

import android.view.View;
import android.widget.TextView;

import com.ixnolia.api.appseduc.R;
import com.thoughtbot.expandablerecyclerview.viewholders.ChildViewHolder;

public class ComprensionViewHolder extends ChildViewHolder {

    private TextView campo;
    private TextView calificacion;

    public ComprensionViewHolder(View itemView) {
        super(itemView);
        campo = itemView.findViewById(R.id.tv_elementlistcomprension_campo);
        calificacion = itemView.findViewById(R.id.tv_elementlistcomprension_valor);
    }

    /**
     * Reads the field through getMateria; EvaluacionAdapter binds the same two values through
     * setCalificacion instead.
     */
    public void onBind(Comprension prueba) {
        campo.setText(prueba.getMateria());
        calificacion.setText(prueba.getCalificacion());
    }

    /**
     * Takes the strings directly, so no Comprension object is needed.
     */
    public void setCalificacion(String nameMateria, String calif) {
        campo.setText(nameMateria);
        calificacion.setText(calif);
    }
}
