/*
 * Row for a user-defined parameter whose name, value and unit are all typed in, with an error icon
 * beside each field and a delete button. setParameterData fills the three fields and shows at most
 * one icon, chosen from the data's error. It then attaches a text watcher to each field, and every
 * edit sends that field's trimmed text to the callback with the stored position. clear removes the
 * watchers before emptying the fields, so the reset does not report empty strings back as edits.
 */
package com.peldalia.ui.activities.tests.adapters.holders;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.peldalia.R;
import com.peldalia.datalayer.models.tests.NewTestParameterData;
import com.peldalia.ui.activities.tests.adapters.NewTestParameterCallback;
import com.peldalia.ui.utils.StringUtils;

public class NewTestCustomValueViewHolder extends NewTestBaseParameterViewHolder {

    @BindView(R.id.etName) EditText etName;
    @BindView(R.id.etValue) EditText etValue;
    @BindView(R.id.etMeasure) EditText etMeasure;
    @BindView(R.id.imgNameError) View imgNameError;
    @BindView(R.id.imgValueError) View imgValueError;
    @BindView(R.id.imgMeasureError) View imgMeasureError;

    private final NewTestParameterCallback mCallback;

    public NewTestCustomValueViewHolder(View view, NewTestParameterCallback callback) {
        super(view);
        mCallback = callback;
        ButterKnife.bind(this, view);
    }

    @Override
    public void setParameterData(int position, NewTestParameterData data) {
        super.setParameterData(position, data);

        etName.setText(data.getCustomName());
        setValue(data.getValue());
        etMeasure.setText(data.getCustomMeasure());

        NewTestParameterData.Error error = data.getError();

        // All icons start hidden. A null error, or an error value with no case below, leaves all
        // three hidden, and each case shows only its own icon.
        boolean showNameError = false;
        boolean showValueError = false;
        boolean showMeasureError = false;

        if (error != null) {
            switch (error) {
                case EMPTY_NAME:
                    showNameError = true;
                    break;
                case EMPTY_MEASURE:
                    showMeasureError = true;
                    break;
                case EMPTY_VALUE:
                    showValueError = true;
                    break;
            }
        }

        // GONE rather than INVISIBLE, so a hidden icon takes no space in the row.
        imgNameError.setVisibility(showNameError ? View.VISIBLE : View.GONE);
        imgValueError.setVisibility(showValueError ? View.VISIBLE : View.GONE);
        imgMeasureError.setVisibility(showMeasureError ? View.VISIBLE : View.GONE);

        // Watchers are added only after the fields are filled, so the setText calls above do not
        // go through the watchers added here.
        initListeners();
    }

    private void initListeners() {
        etMeasure.addTextChangedListener(mCustomMeasureTextWatcher);
        etValue.addTextChangedListener(mValueTextWatcher);
        etName.addTextChangedListener(mNameTextWatcher);
    }

    private void setValue(float value) {
        // Zero is shown as an empty field instead of a number. For example, 0f sets null text, and
        // any other value such as 2.5f is formatted by unitToString with DECIMAL_PLACES as the
        // precision.
        String stringValue = (value != 0) ? StringUtils.unitToString(value, DECIMAL_PLACES) : null;
        etValue.setText(stringValue);
    }

    @Override
    public void clear() {
        // The watchers are removed first, which keeps the three setText(null) calls below from
        // sending empty values to the callback.
        etValue.removeTextChangedListener(mValueTextWatcher);
        etName.removeTextChangedListener(mNameTextWatcher);
        etMeasure.removeTextChangedListener(mCustomMeasureTextWatcher);

        etValue.setText(null);
        etName.setText(null);
        etMeasure.setText(null);
    }

    /**
     * Reached through the click listener that the binding class puts on the delete button. It
     * reports only the position and leaves the removal itself to the callback.
     */
    @OnClick(R.id.btnDelete)
    void onDeleteClicked() {
        if(mCallback != null) {
            mCallback.onCustomParameterDeleteClicked(getParamPosition());
        }
    }

    /**
     * Reads the field and trims the text, so input such as " 3.5 " reaches the callback as "3.5".
     * The string is passed on unparsed, including partial input while the user is typing.
     */
    private final TextWatcher mValueTextWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
        }

        @Override
        public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
        }

        @Override
        public void afterTextChanged(Editable editable) {
            if(mCallback != null) {
                mCallback.onFloatValueChanged(getParamPosition(), etValue.getText().toString().trim());
            }
        }
    };

    /**
     * Same pattern for the name field: each edit sends the trimmed name with the stored position.
     */
    private final TextWatcher mNameTextWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
        }

        @Override
        public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
        }

        @Override
        public void afterTextChanged(Editable editable) {
            if(mCallback != null) {
                mCallback.onCustomNameChanged(getParamPosition(), etName.getText().toString().trim());
            }
        }
    };

    /**
     * Same pattern for the unit field, reported through onCustomMeasureChanged.
     */
    private final TextWatcher mCustomMeasureTextWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
        }

        @Override
        public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
        }

        @Override
        public void afterTextChanged(Editable editable) {
            if (mCallback != null) {
                mCallback.onCustomMeasureChanged(getParamPosition(), etMeasure.getText().toString().trim());
            }
        }
    };
}
