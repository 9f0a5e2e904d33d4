/*
 * Binds one grade row: subject name, grade text, a colour rule and an optional notes icon. A
 * recovery score is shown in blue; any other grade is black when isApproved finds it at least 6
 * and dark red when it is below. When notes are present, the icon is shown and opens an
 * AlertDialog titled with the subject and showing the notes; otherwise the icon is hidden but
 * keeps its space. onBind reads a Calificaciones, while setCalificacion takes the values directly
 * and is the method the adapter calls.
 */
package com.ixnolia.api.appseduc.expandablerecyclerview.calificaciones;

import android.app.AlertDialog;
import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.ixnolia.api.appseduc.R;
import com.ixnolia.api.utils.Parse;
import com.ixnolia.api.utils.Texto;
import com.thoughtbot.expandablerecyclerview.viewholders.ChildViewHolder;

public class CalificacionViewHolder extends ChildViewHolder {

    private TextView materia;
    private TextView calificacion;
    private ImageView observaciones;

    /**
     * Context used for colour lookups and for building the notes dialog; the adapter passes the
     * parent's context.
     */
    private Context ctx;

    public CalificacionViewHolder(View itemView, Context ctx) {
        super(itemView);
        materia = (TextView) itemView.findViewById(R.id.tv_elementlistcalif_materia);
        calificacion = (TextView) itemView.findViewById(R.id.tv_elementlistcalif_calif);
        observaciones = (ImageView) itemView.findViewById(R.id.iv_elementlistcalif_obs);
        this.ctx = ctx;
    }

    public void onBind(Calificaciones calif) {
        materia.setText(calif.getMateria());
        calificacion.setText(calif.getCalificacion());

        // The recovery colour takes priority over the pass/fail check, so a recovery grade of 4
        // still shows in blue.
        if (calif.isRecoveryScore()) {
            calificacion.setTextColor(ContextCompat.getColor(ctx, R.color.blue));
        } else {
            if (isApproved(calif.getCalificacion()))
                calificacion.setTextColor(ContextCompat.getColor(ctx, R.color.black));
            else calificacion.setTextColor(ContextCompat.getColor(ctx, R.color.darkRed));
        }


        if (Texto.contieneAlgo(calif.getObservaciones())) {
            observaciones.setVisibility(View.VISIBLE);
            // The click listener captures these values, and each bind installs a new listener, so
            // the dialog shows the row's current data.
            final String materiaHard = calif.getMateria();
            final String observacionesHard = calif.getObservaciones();

            observaciones.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    AlertDialog.Builder builder = new AlertDialog.Builder(ctx);

                    builder.setMessage(observacionesHard).setTitle(materiaHard);

                    AlertDialog dialog = builder.create();
                    dialog.show();
                }
            });
        } else
            observaciones.setVisibility(View.INVISIBLE);


    }

    /**
     * Same rules as onBind, with the values given one by one; the parameters are captured directly
     * by the listener.
     */
    public void setCalificacion(String materiaHard, String calificacionHard, boolean isRecoveryScore, String observacionesHard) {
        materia.setText(materiaHard);
        calificacion.setText(calificacionHard);

        if (isRecoveryScore) {
            calificacion.setTextColor(ContextCompat.getColor(ctx, R.color.blue));
        } else {
            if (isApproved(calificacionHard))
                calificacion.setTextColor(ContextCompat.getColor(ctx, R.color.black));
            else calificacion.setTextColor(ContextCompat.getColor(ctx, R.color.darkRed));
        }

        // Visibility is set in both branches because rows are recycled; INVISIBLE hides the icon
        // but keeps its space in the layout.
        if (Texto.contieneAlgo(observacionesHard)) {
            observaciones.setVisibility(View.VISIBLE);

            observaciones.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    AlertDialog.Builder builder = new AlertDialog.Builder(ctx);

                    builder.setMessage(observacionesHard).setTitle(materiaHard);

                    AlertDialog dialog = builder.create();
                    dialog.show();
                }
            });
        } else
            observaciones.setVisibility(View.INVISIBLE);

    }

    /**
     * A grade that Parse.tryParseDouble rejects keeps the default of 10 and so counts as passing;
     * "5.5" parses to 5.5 and fails, while "6" passes because the test is at least 6.
     */
    private boolean isApproved(String calificacion) {

        double cal = 10;

        if (Parse.tryParseDouble(calificacion))
            cal = Double.parseDouble(calificacion);

        return cal >= 6 ? true : false;
    }
}
