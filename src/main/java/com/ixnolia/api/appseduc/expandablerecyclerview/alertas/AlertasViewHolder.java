/*
 * Binds one alert row: the field name goes into a text view, and the grade code picks a label
 * string and a face icon. The codes ED, NE and RA are matched without regard to case; any other
 * value clears the label and shows a transparent image. onBind reads from an Alertas, while
 * setCalificacion takes the name and grade directly and is the method the adapter calls.
 */
package com.ixnolia.api.appseduc.expandablerecyclerview.alertas;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixnolia.api.appseduc.R;
import com.thoughtbot.expandablerecyclerview.viewholders.ChildViewHolder;

public class AlertasViewHolder extends ChildViewHolder {

    private TextView campo;
    private TextView calificacion;
    private ImageView icon;

    /**
     * Looks up the three row views once, so each later bind only changes their contents.
     */
    public AlertasViewHolder(View alertaView) {
        super(alertaView);
        campo = (TextView) alertaView.findViewById(R.id.tv_elementlistalerta_campo);
        calificacion = (TextView) alertaView.findViewById(R.id.tv_elementlistalerta_calif);
        icon = (ImageView) alertaView.findViewById(R.id.iv_elementlistalerta_icon);
    }

    public void onBind(Alertas alertas) {
        campo.setText(alertas.getMateria());

        // Each branch calls getCalificacion again, and every call reformats the grade through
        // Texto.unDecimal; the result must be non-null for equalsIgnoreCase.
        if (alertas.getCalificacion().equalsIgnoreCase("ED")) {
            calificacion.setText(R.string.alert_ed);
            icon.setImageResource(R.drawable.ic_meh);
        } else if (alertas.getCalificacion().equalsIgnoreCase("NE")) {
            calificacion.setText(R.string.alert_ne);
            icon.setImageResource(R.drawable.ic_smile);
        } else if (alertas.getCalificacion().equalsIgnoreCase("RA")) {
            calificacion.setText(R.string.alert_ra);
            icon.setImageResource(R.drawable.ic_frown);
        } else {
            // Both views are reset because rows are recycled; without this, an earlier row's label
            // and icon would stay visible.
            calificacion.setText("");
            icon.setImageResource(android.R.color.transparent);

        }
    }

    public void setCalificacion(String materia, String cal) {
        campo.setText(materia);

        // cal must not be null, since equalsIgnoreCase is called on it; for example, "ra" matches
        // RA and shows the alert_ra text with the frown icon.
        if (cal.equalsIgnoreCase("ED")) {
            calificacion.setText(R.string.alert_ed);
            icon.setImageResource(R.drawable.ic_meh);
        } else if (cal.equalsIgnoreCase("NE")) {
            calificacion.setText(R.string.alert_ne);
            icon.setImageResource(R.drawable.ic_smile);
        } else if (cal.equalsIgnoreCase("RA")) {
            calificacion.setText(R.string.alert_ra);
            icon.setImageResource(R.drawable.ic_frown);
        } else {
            calificacion.setText("");
            icon.setImageResource(android.R.color.transparent);

        }
    }
}
