/*
 * Shows one building group row with the group title, an icon chosen from that title, and an arrow.
 * The expandable library flips the arrow through expand and collapse as the group opens and
 * closes.
 */
package com.ixnolia.api.appseduc.expandablerecyclerview.infraestructura;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixnolia.api.appseduc.R;
import com.thoughtbot.expandablerecyclerview.models.ExpandableGroup;
import com.thoughtbot.expandablerecyclerview.viewholders.GroupViewHolder;

public class EdificioViewHolder extends GroupViewHolder {
    private ImageView icon;
    private ImageView arrow;
    private TextView edificioName;
    public EdificioViewHolder(View itemView) {
        super(itemView);
        edificioName=(TextView)itemView.findViewById(R.id.tv_elementlistedificio_edificio);
        arrow=(ImageView)itemView.findViewById(R.id.iv_elementlistedificio_arrow);
        // Starts with the down arrow so that a freshly created row reads as collapsed.
        arrow.setImageResource(R.drawable.ic_arrow_down);
        icon=(ImageView)itemView.findViewById(R.id.iv_elementlistedificio_icon);
    }

    public void setParcialName(ExpandableGroup group){
        // Resets the arrow on every bind, so a recycled row does not keep an up arrow left from
        // another group.
        arrow.setImageResource(R.drawable.ic_arrow_down);
        edificioName.setText(group.getTitle());
        // Titles are compared exactly and case-sensitively. For example, "laboratorios" matches
        // none of the three and falls through to the school icon, like any other title.
        if(group.getTitle().equals("Laboratorios")){
            icon.setImageResource(R.drawable.ic_laboratorio);
        }else if(group.getTitle().equals("Talleres")){
            icon.setImageResource(R.drawable.ic_industry);

        }else if(group.getTitle().equals("Anexos")){
            icon.setImageResource(R.drawable.ic_institution);
        }else{
            icon.setImageResource(R.drawable.ic_escuela_verde);
        }
    }

    /**
     * Called by the library when this group opens, and swaps in the up arrow; collapse below
     * restores the down arrow.
     */
    @Override
    public void expand() {
        if(arrow!=null)
        arrow.setImageResource(R.drawable.ic_arrow_up);
    }

    @Override
    public void collapse() {
        if(arrow!=null)
        arrow.setImageResource(R.drawable.ic_arrow_down);
    }
}
