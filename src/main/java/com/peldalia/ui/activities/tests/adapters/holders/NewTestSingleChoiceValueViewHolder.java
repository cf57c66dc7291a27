/*
 * Binds one single-choice test parameter to a row. setParameterData rebuilds the radio group from
 * the parameter's variants, giving each button its index as id and the variant's server id as tag,
 * then attaches this holder as the group's listener. Checking a button sends the callback a
 * one-element list holding that server id and shows the clear button. The clear button unchecks
 * every button with the listener detached, then reports onClearClicked for the same position.
 */
package com.peldalia.ui.activities.tests.adapters.holders;

import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.peldalia.R;
import com.peldalia.datalayer.models.tests.NewTestParameterData;
import com.peldalia.datalayer.models.tests.TestValueNameVariant;
import com.peldalia.ui.activities.tests.adapters.NewTestParameterCallback;

import java.util.ArrayList;
import java.util.List;

public class NewTestSingleChoiceValueViewHolder extends NewTestBaseParameterViewHolder implements RadioGroup.OnCheckedChangeListener {
    @BindView(R.id.tvName)
    TextView tvName;
    @BindView(R.id.rgVariants)
    RadioGroup rgVariants;
    @BindView(R.id.btnClear)
    View btnClear;

    /**
     * May be null; every use is guarded, so without it the holder only updates its own views.
     */
    private final NewTestParameterCallback mCallback;

    public NewTestSingleChoiceValueViewHolder(View itemView, NewTestParameterCallback callback) {
        super(itemView);
        mCallback = callback;
        ButterKnife.bind(this, itemView);
    }

    @Override
    public void setParameterData(int position, NewTestParameterData parameterData) {
        super.setParameterData(position, parameterData);

        tvName.setText(parameterData.getName());
        // Hidden on each bind so the row starts without it; it is shown again only when
        // onCheckedChanged runs.
        btnClear.setVisibility(View.GONE);

        // Drops the buttons left from an earlier bind of this reused holder before the new
        // variants are added.
        rgVariants.removeAllViews();
        List<TestValueNameVariant> variantList = parameterData.getVariants();
        if (variantList != null) {
            // button id is the variant index, used to find the button in onCheckedChanged
            for (int i = 0; i < variantList.size(); i++) {
                TestValueNameVariant variant = variantList.get(i);
                RadioButton rb = new RadioButton(rgVariants.getContext());
                rb.setText(variant.getValue());
                // The tag holds the server id that onCheckedChanged reports, and it is read back
                // there with a String cast.
                rb.setTag(variant.getServerId());
                rb.setId(i);
                rgVariants.addView(rb);
            }
        }
        initListeners();
    }

    @OnClick(R.id.btnClear)
    void onClearClicked() {
        btnClear.setVisibility(View.GONE);
        // Detached while unchecking so onCheckedChanged does not run during the reset, where it
        // would report a selection and show the clear button again.
        rgVariants.setOnCheckedChangeListener(null);
        for (int i = 0; i < rgVariants.getChildCount(); i++) {
            View child = rgVariants.getChildAt(i);
            if (child instanceof RadioButton) {
                ((RadioButton) child).setChecked(false);
            }
        }
        rgVariants.setOnCheckedChangeListener(this);
        if (mCallback != null) {
            mCallback.onClearClicked(getParamPosition());
        }
    }

    private void initListeners() {
        rgVariants.setOnCheckedChangeListener(this);
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        if (mCallback != null) {
            // checkedId equals the child index because setParameterData gave each button its index
            // as id; checking the third button gives checkedId 2, so getChildAt(2) returns it.
            String itemId = (String)group.getChildAt(checkedId).getTag();
            List<String> selectedItemsIds = new ArrayList<>();
            selectedItemsIds.add(itemId);
            mCallback.onVariantsValueChanged(getParamPosition(), selectedItemsIds);
        }
        btnClear.setVisibility(View.VISIBLE);
    }
}
