/*
 * Holds the name text and the check box of a language row. The fields are public so that
 * LenguaAdapter sets the text and attaches the click handler directly.
 */
package com.ixnolia.api.appseduc.expandablerecyclerview.lenguas;

import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import com.bignerdranch.expandablerecyclerview.ViewHolder.ParentViewHolder;
import com.ixnolia.api.appseduc.R;

public class parentHolderLengua extends ParentViewHolder {
    public TextView tvLenguaName;
    public CheckBox cbx;
    public parentHolderLengua(View itemView) {
        super(itemView);
        tvLenguaName=(TextView)itemView.findViewById(R.id.tv_elementlistpais_name);
        cbx=(CheckBox)itemView.findViewById(R.id.checkbox_element);
    }
}
