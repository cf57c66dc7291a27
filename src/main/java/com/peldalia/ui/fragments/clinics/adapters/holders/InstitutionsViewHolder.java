/*
 * Shows one institution row with its name and an address line that may start with a distance, and
 * reports taps as the institution's id. setAddress and setDistance each store their value and
 * rebuild the whole address line, so they can be called in either order and each call keeps the
 * other's value. onClick forwards the id only when both a listener and an id are set.
 */
package com.peldalia.ui.fragments.clinics.adapters.holders;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.peldalia.R;
import com.peldalia.utils.DistanceUtils;

public class InstitutionsViewHolder extends RecyclerView.ViewHolder
        implements View.OnClickListener {
    public static final String DISTANCE_ADDRESS_DIVIDER = " \u2022 ";
    private final OnInstitutionItemClickListener mListener;
    private String mInstitutionId;
    private TextView tvName, tvAddress;
    private LinearLayout llDivider;
    /**
     * -1 means no distance is known. Any negative value leaves the distance out of the address
     * line, while 0 counts as known.
     */
    private float mDistance = -1.0f;
    private String mAddress = null;

    public InstitutionsViewHolder(View itemView, OnInstitutionItemClickListener listener) {
        super(itemView);
        mListener = listener;

        tvName = itemView.findViewById(R.id.tvName);
        tvAddress = itemView.findViewById(R.id.tvAddress);
        llDivider = itemView.findViewById(R.id.layDivider);

        itemView.setOnClickListener(this);
    }

    public void setName(String name) {
        tvName.setText(name);
    }

    public void setAddress(String address) {
        mAddress = address;
        updateAddressView();
    }

    public void setDistance(float distance) {
        mDistance = distance;
        updateAddressView();
    }

    private void updateAddressView() {
        String address = mAddress == null ? "" : mAddress; // Empty string safety
        // With distance 1.5 and address "Main St" the line is the formatted distance from
        // DistanceUtils, then " • ", then "Main St". With distance -1 it is just "Main St". With a
        // null address and a known distance it ends at the divider.
        String val = mDistance >= 0
                ? DistanceUtils.formatDistance(tvAddress.getContext(), mDistance) + DISTANCE_ADDRESS_DIVIDER
                : "";

        tvAddress.setText(val + address);
    }

    public void setDividerVisibility(boolean visible) {
        llDivider.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    public String getInstitutionId() {
        return mInstitutionId;
    }

    public void setInstitutionId(String id) {
        mInstitutionId = id;
    }

    @Override
    public void onClick(View v) {

        if (mListener != null && mInstitutionId != null) {
            mListener.onInstitutionItemClicked(mInstitutionId);
        }
    }

    public interface OnInstitutionItemClickListener {
        void onInstitutionItemClicked(String institutionId);
    }
}
