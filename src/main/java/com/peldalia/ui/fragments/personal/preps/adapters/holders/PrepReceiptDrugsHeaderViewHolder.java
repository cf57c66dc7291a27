/*
 * Shows a section title for one drug group, taken from the group's string resource. The title is
 * set once in the constructor, so a holder stays tied to the group it was made for.
 */
package com.peldalia.ui.fragments.personal.preps.adapters.holders;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.peldalia.R;
import com.peldalia.datalayer.models.drugs.DrugName;

public class PrepReceiptDrugsHeaderViewHolder extends RecyclerView.ViewHolder {

    @BindView(R.id.tvTitle)
    TextView tvTitle;

    public PrepReceiptDrugsHeaderViewHolder(View view, DrugName.Group group) {
        super(view);

        ButterKnife.bind(this, view);

        tvTitle.setText(group.getTitleRes());
    }
}
