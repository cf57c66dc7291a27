/*
 * Shows one parameter as a name label and an on/off switch, and reports each switch change to the
 * callback along with the stored position. setParameterData sets the switch before attaching the
 * listener, so setting it in code is not reported as a user change. clear detaches the listener
 * before resetting the switch to off, for the same reason.
 */
package com.peldalia.ui.activities.tests.adapters.holders;

import android.view.View;
import android.widget.CompoundButton;
import android.widget.Switch;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.peldalia.R;
import com.peldalia.datalayer.models.tests.NewTestParameterData;
import com.peldalia.ui.activities.tests.adapters.NewTestParameterCallback;

public class NewTestBooleanValueViewHolder extends NewTestBaseParameterViewHolder implements CompoundButton.OnCheckedChangeListener {

    @BindView(R.id.tvName)
    TextView tvName;
    @BindView(R.id.swValue)
    Switch swValue;

    private final NewTestParameterCallback mCallback;

    public NewTestBooleanValueViewHolder(View view, NewTestParameterCallback callback) {
        super(view);
        mCallback = callback;
        ButterKnife.bind(this, view);
    }

    @Override
    public void setParameterData(int position, NewTestParameterData data) {
        super.setParameterData(position, data);
        tvName.setText(data.getName());

        swValue.setChecked(data.getValueBoolean());
        initListeners();
    }

    private void initListeners() {
        swValue.setOnCheckedChangeListener(this);
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // With a null callback a toggle only changes the switch itself.
        if(mCallback != null) {
            mCallback.onBooleanValueChanged(getParamPosition(), isChecked);
        }
    }

    @Override
    public void clear() {
        swValue.setOnCheckedChangeListener(null);
        // Runs after the listener is removed, so turning the switch off here is not reported to
        // the callback.
        swValue.setChecked(false);
    }
}
