/*
 * Wraps a child row view for the language list and looks up no views of its own.
 */
package com.ixnolia.api.appseduc.expandablerecyclerview.idiomas;

import android.view.View;

import com.bignerdranch.expandablerecyclerview.ViewHolder.ChildViewHolder;

public class childHolderIdioma extends ChildViewHolder {
    public childHolderIdioma(View itemView) {
        super(itemView);
    }
}
