// Stand-in for bignerdranch expandable-recyclerview 2.1.1 (AndroidX): the holder of a parent row (the adapter makes a tap on the row expand or collapse it).
package com.bignerdranch.expandablerecyclerview.ViewHolder;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public class ParentViewHolder extends RecyclerView.ViewHolder {

    public ParentViewHolder(View itemView) {
        super(itemView);
    }
}
