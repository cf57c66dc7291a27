/*
 * Row for a numeric parameter with a unit chosen from a spinner; it follows the same flow as the
 * variant with the switch, minus the switch. The holder is both the spinner listener and the value
 * field's text watcher. setParameterData fills the name and value, installs an adapter of the
 * data's value names with the stored unit selected, and then attaches itself as listener; clear
 * detaches before emptying. It uses the shared MeasureAdapter from the adapters package.
 */
package com.peldalia.ui.activities.tests.adapters.holders;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.peldalia.R;
import com.peldalia.datalayer.models.tests.NewTestParameterData;
import com.peldalia.datalayer.models.tests.TestValueName;
import com.peldalia.ui.activities.tests.adapters.MeasureAdapter;
import com.peldalia.ui.activities.tests.adapters.NewTestParameterCallback;
import com.peldalia.ui.utils.StringUtils;

public class NewTestFloatValueViewHolder extends NewTestBaseParameterViewHolder implements AdapterView.OnItemSelectedListener, TextWatcher {

    @BindView(R.id.tvName) TextView tvName;
    @BindView(R.id.etValue) EditText etValue;
    @BindView(R.id.spMeasure) Spinner spMeasure;

    private final NewTestParameterCallback mCallback;
    /**
     * Replaced on every bind. onItemSelected reads items from it, so it has to be the adapter the
     * spinner currently shows.
     */
    private MeasureAdapter mMeasureAdapter;

    public NewTestFloatValueViewHolder(View view, NewTestParameterCallback callback) {
        super(view);
        mCallback = callback;
        ButterKnife.bind(this, view);
    }

    @Override
    public void setParameterData(int position, NewTestParameterData data) {
        super.setParameterData(position, data);
        tvName.setText(data.getName());
        setValue(data.getValue());

        mMeasureAdapter = new MeasureAdapter(spMeasure.getContext(), data.getTestValueNames());
        spMeasure.setAdapter(mMeasureAdapter);
        spMeasure.setSelection(data.getSelectedMeasurePosition(), false);

        initListeners();
    }

    private void initListeners() {
        spMeasure.setOnItemSelectedListener(this);
        etValue.addTextChangedListener(this);
    }

    @Override
    public void onItemSelected(AdapterView<?> adapterView, View view, int position, long i) {
        // Null items are skipped. Otherwise the index and the server id of the chosen value name
        // go to the callback.
        TestValueName item = mMeasureAdapter.getItem(position);

        if(item == null) {
            return;
        }

        if(mCallback != null) {
            mCallback.onMeasurePositionSelected(getParamPosition(), position, item.getServerId());
        }
    }

    @Override
    public void onNothingSelected(AdapterView<?> adapterView) {

    }

    private void setValue(float value) {
        // Zero becomes empty text, so 0f clears the field. Any other value is formatted by
        // unitToString to DECIMAL_PLACES.
        String stringValue = (value != 0) ? StringUtils.unitToString(value, DECIMAL_PLACES) : null;
        etValue.setText(stringValue);
    }

    @Override
    public void clear() {
        // The listeners are removed before the views are reset, so setAdapter(null) and
        // setText(null) are not reported as user changes.
        etValue.removeTextChangedListener(this);
        spMeasure.setOnItemSelectedListener(null);
        spMeasure.setAdapter(null);

        etValue.setText(null);
    }

    @Override
    public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {}

    @Override
    public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {}

    @Override
    public void afterTextChanged(Editable editable) {
        // Reads the field instead of the editable argument and trims it before passing the string
        // on unparsed.
        mCallback.onFloatValueChanged(getParamPosition(), etValue.getText().toString().trim());
    }
}
