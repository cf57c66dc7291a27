/*
 * Holds one checkbox row showing a drug name and passes user toggles, tagged with the row's drug
 * id, to the listener given at construction.
 */
package com.peldalia.ui.activities.tools.interraptions.adapters.holders;

import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.peldalia.R;

public class DrugViewHolder extends RecyclerView.ViewHolder implements CompoundButton.OnCheckedChangeListener {
    private CheckBox cbCheck;
    private @Nullable String mDrugNameId;
    private final @Nullable OnDrugChangeListener mListener;

    public DrugViewHolder(@NonNull View itemView, @Nullable OnDrugChangeListener listener) {
        super(itemView);
        this.mListener = listener;
        this.cbCheck = itemView.findViewById(R.id.cbCheck);
    }

    public void setName(@NonNull String name) {
        cbCheck.setText(name);
    }

    public void setChecked(boolean checked) {
        // The listener is detached while the state is set from data, so binding does not look like
        // a user toggle and change the adapter's selection. It is re-attached afterwards to catch
        // real clicks.
        cbCheck.setOnCheckedChangeListener(null);
        cbCheck.setChecked(checked);
        cbCheck.setOnCheckedChangeListener(this);
    }

    public void setDrugNameId(@NonNull String drugNameId) {
        mDrugNameId = drugNameId;
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Nothing is reported when no listener was given or before setDrugNameId has run.
        if (mListener != null && mDrugNameId != null) {
            mListener.onDrugCheckedChanged(mDrugNameId, isChecked);
        }
    }

    public interface OnDrugChangeListener {
        void onDrugCheckedChanged(@Nullable String drugNameId, boolean isChecked);
    }
}
