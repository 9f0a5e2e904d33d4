package com.ixnolia.api.appseduc.adapter;

import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.ixnolia.api.appseduc.R;
import com.ixnolia.api.appseduc.activity.registration.AutoVinculacionActivity;
import com.ixnolia.api.appseduc.domain.HijoPorConfirmarDomain;

import java.util.ArrayList;

/**
 * Adaptador para la lista de alumnos por vincular
 */
public class AutoVinculacionAdapter extends RecyclerView.Adapter<AutoVinculacionAdapter.ViewHolder>
{
    /**
     * The list is held by reference. The checked selection is not stored here but in a static
     * collection on AutoVinculacionActivity.
     */
    private ArrayList<HijoPorConfirmarDomain> mDataset;

    /**
     * Clase que representa un elemento de la lista
     */
    public static class ViewHolder extends RecyclerView.ViewHolder
    {
        //campos respectivos de un item
        public TextView tvNombre;
        public TextView tvEscuela;
        public TextView tvGYG;
        public CheckBox cBox;

        public ViewHolder(LinearLayout v)
        {
            super(v);
            tvNombre = v.findViewById(R.id.tv_autovinculacion_nombre);
            tvEscuela = v.findViewById(R.id.tv_autovinculacion_escuela);
            tvGYG = v.findViewById(R.id.tv_autovinculacion_gyg);
            cBox = v.findViewById(R.id.cb_autovinculacion);
        }
    }
    //Constructor
    public AutoVinculacionAdapter(ArrayList<HijoPorConfirmarDomain> myDataset)
    {
        mDataset = myDataset;
    }

    @Override
    public AutoVinculacionAdapter.ViewHolder onCreateViewHolder(ViewGroup parent,
                                                              int viewType)
    {
        // create a new view
        //Carga XML de item
        LinearLayout lL = (LinearLayout) LayoutInflater.from(parent.getContext())
                .inflate(R.layout.element_list_autovinculacion, parent, false);

        ViewHolder vh = new ViewHolder(lL);
        return vh;
    }

    // Reemplaza el contenido de la vista con el elemento del dataset en la posición indicada
    @Override
    public void onBindViewHolder(final ViewHolder holder, int position)
    {
        // hijo.getEscuela() is dereferenced without a null check. A null school throws here and is
        // only logged, leaving the row partly bound.
        try
        {
            // - obtiene el elemento desde nuestro dataset en el position especificado
            final HijoPorConfirmarDomain hijo = mDataset.get(position);

            //Colocar Nombre completo del hijo
            String nombreCompleto = ""
                    + (hijo.getNombre() != null ? hijo.getNombre() : "") + " "
                    + (hijo.getPrimerApellido() != null ? hijo.getPrimerApellido() : "") + " "
                    + (hijo.getSegundoApellido() != null ? hijo.getSegundoApellido() : "");
            holder.tvNombre.setText(nombreCompleto);

            //Colocar nombre de la escuela y su turno si se tiene
            String detallesEscuela =""
                    +(hijo.getEscuela().getNombre() != null ? hijo.getEscuela().getNombre() : "")+" "
                    +(hijo.getEscuela().getTurno() != null ? hijo.getEscuela().getTurno() : "");


            holder.tvEscuela.setText(detallesEscuela);

            //Colocar grado y grupo si se tiene
            String gradoYGrupo =""
                    +(hijo.getEscuela().getGrado() != null ? hijo.getEscuela().getGrado() : "")+", "
                    +(hijo.getEscuela().getGrupo() != null ? hijo.getEscuela().getGrupo() : "");

            holder.tvGYG.setText(gradoYGrupo);


            // The previous bind's listener is detached first, so showing this child's state on a
            // recycled row leaves the earlier child's id in the selection.
            holder.cBox.setOnCheckedChangeListener(null);
            holder.cBox.setChecked(AutoVinculacionActivity.idsALumnosAVincular.contains(Integer.valueOf(hijo.getId())));
            holder.cBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

                    if (isChecked)
                    {
                        // An Integer is passed rather than an int, so if the collection is a List,
                        // remove deletes by value, not by index.
                        AutoVinculacionActivity.idsALumnosAVincular.add(Integer.valueOf(hijo.getId()));
                    }
                    else
                    {
                        AutoVinculacionActivity.idsALumnosAVincular.remove(Integer.valueOf(hijo.getId()));
                    }
                }
            });

        }
        catch(Exception e)
        {
            Log.e("ERROR-TAG", e.toString());
        }
    }

    @Override
    public int getItemCount()
    {
        return mDataset.size();
    }
}
