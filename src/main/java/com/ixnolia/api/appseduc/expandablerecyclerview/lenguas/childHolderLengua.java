/*
 * Child row holder for the language list. It keeps no views of its own.
 */
package com.ixnolia.api.appseduc.expandablerecyclerview.lenguas;

import android.view.View;

import com.bignerdranch.expandablerecyclerview.ViewHolder.ChildViewHolder;

public class childHolderLengua extends ChildViewHolder {
    public childHolderLengua(View itemView) {
        super(itemView);
    }
}
