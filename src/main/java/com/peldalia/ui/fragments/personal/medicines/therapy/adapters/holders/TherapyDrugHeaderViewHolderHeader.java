/*
 * Holds a RecyclerView section header row whose only content is a title TextView, filled once from
 * a string resource id when the holder is created.
 */
package com.peldalia.ui.fragments.personal.medicines.therapy.adapters.holders;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.peldalia.R;

public class TherapyDrugHeaderViewHolderHeader extends RecyclerView.ViewHolder {
	@BindView(R.id.tvTitle)
	TextView tvTitle;

	public TherapyDrugHeaderViewHolderHeader(View v, int headerTitleId) {
		super(v);
		ButterKnife.bind(this, v);
		tvTitle.setText(headerTitleId);
	}
}
