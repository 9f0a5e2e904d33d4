/*
 * Shows a group header's title and an arrow that points down when collapsed and up when expanded.
 * The arrow switches in the expand and collapse hooks that the library calls when the group
 * toggles.
 */
package com.ixnolia.api.appseduc.expandablerecyclerview.calificaciones.preescolar;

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
        parcialName = itemView.findViewById(R.id.tv_elementlistcalif_parcial);
        arrow = itemView.findViewById(R.id.iv_elementlistparcial_arrow);
        // Every new header starts with the collapsed arrow.
        arrow.setImageResource(R.drawable.ic_arrow_down);
    }

    public void setParcialName(ExpandableGroup group) {
        parcialName.setText(group.getTitle());
    }

    /**
     * Only the arrow image changes here; the library adds and removes the child rows.
     */
    @Override
    public void expand() {
        if (arrow != null)
            arrow.setImageResource(R.drawable.ic_arrow_up);
    }

    @Override
    public void collapse() {
        if (arrow != null)
            arrow.setImageResource(R.drawable.ic_arrow_down);
    }
}
