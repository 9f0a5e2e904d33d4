/*
 * Holds the name text and the check box of a special-needs row. Both fields are public so that
 * NecesidadAdapter can set the name and attach its click handler directly.
 */
package com.ixnolia.api.appseduc.expandablerecyclerview.necesidades;

import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import com.bignerdranch.expandablerecyclerview.ViewHolder.ParentViewHolder;
import com.ixnolia.api.appseduc.R;

public class parentHolderNecesidad extends ParentViewHolder {
    public TextView tvNecesidadName;
    public CheckBox cbx;
    public parentHolderNecesidad(View itemView) {
        super(itemView);
        tvNecesidadName=(TextView)itemView.findViewById(R.id.tv_elementlistpais_name);
        cbx=(CheckBox)itemView.findViewById(R.id.checkbox_element);
    }
}
