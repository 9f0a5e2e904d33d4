/*
 * Shows a list of schools with their quota figures in a RecyclerView. onCreateViewHolder inflates
 * one row per holder, the ViewHolder looks up its seven text views once, and onBindViewHolder
 * fills them from the FiltroEscuelaDomain at the bound position. The adapter keeps the caller's
 * list reference rather than a copy, so the caller must notify the adapter after changing that
 * list.
 */
package com.ixnolia.api.appseduc.adapter;

import android.app.Activity;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.ixnolia.api.appseduc.R;
import com.ixnolia.api.appseduc.domain.FiltroEscuelaDomain;

import java.util.ArrayList;

public class ConsultaCupoSearchAdapter extends RecyclerView.Adapter<ConsultaCupoSearchAdapter.ViewHolder> {

    // Guarda las vistas de cada escuela de la lista en un objeto llamado ViewHolder
    public static class ViewHolder extends RecyclerView.ViewHolder {

        public TextView tvCCT;
        public TextView tvNombre;
        public TextView tvTurno;
        public TextView tvTipo;
        public TextView tvCupoMax;
        public TextView tvCupoActual;
        public TextView tvCupoDisponible;
        /**
         * The cast in onCreateViewHolder requires the row layout's root to be a LinearLayout;
         * doing the lookups here means binding never repeats them.
         */
        public ViewHolder(LinearLayout v) {
            super(v);
            tvCCT          = (TextView) v.findViewById(R.id.tv_elementlistcc_cct);
            tvNombre       = (TextView) v.findViewById(R.id.tv_elementlistcc_nombre);
            tvTurno        = (TextView) v.findViewById(R.id.tv_elementlistcc_turno);
            tvTipo         = (TextView) v.findViewById(R.id.tv_elementlistcc_tipoesc);
            tvCupoMax      = (TextView) v.findViewById(R.id.tv_elementlistcc_cupo);
            tvCupoActual   = (TextView) v.findViewById(R.id.tv_elementlistcc_cupo2);
            tvCupoDisponible = (TextView) v.findViewById(R.id.tv_elementlistcc_cupo3);
        }
    }


    private ArrayList <FiltroEscuelaDomain> mDataset;
    private Activity activity;

    public ConsultaCupoSearchAdapter(ArrayList<FiltroEscuelaDomain> myDataset, Activity activity) {
        mDataset = myDataset;
        this.activity = activity;
    }

    @Override
    public ConsultaCupoSearchAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        // Passing parent with attachToRoot false lets the root's layout params apply while leaving
        // the attaching to RecyclerView, which does it itself.
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.elment_list_consulta_cupo_search, parent, false);
        return new ViewHolder((LinearLayout) v);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {
        // Any exception while binding, such as an out-of-range position or a missing TextView, is
        // only logged, and the row keeps whatever text its recycled holder showed before.
        try {

            // Obtén el elemento de la posición
            final FiltroEscuelaDomain filtro = mDataset.get(position);

            // Obtén los datos referentes a dicha posición
            holder.tvNombre.setText(filtro.getNombreEscuela());
            holder.tvCCT.setText(filtro.getCct());
            holder.tvTipo.setText(filtro.getTipoEscuela());
            // Values are joined to fixed labels by string concatenation, so a null turno shows as
            // "Turno: null".
            holder.tvTurno.setText("Turno: "+filtro.getTurno());
            holder.tvCupoMax.setText("CupoMax: "+filtro.getCupoMax());
            holder.tvCupoActual.setText("CupoActual: "+filtro.getCupoActual());
            holder.tvCupoDisponible.setText("Cupo Disponible: "+filtro.getCupoDisponible());


        } catch (Exception e) {

            Log.e("ERROR-TAG", e.toString());
        }
    }

    @Override
    public int getItemCount() {
        // The count is the list's current size, so rows appear only after the adapter is notified
        // of a change.
        return mDataset.size();
    }

}
