/*
 * Holds a language row's name text and checkbox as public fields, which IdiomaAdapter sets and
 * wires directly on each bind.
 */
package com.ixnolia.api.appseduc.expandablerecyclerview.idiomas;

import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import com.bignerdranch.expandablerecyclerview.ViewHolder.ParentViewHolder;
import com.ixnolia.api.appseduc.R;

public class parentHolderIdioma extends ParentViewHolder {
    public TextView tvIdiomaName;
    /**
     * IdiomaAdapter sets this from the shared languages list on each bind.
     */
    public CheckBox cbx;

    public parentHolderIdioma(View itemView) {
        super(itemView);
        tvIdiomaName = itemView.findViewById(R.id.tv_elementlistpais_name);
        cbx = itemView.findViewById(R.id.checkbox_element);
    }
}
