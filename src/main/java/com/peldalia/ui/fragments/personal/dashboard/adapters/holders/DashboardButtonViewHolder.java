/*
 * Holds one dashboard button's view. The title and icon are set once from the DashboardButton
 * given at construction, while setInfo and setCount are called on each bind to update the info
 * line and badge. Clicks report that fixed button to the listener.
 */
package com.peldalia.ui.fragments.personal.dashboard.adapters.holders;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.peldalia.R;
import com.peldalia.ui.fragments.personal.dashboard.adapters.DashboardButtonsAdapter.DashboardButton;
import com.peldalia.ui.utils.StringUtils;

public class DashboardButtonViewHolder extends RecyclerView.ViewHolder {
    private final OnDashboardButtonClickedListener mListener;
    private final DashboardButton mDashboardButton;
    private TextView tvInfo;
    private TextView tvCount;
    private View layCount;

    public DashboardButtonViewHolder(View itemView, DashboardButton dashboardButton, OnDashboardButtonClickedListener listener) {
        super(itemView);
        this.mDashboardButton = dashboardButton;
        this.mListener = listener;
        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener is null when none was set before the holder was created; clicks are
                // then ignored.
                if(mListener != null) {
                    mListener.onDashboardButtonClicked(mDashboardButton);
                }
            }
        });
        TextView tvTitle = itemView.findViewById(R.id.tvTitle);
        tvTitle.setText(dashboardButton.getTitleRes());
        ImageView imgIcon = itemView.findViewById(R.id.imgIcon);
        imgIcon.setImageResource(dashboardButton.getIconRes());
        tvInfo = itemView.findViewById(R.id.tvInfo);
        tvCount = itemView.findViewById(R.id.tvCount);
        layCount = itemView.findViewById(R.id.layCount);
    }

    public void setCount(int count) {
        // The badge container is hidden for zero or negative counts, though its text is still
        // updated.
        layCount.setVisibility(count > 0 ? View.VISIBLE : View.GONE);
        tvCount.setText(StringUtils.getCountStr(count));
    }

    public void setInfo(String info) {
        // Null hides the info line entirely instead of showing empty text.
        if(info == null) {
            tvInfo.setVisibility(View.GONE);
        } else {
            tvInfo.setVisibility(View.VISIBLE);
            tvInfo.setText(info);
        }
    }

    public interface OnDashboardButtonClickedListener {
        void onDashboardButtonClicked(DashboardButton dashboardButton);
    }
}
