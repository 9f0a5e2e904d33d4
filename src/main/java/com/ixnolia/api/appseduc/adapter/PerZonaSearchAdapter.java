/*
 * Binds school search results into rows of the element_list_per_gral_search layout, the same
 * layout and view IDs that PerGralSearchAdapter uses. A tap returns the chosen school's id, CCT,
 * name, shift and shift id in a RESULT_OK Intent and finishes the hosting activity. Unlike
 * PerGralSearchAdapter, it sends no OpcionEsc extra.
 */
package com.ixnolia.api.appseduc.adapter;

import android.app.Activity;
import android.content.Intent;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.ixnolia.api.appseduc.R;
import com.ixnolia.api.appseduc.domain.FiltroEscuelaDomain;

import java.util.ArrayList;

public class PerZonaSearchAdapter extends RecyclerView.Adapter<PerZonaSearchAdapter.ViewHolder> {
    /**
     * The caller's list is kept by reference, so its owner's changes show up in getItemCount.
     */
    private ArrayList<FiltroEscuelaDomain> mDataset;
    /**
     * The activity whose result is set and which is closed when a row is tapped.
     */
    private Activity activity;

    public static class ViewHolder extends RecyclerView.ViewHolder {
        public TextView tvCCT, tvNombre, tvTurno, tvTipo, tvCupo;
        public LinearLayout escuelaLayout;

        /**
         * The IDs carry the pergral prefix because this row layout is shared with
         * PerGralSearchAdapter.
         */
        public ViewHolder(LinearLayout v) {
            super(v);
            tvCCT = v.findViewById(R.id.tv_elementlistpergral_cct);
            tvNombre = v.findViewById(R.id.tv_elementlistpergral_nombre);
            tvTurno = v.findViewById(R.id.tv_elementlistpergral_turno);
            tvTipo = v.findViewById(R.id.tv_elementlistpergral_tipoesc);
            tvCupo = v.findViewById(R.id.tv_elementlistpergral_cupo);
            escuelaLayout = v.findViewById(R.id.lLayout_elementlistpergral);
        }
    }

    // Provide a suitable constructor (depends on the kind of dataset)
    public PerZonaSearchAdapter(ArrayList<FiltroEscuelaDomain> mDataset, Activity activity) {
        this.mDataset = mDataset;
        this.activity = activity;
    }

    // Create new views (invoked by the layout manager)
    @Override
    public PerZonaSearchAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        // create a new view
        LinearLayout v = (LinearLayout) LayoutInflater.from(parent.getContext())
                .inflate(R.layout.element_list_per_gral_search, parent, false);
        return new ViewHolder(v);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {
        try {
            // Captured by the lambda below, so each tap refers to the school bound at this
            // position.
            final FiltroEscuelaDomain escuela = mDataset.get(position);
            holder.tvNombre.setText(escuela.getNombreEscuela());
            holder.tvCCT.setText(escuela.getCct());
            holder.tvTipo.setText(escuela.getTipoEscuela());
            holder.tvTurno.setText(escuela.getTurno());
            holder.tvCupo.setText(escuela.getCupoActual());

            // The lambda replaces any listener from an earlier bind of this recycled row.
            holder.escuelaLayout.setOnClickListener(v -> {
                //enviar a la actividad principal, la escuela elegida
                Intent intent = new Intent();
                // The receiving screen has to read these exact keys.
                intent.putExtra("idEscuela", escuela.getIdEscuela());
                intent.putExtra("cct", escuela.getCct());
                intent.putExtra("nombreEscuela", escuela.getNombreEscuela());
                intent.putExtra("turnoEscuela", escuela.getTurno());
                intent.putExtra("turnoIdEscuela", escuela.getIdTurno());

                // Setting the result before finish makes sure it is delivered when the activity
                // closes.
                activity.setResult(Activity.RESULT_OK, intent);
                activity.finish();
            });
        } catch (Exception error) {
            // Exceptions are logged under ERROR-TAG, and the rest of the row's setup is skipped.
            Log.e("ERROR-TAG", error.toString());
        }
    }

    // Return the size of your dataset (invoked by the layout manager)
    @Override
    public int getItemCount() {
        // The size is read from the shared list each time the layout manager asks.
        return mDataset.size();
    }
}
