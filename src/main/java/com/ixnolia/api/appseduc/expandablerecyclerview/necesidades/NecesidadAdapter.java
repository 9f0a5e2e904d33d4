/*
 * Shows special needs as check-box rows in an expandable RecyclerView. Each row's checked flag is
 * kept in the shared FichaTecnicaFragmentAdapter.specialNeedsArray list and not in the view.
 * Binding reads the flag at the row position, and a click inverts that entry, so the list needs an
 * entry for every parent position, matching the adapter's order. Child holders are created from
 * the same layout but receive no data.
 */
package com.ixnolia.api.appseduc.expandablerecyclerview.necesidades;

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

public class NecesidadAdapter extends ExpandableRecyclerAdapter<parentHolderNecesidad, childHolderNecesidad> {
    private LayoutInflater mInflater;
    private Context context;

    public NecesidadAdapter(Context context, List<ILN_Domain> parentItemList) {
        super(parentItemList);
        mInflater=LayoutInflater.from(context);
        this.context=context;
    }

    @Override
    public parentHolderNecesidad onCreateParentViewHolder(ViewGroup viewGroup) {
        View view=mInflater.inflate(R.layout.element_list_paises,viewGroup,false);
        return new parentHolderNecesidad(view);
    }

    @Override
    public childHolderNecesidad onCreateChildViewHolder(ViewGroup viewGroup) {
        View view=mInflater.inflate(R.layout.element_list_paises,viewGroup,false);
        return new childHolderNecesidad(view);
    }

    @Override
    public void onBindParentViewHolder(final parentHolderNecesidad parentViewHolder, final int position, ParentListItem parentListItem) {
        // The bound item provides only the name text; the checked flag is read from the shared
        // list instead.
        final ILN_Domain iln_domain=(ILN_Domain)parentListItem;
        parentViewHolder.tvNecesidadName.setText(iln_domain.getName());
        // Reading the flag by position keeps a recycled row from showing the check state of
        // whichever need it displayed before.
        parentViewHolder.cbx.setChecked(FichaTecnicaFragmentAdapter.specialNeedsArray.get(position).isCheck());
        parentViewHolder.cbx.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ILN_Domain iln_domain= FichaTecnicaFragmentAdapter.specialNeedsArray.get(position);
                iln_domain.setCheck(!iln_domain.isCheck());
                FichaTecnicaFragmentAdapter.specialNeedsArray.set(position,iln_domain);

            }
        });
    }

    @Override
    public void onBindChildViewHolder(childHolderNecesidad childViewHolder, int position, Object childListItem) {
    }

}
