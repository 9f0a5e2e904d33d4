/*
 * Header row for a grades group: it shows the group title and switches an arrow icon when the
 * library expands or collapses the group.
 */
package com.ixnolia.api.appseduc.expandablerecyclerview.calificaciones;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixnolia.api.appseduc.R;
import com.thoughtbot.expandablerecyclerview.models.ExpandableGroup;
import com.thoughtbot.expandablerecyclerview.viewholders.GroupViewHolder;

public class ParcialViewHolder extends GroupViewHolder {

    private TextView parcialName;
    private ImageView arrow;


    public ParcialViewHolder(View itemView) {
        super(itemView);
        parcialName = (TextView) itemView.findViewById(R.id.tv_elementlistcalif_parcial);
        arrow = (ImageView) itemView.findViewById(R.id.iv_elementlistparcial_arrow);
        // Starts with the down arrow, which matches a collapsed group.
        arrow.setImageResource(R.drawable.ic_arrow_down);
    }

    public void setParcialName(ExpandableGroup group) {
        parcialName.setText(group.getTitle());
    }

    @Override
    public void expand() {
        // Called by the library when the group opens; the up arrow marks it as open, and collapse
        // below sets it back to down.
        if (arrow != null)
            arrow.setImageResource(R.drawable.ic_arrow_up);
    }

    @Override
    public void collapse() {
        if (arrow != null)
            arrow.setImageResource(R.drawable.ic_arrow_down);
    }
}
