/*
 * Binds one measure row: the holder shows a text and a check mark, and reports the row's id
 * through the callback when the whole row is tapped. The adapter must call setId during binding
 * before a click can be reported.
 */
package com.peldalia.ui.fragments.personal.tests.charts;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.peldalia.R;

public class TestValueMeasureViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener  {

    private final TestValueMeasureItemCallback mCallback;
    private TextView tvText;
    private View imgIsChecked;
    private String mId;

    public interface TestValueMeasureItemCallback {
        void onClicked(String id);
    }

    public TestValueMeasureViewHolder(View itemView, TestValueMeasureItemCallback callback) {
        super(itemView);
        mCallback = callback;
        itemView.setOnClickListener(this);
        tvText = itemView.findViewById(R.id.tvText);
        imgIsChecked = itemView.findViewById(R.id.imgCheck);
    }

    @Override
    public void onClick(View view) {
        // Clicks on a row not yet bound with an id, or on a holder created without a callback, are
        // ignored.
        if (mCallback != null && mId != null) {
            mCallback.onClicked(mId);
        }
    }

    public void setId(String id) {
        mId = id;
    }

    public void setText(String text) {
        tvText.setText(text);
    }

    public void setSelected(boolean isSelected) {
        // GONE rather than INVISIBLE, so an unselected row keeps no space for the check mark.
        imgIsChecked.setVisibility(isSelected ? View.VISIBLE : View.GONE);
    }
}
