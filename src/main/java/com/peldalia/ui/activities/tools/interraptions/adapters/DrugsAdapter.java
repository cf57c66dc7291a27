/*
 * Shows drug names as checkbox rows and keeps a list of the server ids the user has checked. Every
 * row holder reports toggles through one shared listener, which adds the id to the selection list
 * or removes it. Binding reads that list back to set each row's checkbox. setDrugNames and
 * setSelected swap in a new backing list and redraw every row.
 */
package com.peldalia.ui.activities.tools.interraptions.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.peldalia.R;
import com.peldalia.datalayer.models.drugs.DrugName;
import com.peldalia.ui.activities.tools.interraptions.adapters.holders.DrugViewHolder;

import java.util.ArrayList;
import java.util.List;

public class DrugsAdapter extends RecyclerView.Adapter<DrugViewHolder> {
    /**
     * Server ids of checked drugs, null until the first add or a setSelected call; add keeps it
     * free of duplicates.
     */
    private List<String> mSelected;
    private List<DrugName> mDrugNames;

    private LayoutInflater mInflater;

    public DrugsAdapter(@NonNull Context context) {
        mInflater = LayoutInflater.from(context);
    }

    @NonNull
    @Override
    public DrugViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View root = mInflater.inflate(R.layout.select_drug_item_layout, parent, false);
        // All holders get the same listener, so a toggle in any row updates the one selection
        // list.
        return new DrugViewHolder(root, mDrugChangeListener);
    }

    @Override
    public void onBindViewHolder(@NonNull DrugViewHolder holder, int position) {
        DrugName drug = getItem(position);
        holder.setName(drug.getName());
        String drugNameId = drug.getServerId();
        holder.setDrugNameId(drugNameId);
        // The checked state comes from the selection list rather than from the view, because a
        // recycled holder still shows the previous row's checkbox.
        holder.setChecked(checkChecked(drugNameId));
    }

    public DrugName getItem(int index) {
        // Binding only asks for positions below getItemCount, which is zero while no names are
        // set, so the null list is not read during binding.
        return mDrugNames.get(index);
    }

    @Override
    public int getItemCount() {
        return mDrugNames != null ? mDrugNames.size() : 0;
    }

    public void add(@NonNull String drugNameId) {
        if (mSelected == null) mSelected = new ArrayList<>();
        if (!mSelected.contains(drugNameId)) {
            mSelected.add(drugNameId);
        }
    }

    public void remove(@NonNull String drugNameId) {
        if (mSelected == null) return;
        mSelected.remove(drugNameId);
    }

    private boolean checkChecked(@NonNull String drugNameId) {
        return mSelected != null && mSelected.contains(drugNameId);
    }

    public void setSelected(List<String> selected) {
        // The old list is emptied before the new one is stored by reference, so a caller still
        // holding the previous list sees it cleared.
        if (mSelected != null) mSelected.clear();
        mSelected = selected;
        notifyDataSetChanged();
    }

    public List<String> getSelected() {
        // Returns the live list, not a copy, and it is null if nothing has been checked or set
        // yet.
        return mSelected;
    }

    public void setDrugNames(List<DrugName> drugNameCollection) {
        if (mDrugNames != null) mDrugNames.clear();
        mDrugNames = drugNameCollection;
        notifyDataSetChanged();
    }

    private DrugViewHolder.OnDrugChangeListener mDrugChangeListener = new DrugViewHolder.OnDrugChangeListener() {
        @Override
        public void onDrugCheckedChanged(@NonNull String drugNameId, boolean isChecked) {
            if (isChecked) {
                add(drugNameId);
            } else {
                remove(drugNameId);
            }
        }
    };
}
