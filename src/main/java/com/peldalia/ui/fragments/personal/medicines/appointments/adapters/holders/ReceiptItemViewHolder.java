/*
 * Shows one receipt in a list, with its name, doctor name and date, and marks receipts that are
 * new. The owner fills the row through separate setters. setReceiptId and setIsNew store the state
 * that onItemClicked later passes to the listener. setIsNew also switches the background, the icon
 * visibility and the bold name style.
 */
package com.peldalia.ui.fragments.personal.medicines.appointments.adapters.holders;

import android.graphics.Typeface;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.peldalia.R;
import com.peldalia.ui.fragments.personal.medicines.appointments.adapters.ReceiptsAdapter;

public class ReceiptItemViewHolder extends RecyclerView.ViewHolder {

    @BindView(R.id.imgIcon) View imgIcon;
    @BindView(R.id.layItem) View layItem;
    @BindView(R.id.tvName) TextView tvName;
    @BindView(R.id.tvDoctorName) TextView tvDoctorName;
    @BindView(R.id.tvDate) TextView tvDate;

    /**
     * May be null; taps are then ignored.
     */
    private final ReceiptsAdapter.OnReceiptItemClickListener mListener;
    private String mReceiptId;
    /**
     * Reported with the id on click and used to choose the new or normal styling.
     */
    private boolean mIsNew;

    public ReceiptItemViewHolder(View itemView, ReceiptsAdapter.OnReceiptItemClickListener listener) {
        super(itemView);
        ButterKnife.bind(this, itemView);

        mListener = listener;
    }

    /**
     * A tap reaches the listener only after setReceiptId has given a non-null id. Until then the
     * row does nothing.
     */
    @OnClick(R.id.layItem)
    void onItemClicked() {
        if (mListener != null && mReceiptId != null) {
            mListener.onReceiptItemClicked(mReceiptId, mIsNew);
        }
    }

    public void setName(String name) {
        tvName.setText(name);
    }

    public void setDoctorName(String doctorName) {
        tvDoctorName.setText(doctorName);
    }

    public void setDate(String date) {
        tvDate.setText(date);
    }

    public void setReceiptId(String id) {
        mReceiptId = id;
    }

    /**
     * Sets both styles explicitly in each case, so a recycled row shown as new and then as old
     * loses its accent background, icon and bold name.
     */
    public void setIsNew(boolean isNew) {
        mIsNew = isNew;

        layItem.setBackgroundColor(layItem.getResources().getColor(isNew ? R.color.accentBackground : R.color.mainBackground));
        imgIcon.setVisibility(isNew ? View.VISIBLE : View.GONE);
        tvName.setTypeface(null, isNew ? Typeface.BOLD : Typeface.NORMAL);
    }

}
