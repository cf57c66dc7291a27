/*
 * RecyclerView adapter for the form that enters a new test. Row 0 is a date row, and each later
 * row p shows parameter p − 1 of NewTestData, using a view holder chosen by the parameter's custom
 * flag or its type. View holders report edits through NewTestParameterCallback, which this adapter
 * implements by writing straight into the matching NewTestParameterData, so the data object holds
 * the form state. Date clicks and newly added custom parameters are passed on to an outer
 * NewTestAdapterCallback. validate copies any reported error into the data and redraws.
 */
package com.peldalia.ui.activities.tests.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.peldalia.R;
import com.peldalia.datalayer.models.tests.NewTestData;
import com.peldalia.datalayer.models.tests.NewTestParameterData;
import com.peldalia.datalayer.models.tests.TestValueName;
import com.peldalia.ui.activities.tests.adapters.holders.NewTestBaseParameterViewHolder;
import com.peldalia.ui.activities.tests.adapters.holders.NewTestBooleanValueViewHolder;
import com.peldalia.ui.activities.tests.adapters.holders.NewTestCustomValueViewHolder;
import com.peldalia.ui.activities.tests.adapters.holders.NewTestDateValueViewHolder;
import com.peldalia.ui.activities.tests.adapters.holders.NewTestFloatBooleanValueViewHolder;
import com.peldalia.ui.activities.tests.adapters.holders.NewTestFloatValueViewHolder;
import com.peldalia.ui.activities.tests.adapters.holders.NewTestMultipleChoiceValueViewHolder;
import com.peldalia.ui.activities.tests.adapters.holders.NewTestSingleChoiceValueViewHolder;
import com.peldalia.ui.utils.StringUtils;
import com.peldalia.utils.ArrayUtils;

import java.util.List;

import org.joda.time.DateTime;

public class NewTestAdapter extends RecyclerView.Adapter<NewTestBaseParameterViewHolder> implements NewTestParameterCallback {

    /**
     * View type ids. getItemViewType and onCreateViewHolder must use the same values.
     */
    private static final int DATE_VALUE_ITEM_TYPE = 0;
    private static final int BOOLEAN_VALUE_ITEM_TYPE = 1;
    private static final int FLOAT_VALUE_ITEM_TYPE = 2;
    private static final int FLOAT_BOOLEAN_VALUE_ITEM_TYPE = 3;
    private static final int SINGLE_CHOICE_VALUE_ITEM_TYPE = 4;
    private static final int MULTIPLE_CHOICE_VALUE_ITEM_TYPE = 5;
    private static final int TEST_FOR_TROPISM_ITEM_TYPE = 6;
    private static final int ABAKAVIR_HYPERSENSITIVITY_TEST_ITEM_TYPE = 7;
    private static final int ARV_RESISTANCE_TEST_ITEM_TYPE = 8;
    private static final int CUSTOM_VALUE_ITEM_TYPE = 9;

    /**
     * The date row is fixed at adapter position 0, so every parameter's data index is its adapter
     * position minus one.
     */
    private static final int DATE_VALUE_POSITION = 0;

    private LayoutInflater mInflater;

    /**
     * This is null until setTestData is called. While it is null, getItemCount reports 0, so no
     * rows are bound.
     */
    private NewTestData mTestData;

    private NewTestAdapterCallback mCallback;

    public NewTestAdapter(Context context) {
        mInflater = LayoutInflater.from(context);
    }

    @Override
    public int getItemViewType(int position) {
        if (position == DATE_VALUE_POSITION) {
            return DATE_VALUE_ITEM_TYPE;
        }

        // For example, adapter position 3 reads mTestData.get(2). The custom flag wins over the
        // parameter's type, so a custom parameter always gets the custom row.
        final NewTestParameterData data = mTestData.get(position - 1);
        final boolean isCustom = data.isCustom();
        if (isCustom) {
            return CUSTOM_VALUE_ITEM_TYPE;
        } else {
            switch (data.getType()) {
                case BOOLEAN_VALUE:
                    return BOOLEAN_VALUE_ITEM_TYPE;
                case FLOAT_VALUE:
                    return FLOAT_VALUE_ITEM_TYPE;
                case FLOAT_BOOLEAN_VALUE:
                    return FLOAT_BOOLEAN_VALUE_ITEM_TYPE;
                case SINGLE_CHOICE_VALUE:
                    return SINGLE_CHOICE_VALUE_ITEM_TYPE;
                case MULTIPLE_CHOICE_VALUE:
                    return MULTIPLE_CHOICE_VALUE_ITEM_TYPE;
                case TEST_FOR_TROPISM:
                    return TEST_FOR_TROPISM_ITEM_TYPE;
                case ABAKAVIR_HYPERSENSITIVITY_TEST:
                    return ABAKAVIR_HYPERSENSITIVITY_TEST_ITEM_TYPE;
                case ARV_RESISTANCE_TEST:
                    return ARV_RESISTANCE_TEST_ITEM_TYPE;
                // Any type not listed above throws when its row is laid out.
                default:
                    throw new RuntimeException("Wrong item type");
            }
        }
    }

    @Override
    public NewTestBaseParameterViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Each holder receives this adapter as its callback, except the multiple-choice holder,
        // which is built without one.
        View v;

        switch (viewType) {
            case DATE_VALUE_ITEM_TYPE:
                v = mInflater.inflate(R.layout.new_test_date_item_layout, parent, false);
                return new NewTestDateValueViewHolder(v, this);
            case BOOLEAN_VALUE_ITEM_TYPE:
                v = mInflater.inflate(R.layout.new_test_boolean_value_item_layout, parent, false);
                return new NewTestBooleanValueViewHolder(v, this);
            case FLOAT_VALUE_ITEM_TYPE:
                v = mInflater.inflate(R.layout.new_test_float_value_item_layout, parent, false);
                return new NewTestFloatValueViewHolder(v, this);
            case FLOAT_BOOLEAN_VALUE_ITEM_TYPE:
                v = mInflater.inflate(R.layout.new_test_float_boolean_value_item_layout, parent, false);
                return new NewTestFloatBooleanValueViewHolder(v, this);
            case SINGLE_CHOICE_VALUE_ITEM_TYPE:
                v = mInflater.inflate(R.layout.new_test_single_choice_value_item_layout, parent, false);
                return new NewTestSingleChoiceValueViewHolder(v, this);
            case MULTIPLE_CHOICE_VALUE_ITEM_TYPE:
                v = mInflater.inflate(R.layout.new_test_multiple_choice_value_item_layout, parent, false);
                return new NewTestMultipleChoiceValueViewHolder(v);
            case TEST_FOR_TROPISM_ITEM_TYPE:
                break;
            case ABAKAVIR_HYPERSENSITIVITY_TEST_ITEM_TYPE:
                break;
            case ARV_RESISTANCE_TEST_ITEM_TYPE:
                break;
            case CUSTOM_VALUE_ITEM_TYPE:
                v = mInflater.inflate(R.layout.new_test_custom_value_item_layout, parent, false);
                return new NewTestCustomValueViewHolder(v, this);
        }

        return null;
    }

    @Override
    public void onBindViewHolder(NewTestBaseParameterViewHolder holder, int position) {
        // The holder is cleared before it is bound, so a recycled view does not keep values from
        // the row it showed before.
        holder.clear();

        if (position == DATE_VALUE_POSITION) {
            ((NewTestDateValueViewHolder) holder).setDate(mTestData.getDate());
        } else {
            // The holder gets the data index, not the adapter position. The callback methods below
            // index mTestData directly with the position they receive.
            holder.setParameterData(position - 1, getItem(position - 1));
        }
    }

    private NewTestParameterData getItem(int position) {
        return mTestData.get(position);
    }


    @Override
    public int getItemCount() {
        // One extra row is counted for the date, so 4 parameters give 5 rows.
        return mTestData != null ? mTestData.getSize() + 1 : 0;
    }

    /**
     * The previous NewTestData is cleared before the adapter switches to the new one.
     */
    public void setTestData(NewTestData testData) {
        if (mTestData != null) {
            mTestData.clear();
        }

        mTestData = testData;
        notifyDataSetChanged();
    }

    public NewTestData getTestData() {
        return mTestData;
    }

    /**
     * Does nothing while no data is set.
     */
    public void setDate(DateTime date) {
        if(mTestData != null) {
            mTestData.setDate(date);
            notifyDataSetChanged();
        }
    }

    public DateTime getDate() {
        return mTestData != null ? mTestData.getDate() : null;
    }

    public void setCallback(NewTestAdapterCallback callback) {
        mCallback = callback;
    }

    @Override
    public void onDateClicked() {
        if (mCallback != null) {
            mCallback.onDateClicked();
        }
    }

    @Override
    public void onCustomNameChanged(int position, String name) {
        mTestData.get(position).setCustomName(name);
    }

    @Override
    public void onCustomMeasureChanged(int position, String measureAlias) {
        mTestData.get(position).setCustomMeasure(measureAlias);
    }

    /**
     * Empty text marks the parameter as not initialized and leaves the stored value as it was. A
     * lone "." becomes "0" before stringToUnit converts it, and any other text is converted as
     * typed.
     */
    @Override
    public void onFloatValueChanged(int position, String value) {
        final NewTestParameterData data = mTestData.get(position);

        if (value.isEmpty()) {
            data.setInitialized(false);
        } else {
            if (value.equals(".")) {
                value = "0";
            }

            data.setValue(StringUtils.stringToUnit(value));
            data.setInitialized(true);
        }
    }

    /**
     * Any toggle, even to false, counts as an entered value.
     */
    @Override
    public void onBooleanValueChanged(int position, boolean isChecked) {
        final NewTestParameterData data = mTestData.get(position);
        data.setValueBoolean(isChecked);
        data.setInitialized(true);
    }

    /**
     * The selected variants are stored joined into one string by ArrayUtils.listToString.
     */
    @Override
    public void onVariantsValueChanged(int position, List<String> variants) {
        final NewTestParameterData data = mTestData.get(position);
        data.setValueString(ArrayUtils.listToString(variants));
        data.setInitialized(true);
    }

    /**
     * Only single-choice, abakavir and tropism parameters are reset. A clear on any other type is
     * ignored.
     */
    @Override
    public void onClearClicked(int position) {
        final NewTestParameterData data = mTestData.get(position);
        if (data.getType().equals(TestValueName.Type.SINGLE_CHOICE_VALUE) ||
                data.getType().equals(TestValueName.Type.ABAKAVIR_HYPERSENSITIVITY_TEST) ||
                data.getType().equals(TestValueName.Type.TEST_FOR_TROPISM)) {
            data.setValueString(null);
            data.setInitialized(false);
        }
    }

    /**
     * Appends a custom parameter in the given group at the end of the list and redraws. The outer
     * callback is notified after the refresh.
     */
    public void addNewParameter(String testValueNameGroupId) {
        final NewTestParameterData data = new NewTestParameterData();
        data.setCustom(true);
        data.setTestValueNameGroupId(testValueNameGroupId);
        mTestData.add(data);
        notifyDataSetChanged();

        if (mCallback != null) {
            mCallback.onCustomParameterAdded();
        }
    }

    /**
     * Stores both the spinner index of the chosen measure and the id of the matching value name.
     */
    @Override
    public void onMeasurePositionSelected(int position, int measurePosition, String testValueNameId) {
        final NewTestParameterData data = mTestData.get(position);
        data.setSelectedTestValueNameId(testValueNameId);
        data.setSelectedMeasurePosition(measurePosition);
    }

    /**
     * Removes the parameter by its data index. The full refresh renumbers every row that follows
     * it.
     */
    @Override
    public void onCustomParameterDeleteClicked(int position) {
        mTestData.remove(position);
        notifyDataSetChanged();
    }

    /**
     * The error and its position are written into the data, with a redraw, only when the status is
     * not ALL_OK. The status is returned to the caller either way.
     */
    public NewTestData.ErrorStatus validate() {
        final NewTestData.ErrorStatus errorStatus = mTestData.validate();
        if (errorStatus.getError() != NewTestParameterData.Error.ALL_OK) {
            mTestData.setError(errorStatus.getError(), errorStatus.getPosition());
            notifyDataSetChanged();
        }

        return errorStatus;
    }
}
