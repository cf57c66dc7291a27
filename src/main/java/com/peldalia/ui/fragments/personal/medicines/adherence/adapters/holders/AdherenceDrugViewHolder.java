/*
 * Binds one drug row of a RecyclerView: the constructor wires the name view through ButterKnife
 * and a click handler, and setDrugName fills the row. The handler reads the stored id and group
 * when the click happens, so a recycled holder reports the values from its latest setDrugName
 * call.
 */
package com.peldalia.ui.fragments.personal.medicines.adherence.adapters.holders;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.peldalia.R;
import com.peldalia.datalayer.models.drugs.DrugName;

public class AdherenceDrugViewHolder extends RecyclerView.ViewHolder {

    @BindView(R.id.tvDrugName)
    TextView tvDrugName;

    /**
     * May be null, in which case a click does nothing.
     */
    private OnAdherenceDrugClickListener mListener;
    private String mDrugNameId;
    private DrugName.Group mGroup;

    public AdherenceDrugViewHolder(View itemView, OnAdherenceDrugClickListener listener) {
        super(itemView);

        ButterKnife.bind(this, itemView);

        mListener = listener;
        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mListener != null)
                    mListener.onAdherenceDrugClicked(mDrugNameId, mGroup);
            }
        });
    }

    /**
     * Until this is called, a click reports a null id and a null group.
     */
    public void setDrugName(String name, String drugNameId, DrugName.Group group) {
        mDrugNameId = drugNameId;
        tvDrugName.setText(name);
        mGroup = group;
    }

    public interface OnAdherenceDrugClickListener {
        void onAdherenceDrugClicked(String drugNameId, DrugName.Group group);
    }
}
