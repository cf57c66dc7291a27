/*
 * Shows one row of a list as a checkbox and reports the user's toggles, keyed by the row's stored
 * id, to the listener given at construction.
 */
package com.peldalia.ui.activities.resistance.adapters.holders;

import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;

import androidx.recyclerview.widget.RecyclerView;

import com.peldalia.R;

public class EditResistanceViewHolder extends RecyclerView.ViewHolder implements CompoundButton.OnCheckedChangeListener {
    private CheckBox cbCheck;
    private final OnResistanceChangeListener mListener;
    private String mDrugNameId;

    public EditResistanceViewHolder(View itemView, OnResistanceChangeListener listener) {
        super(itemView);
        mListener = listener;
        cbCheck = (CheckBox) itemView.findViewById(R.id.cbCheck);
    }

    public void setName(String name) {
        cbCheck.setText(name);
    }

    /**
     * Detaches the listener while setting the state so that rebinding a row does not report a
     * change. Reattaching afterwards is also the only place the listener is installed, so toggles
     * are not reported until this has run once.
     */
    public void setChecked(boolean checked) {
        cbCheck.setOnCheckedChangeListener(null);
        cbCheck.setChecked(checked);
        cbCheck.setOnCheckedChangeListener(this);
    }

    public void setDrugNameId(String drugNameId) {
        mDrugNameId = drugNameId;
    }

    @Override
    public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
        // No report is made before an id has been set.
        if (mListener != null && mDrugNameId != null) {
            mListener.onResistanceCheckedChanged(mDrugNameId, b);
        }
    }

    public interface OnResistanceChangeListener {
        void onResistanceCheckedChanged(String id, boolean selected);
    }
}
