package com.ixnolia.api.appseduc.adapter;

import android.app.Activity;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.ixnolia.api.appseduc.R;
import com.ixnolia.api.appseduc.domain.ILN_Domain;

import java.util.ArrayList;

/**
 * Shows the entries as checkboxes. The check state lives in each list item, not in the views, so
 * it survives recycling.
 */
public class PaisesAdapter extends RecyclerView.Adapter<PaisesAdapter.ViewHolder> {
    private ArrayList<ILN_Domain> mDataset;
    private Activity activity;

    public static class ViewHolder extends RecyclerView.ViewHolder {
        public TextView tvPaisName;
        public LinearLayout lLInfo;
        public CheckBox cbx;

        public ViewHolder(LinearLayout v) {
            super(v);
            tvPaisName = v.findViewById(R.id.tv_elementlistpais_name);
            lLInfo = v.findViewById(R.id.lLayout_elementlistpais);
            cbx = v.findViewById(R.id.checkbox_element);
        }
    }

    // Provide a suitable constructor (depends on the kind of dataset)
    public PaisesAdapter(ArrayList<ILN_Domain> mDataset, Activity activity) {
        this.mDataset = mDataset;
        this.activity = activity;
    }

    // Create new views (invoked by the layout manager)
    @Override
    public PaisesAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        // create a new view
        LinearLayout v = (LinearLayout) LayoutInflater.from(parent.getContext())
                .inflate(R.layout.element_list_paises, parent, false);
        return new ViewHolder(v);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {
        try {
            final ILN_Domain idioma = mDataset.get(position); //final, necesario para usarse debajo
            holder.tvPaisName.setText(idioma.getName());
            // detach the listener of a recycled holder so it does not update the previous item
            holder.cbx.setOnCheckedChangeListener(null);
            holder.cbx.setChecked(idioma.isCheck());

            holder.cbx.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    // Updates the first entry whose id matches. With duplicate ids, only that
                    // first entry changes, which need not be idioma itself. The break stops after
                    // one match.
                    for(int i = 0; i < mDataset.size(); i++){
                        if(mDataset.get(i).getId() == idioma.getId()){
                            mDataset.get(i).setCheck(isChecked);
                            break;
                        }
                    }
                }
            });
        } catch (Exception error) {
            Log.e("ERROR-TAG", error.toString());
        }
    }
    // Return the size of your dataset (invoked by the layout manager)
    @Override
    public int getItemCount() {
        return mDataset.size();
    }
}
