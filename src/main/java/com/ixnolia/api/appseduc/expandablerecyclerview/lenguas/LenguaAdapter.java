/*
 * Shows native languages as check-box rows in an expandable RecyclerView. The checked state lives
 * in the shared FichaTecnicaFragmentAdapter.nativeLanguagesArray list, not in the views. Binding
 * reads the flag at the row's position, and each click flips that same entry, so the list must
 * have an entry for every parent position, in the same order. Child holders are inflated from the
 * same layout but bound with nothing.
 */
package com.ixnolia.api.appseduc.expandablerecyclerview.lenguas;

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

public class LenguaAdapter extends ExpandableRecyclerAdapter<parentHolderLengua, childHolderLengua> {
    private LayoutInflater mInflater;
    private Context context;

    public LenguaAdapter(Context context, List<ILN_Domain> parentItemList) {
        super(parentItemList);
        mInflater=LayoutInflater.from(context);
        this.context=context;
    }

    @Override
    public parentHolderLengua onCreateParentViewHolder(ViewGroup viewGroup) {
        View view=mInflater.inflate(R.layout.element_list_paises,viewGroup,false);
        return new parentHolderLengua(view);
    }

    @Override
    public childHolderLengua onCreateChildViewHolder(ViewGroup viewGroup) {
        View view=mInflater.inflate(R.layout.element_list_paises,viewGroup,false);
        return new childHolderLengua(view);
    }

    @Override
    public void onBindParentViewHolder(final parentHolderLengua parentViewHolder, final int position, ParentListItem parentListItem) {
        // The bound item supplies only the name; the checked state comes from the shared list
        // below.
        final ILN_Domain iln_domain=(ILN_Domain)parentListItem;
        parentViewHolder.tvLenguaName.setText(iln_domain.getName());
        // Setting the box from the shared list by position means a recycled row shows the state
        // stored for this position, not the state of the row it last displayed.
        parentViewHolder.cbx.setChecked(FichaTecnicaFragmentAdapter.nativeLanguagesArray.get(position).isCheck());
        parentViewHolder.cbx.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ILN_Domain iln_domain= FichaTecnicaFragmentAdapter.nativeLanguagesArray.get(position);
                iln_domain.setCheck(!iln_domain.isCheck());
                FichaTecnicaFragmentAdapter.nativeLanguagesArray.set(position,iln_domain);

            }
        });
    }

    @Override
    public void onBindChildViewHolder(childHolderLengua childViewHolder, int position, Object childListItem) {
    }

}
