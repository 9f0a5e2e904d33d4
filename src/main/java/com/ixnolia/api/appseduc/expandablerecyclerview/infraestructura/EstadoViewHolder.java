/*
 * Fills a child row with an Estado's quantity, its type and a face icon for its condition. Both
 * onBind and setEstado do this work: onBind reads an Estado directly, and setEstado takes the
 * three strings. The adapter calls setEstado.
 */
package com.ixnolia.api.appseduc.expandablerecyclerview.infraestructura;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixnolia.api.appseduc.R;
import com.thoughtbot.expandablerecyclerview.viewholders.ChildViewHolder;

public class EstadoViewHolder extends ChildViewHolder {
    private ImageView icon;
    private TextView tipo;
    private TextView cantidad;
    public EstadoViewHolder(View itemView) {
        super(itemView);
        tipo=(TextView)itemView.findViewById(R.id.tv_elementlistinfra_tipo);
        cantidad=(TextView)itemView.findViewById(R.id.tv_elementlistinfra_cantidad);
        icon=(ImageView)itemView.findViewById(R.id.iv_elementlistinfra_estado);
    }

    public void onBind(Estado estado){
        cantidad.setText(estado.getCantidad());
        tipo.setText(estado.getTipo());
        // The condition is matched ignoring case, so "BUENO" and "bueno" both give the smile. A
        // value other than the three leaves the icon as it already was.
        if(estado.getEstado().equalsIgnoreCase("Bueno")){
            icon.setImageResource(R.drawable.ic_smile);
        }else if(estado.getEstado().equalsIgnoreCase("Malo")){
            icon.setImageResource(R.drawable.ic_frown);
        }else if(estado.getEstado().equalsIgnoreCase("Regular")){
            icon.setImageResource(R.drawable.ic_meh);
        }
    }

    /**
     * Parameters arrive as quantity, condition, type, and the adapter passes them in that order
     * from the Estado getters.
     */
    public void setEstado(String cantidad,String estad, String tip){
        this.cantidad.setText(cantidad);
        this.tipo.setText(tip);
        if(estad.equalsIgnoreCase("Bueno")){
            icon.setImageResource(R.drawable.ic_smile);
        }else if(estad.equalsIgnoreCase("Malo")){
            icon.setImageResource(R.drawable.ic_frown);
        }else if(estad.equalsIgnoreCase("Regular")){
            icon.setImageResource(R.drawable.ic_meh);
        }
    }

}
