// Stand-in for thoughtbot expandable-recyclerview 1.4 (AndroidX): the holder of a group row (the adapter makes a tap on the row toggle the group and calls expand/collapse).
package com.thoughtbot.expandablerecyclerview.viewholders;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public abstract class GroupViewHolder extends RecyclerView.ViewHolder {

    public GroupViewHolder(View itemView) {
        super(itemView);
    }

    /** Called when the group is shown expanded (after a tap, and on bind). */
    public void expand() {
    }

    /** Called when the group is shown collapsed (after a tap, and on bind). */
    public void collapse() {
    }
}
