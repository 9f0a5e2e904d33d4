/*
 * Lists languages as parent rows, each with a checkbox, and keeps each row's checked state in
 * FichaTecnicaFragmentAdapter.languagesArray rather than in the row. Binding reads the state from
 * that list at the row's position. A click flips the stored flag and writes it back, so the list
 * must have an entry at every position the adapter binds.
 */
package com.ixnolia.api.appseduc.expandablerecyclerview.idiomas;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.bignerdranch.expandablerecyclerview.Adapter.ExpandableRecyclerAdapter;
import com.bignerdranch.expandablerecyclerview.Model.ParentListItem;
import com.ixnolia.api.appseduc.R;
import com.ixnolia.api.appseduc.adapter.FichaTecnicaFragmentAdapter;
import com.ixnolia.api.appseduc.domain.ILN_Domain;

import java.util.List;

public class IdiomaAdapter extends ExpandableRecyclerAdapter<parentHolderIdioma, childHolderIdioma> {

    private LayoutInflater mInflater;
    private Context context;

    /**
     * Items must be ILN_Domain, because parent binding casts to it.
     */
    public IdiomaAdapter(Context context, List<ILN_Domain> parentItemList) {
        super(parentItemList);
        mInflater = LayoutInflater.from(context);
        this.context = context;
    }

    @Override
    public parentHolderIdioma onCreateParentViewHolder(ViewGroup parentViewGroup) {
        View parentView = mInflater.inflate(R.layout.element_list_paises, parentViewGroup, false);
        return new parentHolderIdioma(parentView);
    }

    @Override
    public childHolderIdioma onCreateChildViewHolder(ViewGroup childViewGroup) {
        View view = mInflater.inflate(R.layout.element_list_paises, childViewGroup, false);
        return new childHolderIdioma(view);
    }

    @Override
    public void onBindParentViewHolder(parentHolderIdioma parentViewHolder, final int position, ParentListItem parentListItem) {
        parentViewHolder.tvIdiomaName.setText(((ILN_Domain) parentListItem).getName());

        // Reading the flag on every bind stops a recycled checkbox from showing the previous row's
        // state.
        parentViewHolder.cbx.setChecked(FichaTecnicaFragmentAdapter.languagesArray.get(position).isCheck());

        parentViewHolder.cbx.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Flips the stored flag at the same position: for example, an unchecked language
                // becomes checked and is set back into the list.
                ILN_Domain domain = FichaTecnicaFragmentAdapter.languagesArray.get(position);
                domain.setCheck(!domain.isCheck());
                FichaTecnicaFragmentAdapter.languagesArray.set(position, domain);
            }
        });
    }

    /**
     * Child rows are bound with no data.
     */
    @Override
    public void onBindChildViewHolder(childHolderIdioma idiomaChildViewHolder, int position, Object childListItem) {

    }
}
