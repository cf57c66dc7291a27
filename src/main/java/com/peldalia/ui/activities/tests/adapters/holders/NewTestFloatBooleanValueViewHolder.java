/*
 * Row for a numeric parameter with a unit chosen from a spinner and a switch, swNotDefined, that
 * turns editing of the value off. The holder itself listens to the spinner, the switch and the
 * value field, and each change goes to the callback with the stored position. setParameterData
 * rebuilds the unit adapter from the data's value names and selects the stored unit before
 * attaching listeners. clear detaches the listeners before resetting the views.
 */
package com.peldalia.ui.activities.tests.adapters.holders;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.Switch;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.peldalia.R;
import com.peldalia.datalayer.models.tests.NewTestParameterData;
import com.peldalia.datalayer.models.tests.TestValueName;
import com.peldalia.ui.activities.tests.adapters.NewTestParameterCallback;
import com.peldalia.ui.utils.StringUtils;
import com.peldalia.utils.adapters.CustomSpinnerAdapter;

import java.util.List;

public class NewTestFloatBooleanValueViewHolder extends NewTestBaseParameterViewHolder implements AdapterView.OnItemSelectedListener, CompoundButton.OnCheckedChangeListener, TextWatcher {

    @BindView(R.id.tvName) TextView tvName;
    @BindView(R.id.etValue) EditText etValue;
    @BindView(R.id.spMeasure)
    Spinner spMeasure;
    @BindView(R.id.swNotDefined)
    Switch swNotDefined;

    private final NewTestParameterCallback mCallback;
    private MeasureAdapter mMeasureAdapter;

    public NewTestFloatBooleanValueViewHolder(View view, NewTestParameterCallback callback) {
        super(view);
        mCallback = callback;
        ButterKnife.bind(this, view);
    }

    @Override
    public void setParameterData(int position, NewTestParameterData data) {
        super.setParameterData(position, data);
        tvName.setText(data.getName());
        setValue(data.getValue());
        // The data's boolean drives two things: true checks the switch and disables the value
        // field.
        swNotDefined.setChecked(data.getValueBoolean());
        etValue.setEnabled(!data.getValueBoolean());

        // A new adapter is built on each bind because each parameter brings its own list of value
        // names.
        mMeasureAdapter = new MeasureAdapter(spMeasure.getContext(), data.getTestValueNames());
        spMeasure.setAdapter(mMeasureAdapter);
        // Passing false selects the stored index without animating the change.
        spMeasure.setSelection(data.getSelectedMeasurePosition(), false);

        initListeners();
    }

    private void initListeners() {
        spMeasure.setOnItemSelectedListener(this);
        etValue.addTextChangedListener(this);
        swNotDefined.setOnCheckedChangeListener(this);
    }

    @Override
    public void onItemSelected(AdapterView<?> adapterView, View view, int position, long i) {
        // getItem can return null for a position; that selection is ignored. Otherwise the
        // callback receives both the list index and the chosen entry's server id.
        TestValueName item = mMeasureAdapter.getItem(position);

        if(item == null) {
            return;
        }

        if(mCallback != null) {
            mCallback.onMeasurePositionSelected(getParamPosition(), position, item.getServerId());
        }
    }

    private void setValue(float value) {
        // Zero becomes empty text. Other values are formatted by unitToString to DECIMAL_PLACES
        // digits.
        String stringValue = (value != 0) ? StringUtils.unitToString(value, DECIMAL_PLACES) : null;
        etValue.setText(stringValue);
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        if(mCallback != null) {
            mCallback.onBooleanValueChanged(getParamPosition(), isChecked);
        }

        // Runs even with no callback, so whether the field can be edited always follows the
        // switch: checked means disabled.
        etValue.setEnabled(!isChecked);
    }

    @Override
    public void onNothingSelected(AdapterView<?> adapterView) {}

    @Override
    public void clear() {
        etValue.removeTextChangedListener(this);
        spMeasure.setOnItemSelectedListener(null);
        swNotDefined.setOnCheckedChangeListener(null);

        // Removing the adapter drops the previous parameter's unit list from the spinner before
        // the holder is reused.
        spMeasure.setAdapter(null);

        etValue.setText(null);
        // The switch listener was already removed above, so turning the switch off here is not
        // reported.
        swNotDefined.setChecked(false);
    }

    @Override
    public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

    }

    @Override
    public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

    }

    @Override
    public void afterTextChanged(Editable editable) {
        // Sends the trimmed field text on every edit, including partial input such as "1." while
        // the user is typing.
        mCallback.onFloatValueChanged(getParamPosition(), etValue.getText().toString().trim());
    }

    /**
     * Spinner adapter that labels each value name with its measure string.
     */
    private class MeasureAdapter extends CustomSpinnerAdapter<TestValueName> {

        public MeasureAdapter(Context context, List<TestValueName> items) {
            super(context, items);
        }

        @Override
        public String getItemText(TestValueName obj) {
            return obj.getMeasure();
        }
    }
}
