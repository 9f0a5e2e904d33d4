/*
 * Fills a RecyclerView with the user's students, one row per AlumnoListaDomain in the given list
 * and in the same order. Each bound row shows the full name, the school and shift, the grade,
 * level and group, and a badge counting that student's notifications from NotificacionDataSource.
 * Tapping the info area passes the student and the activity to HomeMyStudentsActivity.verAlumno.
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
import com.ixnolia.api.appseduc.activity.HomeMyStudentsActivity;
import com.ixnolia.api.appseduc.dataaccess.local.NotificacionDataSource;
import com.ixnolia.api.appseduc.domain.AlumnoListaDomain;

import java.util.ArrayList;

/**
 * Adaptador para la vista principal
 */
public class AlumnosMainAdapter extends RecyclerView.Adapter<AlumnosMainAdapter.ViewHolder>
{
    /**
     * The caller's list is kept itself, so getItemCount always reflects its current size.
     */
    private ArrayList<AlumnoListaDomain> mDataset;
    /**
     * Serves as the source of label strings, as the context for the notification query and as the
     * argument to verAlumno.
     */
    private Activity activity;

    /**
     * Clase que representa un elemento de la lista
     */
    public static class ViewHolder extends RecyclerView.ViewHolder
    {
        //campos respectivos de un item
        public TextView tvNombre;
        public TextView tvEscuela;
        public TextView tvGYG;
        public TextView tvNotifications;
        public LinearLayout lLInfo;

        /**
         * Expects the inflated item layout whose root is a LinearLayout, as produced in
         * onCreateViewHolder.
         */
        public ViewHolder(LinearLayout v)
        {
            super(v);
            tvNombre = v.findViewById(R.id.tv_alumnomain_nombre);
            tvEscuela = v.findViewById(R.id.tv_alumnomain_escuela);
            tvGYG = v.findViewById(R.id.tv_alumnomain_gyg);
            tvNotifications = v.findViewById(R.id.tv_alumnomain_notifications);
            lLInfo = v.findViewById(R.id.lLayout_alumnomain_info);
        }
    }
    //Constructor
    public AlumnosMainAdapter(ArrayList<AlumnoListaDomain> myDataset, Activity act)
    {
        mDataset = myDataset;
        activity = act;
    }

    @Override
    public AlumnosMainAdapter.ViewHolder onCreateViewHolder(ViewGroup parent,
                                                          int viewType)
    {
        // create a new view
        //Carga XML de item
        LinearLayout lL = (LinearLayout) LayoutInflater.from(parent.getContext())
                .inflate(R.layout.element_list_my_student, parent, false);

        return new ViewHolder(lL);
    }

    // Reemplaza el contenido de la vista con el elemento del dataset en la posición indicada
    @Override
    public void onBindViewHolder(final ViewHolder holder, int position)
    {
        try
        {
        // - obtiene el elemento desde nuestro dataset en el position especificado
            final AlumnoListaDomain hijo = mDataset.get(position);

            //Colocar Nombre completo del hijo
            String nombreCompleto = ""
                    + (hijo.getNombre() != null ? hijo.getNombre() : "") + " "
                    + (hijo.getPrimerApellido() != null ? hijo.getPrimerApellido() : "") + " "
                    + (hijo.getSegundoApellido() != null ? hijo.getSegundoApellido() : "");
            // Null name parts become empty strings, but the separating spaces stay: "Ana", "Ruiz"
            // and null give "Ana Ruiz ".
            holder.tvNombre.setText(nombreCompleto);

            //Colocar nombre de la escuela y su turno si se tiene
            String detallesEscuela =""
                    +(hijo.getEscuela() != null ? hijo.getEscuela() : "")+" "
                    +(hijo.getTurno() != null ? activity.getString(R.string.lbl_turno)+hijo.getTurno()+"." : "");


            // The shift part is the lbl_turno label, then the shift, then a period. With both the
            // school and the shift null, the text is a single space.
            holder.tvEscuela.setText(detallesEscuela);

            //Colocar grado y grupo si se tiene
            String gradoYGrupo =""
                    +(hijo.getGrado() != null ? hijo.getGrado() : "")+" de "
                    +(hijo.getNivel() != null ? hijo.getNivel() : "")+", "
                    +(hijo.getGrupo() != null ? activity.getString(R.string.lbl_grupo)+" "+hijo.getGrupo() : "");

            // For example, grade "3", level "Primaria" and group "B" give "3 de Primaria, "
            // followed by the lbl_grupo label and " B". When all three are null, the text is " de
            // , ".
            holder.tvGYG.setText(gradoYGrupo);
            long cantidad = 0;
            //COLOCA EL NUMERO DE NOTIFICACIONES ACTIVAS POR CADA HIJO
            NotificacionDataSource notificacionDataSource = new NotificacionDataSource(activity);
            // The count is queried from the local data source on every bind, on the thread that
            // binds the row.
            cantidad = notificacionDataSource.countIndividualNotification(hijo.getIdAlumno());

            // The badge is made visible first, because a recycled row may have been hidden by an
            // earlier bind.
            holder.tvNotifications.setVisibility(View.VISIBLE);
            // A count above 9 shows "+9", a count from 1 to 9 shows the number, and zero or less
            // hides the badge. INVISIBLE hides it but keeps its space in the layout.
            if(cantidad > 9)
                holder.tvNotifications.setText("+9");
            else if(cantidad <= 0)
            {
                holder.tvNotifications.setText("");
                holder.tvNotifications.setVisibility(View.INVISIBLE);
            }
            else
            {
                holder.tvNotifications.setText(cantidad+"");
            }

            // The listener is replaced on every bind, so a recycled row opens the student it
            // currently shows.
            holder.lLInfo.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    HomeMyStudentsActivity.verAlumno(hijo, activity);
                }
            });
        }
        catch(Exception e)
        {
            // Any exception during binding is only logged, so the row keeps whatever views were
            // already set, possibly from an earlier item.
            Log.e("ERROR-TAG", e.toString());
        }
    }

    @Override
    public int getItemCount()
    {
        return mDataset.size();
    }
}
