/*
 * Child row holder for the special-needs list. It holds no views of its own.
 */
package com.ixnolia.api.appseduc.expandablerecyclerview.necesidades;

import android.view.View;

import com.bignerdranch.expandablerecyclerview.ViewHolder.ChildViewHolder;

public class childHolderNecesidad extends ChildViewHolder {
    public childHolderNecesidad(View itemView) {
        super(itemView);
    }
}
