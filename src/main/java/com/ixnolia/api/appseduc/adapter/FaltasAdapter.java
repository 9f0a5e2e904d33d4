/*
 * Lists absence records in a RecyclerView, one row per FaltasDomain with its partial, absence
 * count and subject plus club. A colour bar in each row turns red when the count is above zero and
 * stays dark gray otherwise. The adapter keeps the caller's list reference, and binding sets every
 * shown value again, because holders are reused.
 */
package com.ixnolia.api.appseduc.adapter;

import android.graphics.Color;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.ixnolia.api.appseduc.R;
import com.ixnolia.api.appseduc.domain.FaltasDomain;

import java.util.ArrayList;

public class FaltasAdapter extends RecyclerView.Adapter<FaltasAdapter.ViewHolder> {

    // Guarda las vistas de cada registro de faltas en un objeto llamado ViewHolder
    public static class ViewHolder extends RecyclerView.ViewHolder {

        public TextView tvMateria;
        public TextView tvFaltas;
        public TextView tvParcial;
        public LinearLayout llExpandArea;
        public View viewT;
        /**
         * The cast in onCreateViewHolder requires the row layout's root to be a ConstraintLayout.
         */
        public ViewHolder(ConstraintLayout v) {
            super(v);
            tvFaltas = (TextView) v.findViewById(R.id.tv_falta);
            tvParcial = (TextView) v.findViewById(R.id.tv_parcial);
            tvMateria        = (TextView) v.findViewById(R.id.tv_materia);
            viewT        = v.findViewById(R.id.viewT);
        }
    }

    private int expandedPosition = -1;

    private ArrayList <FaltasDomain> mDataset;

    public FaltasAdapter(ArrayList<FaltasDomain> myDataset) {
        mDataset = myDataset;
    }

    @Override
    public FaltasAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.element_list_faltas, parent, false);
        return new ViewHolder((ConstraintLayout) v);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {
        try {

            // Obtén el elemento de la posición
            final FaltasDomain faltas = mDataset.get(position);

            // Obtén los datos referentes a dicha posición
            String parcial = "Parcial: "+faltas.getParcial();
            int numFaltas = faltas.getFaltas();
            String textoFaltas =  "Faltas: "+faltas.getFaltas();
            // Subject and club are joined with a space, so a null club is printed as the word null
            // after the subject.
            String textoMateria =  "Materia: "+faltas.getMateria() +" " + faltas.getClub();
            // The bar is reset to dark gray before the check because holders are recycled: a
            // holder that last showed a row with absences would otherwise stay red for a row with
            // none.
            holder.viewT.setBackgroundColor(Color.DKGRAY);

            String cualquier = (String) holder.tvParcial.getText();
            // Both branches set the same three texts and differ only in the bar colour: 2 absences
            // gives red, 0 keeps the dark gray set above.
            if (numFaltas > 0){
                holder.tvParcial.setText(parcial);
                holder.tvFaltas.setText(textoFaltas);
                holder.tvMateria.setText(textoMateria);
                holder.viewT.setBackgroundColor(Color.RED);


            }
            else {
                holder.tvParcial.setText(parcial);
                holder.tvFaltas.setText(textoFaltas);
                holder.tvMateria.setText(textoMateria);
            }


        } catch (Exception e) {

            // Failures are only logged, so a row that throws keeps its previous content.
            Log.e("ERROR-TAG", e.toString());
        }
    }

    @Override
    public int getItemCount() {
        return mDataset.size();
    }
}
