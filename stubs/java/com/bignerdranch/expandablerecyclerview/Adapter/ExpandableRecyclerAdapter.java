// Stand-in for bignerdranch expandable-recyclerview 2.1.1 (AndroidX): a RecyclerView adapter showing parent rows and, under each expanded parent, its child rows; tapping a parent row toggles it.
package com.bignerdranch.expandablerecyclerview.Adapter;

import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bignerdranch.expandablerecyclerview.Model.ParentListItem;
import com.bignerdranch.expandablerecyclerview.ViewHolder.ChildViewHolder;
import com.bignerdranch.expandablerecyclerview.ViewHolder.ParentViewHolder;

import java.util.Collections;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Set;

public abstract class ExpandableRecyclerAdapter<PVH extends ParentViewHolder, CVH extends ChildViewHolder>
        extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private static final int TYPE_PARENT = 0;
    private static final int TYPE_CHILD = 1;

    private final List<? extends ParentListItem> parentItemList;
    // Parents are told apart by identity: two equal items are still two rows.
    private final Set<ParentListItem> expanded = Collections.newSetFromMap(new IdentityHashMap<>());

    public ExpandableRecyclerAdapter(List<? extends ParentListItem> parentItemList) {
        this.parentItemList = parentItemList;
        for (ParentListItem parent : parentItemList) {
            if (parent.isInitiallyExpanded()) expanded.add(parent);
        }
    }

    public abstract PVH onCreateParentViewHolder(ViewGroup parentViewGroup);

    public abstract CVH onCreateChildViewHolder(ViewGroup childViewGroup);

    /** position is the row's adapter position (parent and child rows counted together). */
    public abstract void onBindParentViewHolder(PVH parentViewHolder, int position, ParentListItem parentListItem);

    /** position is the row's adapter position (parent and child rows counted together). */
    public abstract void onBindChildViewHolder(CVH childViewHolder, int position, Object childListItem);

    @Override
    public int getItemCount() {
        int count = 0;
        for (ParentListItem parent : parentItemList) {
            count += 1 + (expanded.contains(parent) ? children(parent).size() : 0);
        }
        return count;
    }

    @Override
    public int getItemViewType(int position) {
        return locate(position)[1] < 0 ? TYPE_PARENT : TYPE_CHILD;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int viewType) {
        if (viewType == TYPE_PARENT) {
            final PVH holder = onCreateParentViewHolder(viewGroup);
            holder.itemView.setOnClickListener(v -> {
                int position = holder.getAdapterPosition();
                if (position != RecyclerView.NO_POSITION) toggleParent(position);
            });
            return holder;
        }
        return onCreateChildViewHolder(viewGroup);
    }

    @SuppressWarnings("unchecked")
    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        int[] at = locate(position);
        ParentListItem parent = parentItemList.get(at[0]);
        if (at[1] < 0) {
            onBindParentViewHolder((PVH) holder, position, parent);
        } else {
            onBindChildViewHolder((CVH) holder, position, children(parent).get(at[1]));
        }
    }

    // Expands or collapses the parent whose row is at position, inserting or removing its child rows.
    private void toggleParent(int position) {
        ParentListItem parent = parentItemList.get(locate(position)[0]);
        int count = children(parent).size();
        if (expanded.remove(parent)) {
            if (count > 0) notifyItemRangeRemoved(position + 1, count);
        } else {
            expanded.add(parent);
            if (count > 0) notifyItemRangeInserted(position + 1, count);
        }
    }

    private static List<?> children(ParentListItem parent) {
        List<?> list = parent.getChildItemList();
        return list != null ? list : Collections.emptyList();
    }

    // {parent index, child index (-1 for the parent row itself)} of an adapter position.
    private int[] locate(int position) {
        int rest = position;
        for (int p = 0; p < parentItemList.size(); p++) {
            ParentListItem parent = parentItemList.get(p);
            if (rest == 0) return new int[]{p, -1};
            rest--;
            if (expanded.contains(parent)) {
                int count = children(parent).size();
                if (rest < count) return new int[]{p, rest};
                rest -= count;
            }
        }
        throw new IndexOutOfBoundsException("No row at position " + position);
    }
}
