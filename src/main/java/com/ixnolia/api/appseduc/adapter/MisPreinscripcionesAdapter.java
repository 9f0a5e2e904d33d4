/*
 * Lists the user's pre-registrations in a RecyclerView. Each row shows the student name, school,
 * folio, status and registration date, built from localized labels plus the record's fields.
 * Tapping the info area opens BoletoPreinscripcionActivity with the row's texts and QR link as
 * extras. The activity passed in supplies both the string resources and the context used to start
 * the ticket screen.
 */
package com.ixnolia.api.appseduc.adapter;

import android.app.Activity;
import android.content.Intent;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.ixnolia.api.appseduc.R;
import com.ixnolia.api.appseduc.activity.preinscripciones.BoletoPreinscripcionActivity;
import com.ixnolia.api.appseduc.domain.PreinscripcionDomain;

import java.util.ArrayList;

public class MisPreinscripcionesAdapter extends RecyclerView.Adapter<MisPreinscripcionesAdapter.ViewHolder> {

    // Guarda las vistas de cada preinscripción en un objeto llamado ViewHolder
    public static class ViewHolder extends RecyclerView.ViewHolder {

        public TextView tvFolio;
        public TextView tvAlumno;
        public TextView tvEscuela;
        public TextView tvFecha;
        public TextView tvEstatusPrein;
        public LinearLayout lLInfo; // Área que abre el boleto de la preinscripción
        /**
         * The cast in onCreateViewHolder requires the row layout's root to be a LinearLayout.
         */
        public ViewHolder(LinearLayout v) {
            super(v);
            tvAlumno  = (TextView) v.findViewById(R.id.tv_elementlistmisprein_alumno);
            tvEscuela   = (TextView) v.findViewById(R.id.tv_elementlistmisprein_escuela);
            tvFolio    = (TextView) v.findViewById(R.id.tv_elementlistmisprein_folio);
            tvFecha    = (TextView) v.findViewById(R.id.tv_elementlistmisprein_fecha);
            tvEstatusPrein   = (TextView) v.findViewById(R.id.tv_elementlistmisprein_estatusPrein);
            lLInfo   = (LinearLayout) v.findViewById(R.id.lLayout_elementlistmisprein);

        }
    }


    private ArrayList <PreinscripcionDomain> mDataset;
    /**
     * Used for getResources and startActivity during binding; if it is null, binding throws and
     * the error is only logged.
     */
    private Activity activity;

    public MisPreinscripcionesAdapter(ArrayList<PreinscripcionDomain> myDataset, Activity activity) {
        mDataset = myDataset;
        this.activity = activity;
    }

    @Override
    public MisPreinscripcionesAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.element_list_misprein, parent, false);
        return new ViewHolder((LinearLayout) v);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {
        try {

            // Obtén el elemento de la posición
            final PreinscripcionDomain prein = mDataset.get(position);

            // Obtén los datos referentes a dicha posición
            final String alumno  = activity.getResources().getString(R.string.tv_misprein_nombre)+" "+prein.getNombre()+" "+prein.getPrimerApellido()+" "+prein.getSegundoApellido();
            final String escuela  = activity.getResources().getString(R.string.tv_misprein_escuela)+" "+prein.getEscuela();
            final String folio  = activity.getResources().getString(R.string.tv_misprein_folio)+" "+prein.getFolio();
            final String estatusPrein  = activity.getResources().getString(R.string.tv_misprein_estatusPrein)+" "+prein.getStatusPrein();
            // The date is built as day/month/year from the three fields with no zero padding
            // added.
            final String fecha  = activity.getResources().getString(R.string.tv_misprein_fecha)+" "+prein.getDiaRegistro()+"/"+prein.getMesRegistro()+"/"+prein.getAnioRegistro();
            // Turno and nivel use fixed labels rather than resources and are not shown in the row;
            // they only go to the ticket screen.
            final String turno = "Turno: "+prein.getTurno();
            final String nivel = "Nivel: "+prein.getNivel();
            final String linkQR = prein.getLinkQR();




            holder.tvAlumno.setText(alumno);
            holder.tvEscuela.setText(escuela);
            holder.tvFolio.setText(folio);
            holder.tvEstatusPrein.setText(estatusPrein);
            holder.tvFecha.setText(fecha);

            // Evento del área de información
            holder.lLInfo.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Inicializamos el activity boletoPrein el cual nos sirve para que se vea el QR
                    Intent intent = new Intent(activity, BoletoPreinscripcionActivity.class);
                    // The values sent already include their labels, and the key names are the
                    // contract with the receiving activity, so renaming a key here needs the same
                    // change where it is read.
                    intent.putExtra("nombre", alumno);
                    intent.putExtra("escuela", escuela);
                    intent.putExtra("folio", folio);
                    intent.putExtra("turno", turno);
                    intent.putExtra("nivelStr", nivel);
                    intent.putExtra("linkQR", linkQR);
                    activity.startActivity(intent);




                }
            });

        } catch (Exception e) {

            // A failure is only logged, so the row can keep the texts and click listener from its
            // previous binding.
            Log.e("ERROR-TAG", e.toString());
        }
    }

    @Override
    public int getItemCount() {
        // The count is the list's current size, so the caller must notify the adapter after
        // changing the list it passed in.
        return mDataset.size();
    }

}
