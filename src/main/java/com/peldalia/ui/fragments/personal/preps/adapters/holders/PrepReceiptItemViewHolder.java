/*
 * Shows one receipt in a list, with name, doctor name and date set as given text, and styles it as
 * new or seen. Tapping the row sends the stored receipt id and new flag to the listener passed to
 * the constructor. A tap before setReceiptId has supplied an id is ignored.
 */
package com.peldalia.ui.fragments.personal.preps.adapters.holders;

import android.graphics.Typeface;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.peldalia.R;
import com.peldalia.ui.fragments.personal.preps.adapters.PrepReceiptsAdapter;

public class PrepReceiptItemViewHolder extends RecyclerView.ViewHolder {

    @BindView(R.id.layItem)
    View layItem;
    @BindView(R.id.imgIcon)
    View imgIcon;
    @BindView(R.id.tvName)
    TextView tvName;
    @BindView(R.id.tvDoctorName)
    TextView tvDoctorName;
    @BindView(R.id.tvDate)
    TextView tvDate;


    public PrepReceiptItemViewHolder(View view, PrepReceiptsAdapter.OnReceiptItemClickListener listener) {
        super(view);

        ButterKnife.bind(this, view);

        mListener = listener;
    }

    @OnClick(R.id.layItem)
    void onItemClicked() {
        // With no id yet, or no listener, the tap does nothing.
        if (mListener != null && mReceiptId != null) {
            mListener.onReceiptItemClicked(mReceiptId, mIsNew);
        }
    }

    public void setName(String name) {
        this.tvName.setText(name);
    }

    public void setDoctorName(String doctorName) {
        this.tvDoctorName.setText(doctorName);
    }

    public void setDate(String date) {
        this.tvDate.setText(date);
    }

    public void setReceiptId(String receiptId) {
        mReceiptId = receiptId;
    }

    public void setIsNew(boolean isNew) {
        // New receipts get the accent background, a visible icon and a bold name. Seen ones get
        // the main background, a collapsed icon and normal weight.
        int bgColor = isNew? R.color.accentBackground : R.color.mainBackground;
        layItem.setBackgroundColor(layItem.getResources().getColor(bgColor));

        imgIcon.setVisibility(isNew? View.VISIBLE : View.GONE);
        tvName.setTypeface(null, isNew? Typeface.BOLD : Typeface.NORMAL);

        // The flag stored here is the one sent on the next click, so it always matches the latest
        // styling.
        mIsNew = isNew;
    }


    private       boolean           mIsNew;
    private       String            mReceiptId;
    private final PrepReceiptsAdapter.OnReceiptItemClickListener mListener;
}
