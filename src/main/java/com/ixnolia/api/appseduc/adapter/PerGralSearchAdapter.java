/*
 * Shows school search results, one row per school with its CCT, name, shift, type and current
 * capacity. Tapping a row packs that school's id, CCT, name, shift and shift id, plus the value
 * held in PeriodoGeneralSearchActivity.opcionEsc, into a result Intent. It then sets RESULT_OK on
 * the hosting activity and finishes it, so the choice goes back to the screen that started that
 * activity for a result.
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
import com.ixnolia.api.appseduc.activity.preinscripciones.PeriodoGeneralSearchActivity;
import com.ixnolia.api.appseduc.domain.FiltroEscuelaDomain;

import java.util.ArrayList;

public class PerGralSearchAdapter extends RecyclerView.Adapter<PerGralSearchAdapter.ViewHolder> {
    /**
     * The caller's list itself is kept, so getItemCount follows whatever its owner changes.
     */
    private ArrayList<FiltroEscuelaDomain> mDataset;
    /**
     * This activity receives the result and is closed on a tap, so it should be the one started
     * for a result.
     */
    private Activity activity;

    /**
     * Looks up the row's views once per inflated row, so later binds only set text and the click
     * listener.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {
        public TextView tvCCT, tvNombre, tvTurno, tvTipo, tvCupo;
        public LinearLayout escuelaLayout;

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
    public PerGralSearchAdapter(ArrayList<FiltroEscuelaDomain> mDataset, Activity activity) {
        this.mDataset = mDataset;
        this.activity = activity;
    }

    // Create new views (invoked by the layout manager)
    @Override
    public PerGralSearchAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        // create a new view
        LinearLayout v = (LinearLayout) LayoutInflater.from(parent.getContext())
                .inflate(R.layout.element_list_per_gral_search, parent, false);
        return new ViewHolder(v);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {
        try {
            // The final local lets the click listener below capture this row's school.
            final FiltroEscuelaDomain escuela = mDataset.get(position);
            holder.tvNombre.setText(escuela.getNombreEscuela());
            holder.tvCCT.setText(escuela.getCct());
            holder.tvTipo.setText(escuela.getTipoEscuela());
            holder.tvTurno.setText(escuela.getTurno());
            holder.tvCupo.setText(escuela.getCupoActual());

            // Each bind replaces the listener, so a recycled row sends the school it currently
            // shows, not an earlier one.
            holder.escuelaLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    //enviar a la actividad principal, la escuela elegida
                    Intent intent = new Intent();
                    // These extra keys are the contract with the receiving screen, which has to
                    // read the same names.
                    intent.putExtra("idEscuela", escuela.getIdEscuela());
                    intent.putExtra("cct", escuela.getCct());
                    intent.putExtra("nombreEscuela", escuela.getNombreEscuela());
                    intent.putExtra("turnoEscuela", escuela.getTurno());
                    intent.putExtra("turnoIdEscuela", escuela.getIdTurno());
                    // The static field is read when the row is tapped, not when it is bound, so
                    // the value current at tap time is sent.
                    intent.putExtra("OpcionEsc", PeriodoGeneralSearchActivity.opcionEsc);

                    // The result is set before finish so that it goes back with the closing
                    // activity.
                    activity.setResult(Activity.RESULT_OK, intent);
                    activity.finish();
                }
            });
        } catch (Exception error) {
            // A failure while binding is logged under ERROR-TAG, and the rest of this row's setup,
            // including its listener, is skipped.
            Log.e("ERROR-TAG", error.toString());
        }
    }

    // Return the size of your dataset (invoked by the layout manager)
    @Override
    public int getItemCount() {
        // The count is read from the shared list on every call.
        return mDataset.size();
    }
}
