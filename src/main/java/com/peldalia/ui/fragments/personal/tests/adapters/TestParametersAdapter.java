/*
 * Shows a flat list of test values in a RecyclerView, choosing a row layout and holder class for
 * each value. getItemViewType turns each TestValueData into an integer view type.
 * onCreateViewHolder inflates the matching layout, builds the holder and hands it the shared click
 * listener. onBindViewHolder gives the holder the value at its position. The list may stay null
 * until setValues is called.
 */
package com.peldalia.ui.fragments.personal.tests.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.peldalia.R;
import com.peldalia.datalayer.models.tests.TestValueData;
import com.peldalia.ui.fragments.personal.tests.adapters.holders.details.BaseTestValueViewHolder;
import com.peldalia.ui.fragments.personal.tests.adapters.holders.details.BooleanTestValueDetailViewHolder;
import com.peldalia.ui.fragments.personal.tests.adapters.holders.details.CustomTestValueDetailViewHolder;
import com.peldalia.ui.fragments.personal.tests.adapters.holders.details.FloatBooleanTestValueDetailViewHolder;
import com.peldalia.ui.fragments.personal.tests.adapters.holders.details.FloatTestValueDetailViewHolder;
import com.peldalia.ui.fragments.personal.tests.adapters.holders.details.SingleChoiceTestValueDetailViewHolder;

import java.util.List;

public class TestParametersAdapter extends RecyclerView.Adapter<BaseTestValueViewHolder> {

    /**
     * View type codes returned by getItemViewType and switched on in onCreateViewHolder; each
     * value type has its own code, and custom values get a separate code whatever their type.
     */
    private static final int BOOLEAN_VALUE_TYPE = 0;
    private static final int FLOAT_VALUE_TYPE = 1;
    private static final int FLOAT_BOOLEAN_VALUE_TYPE = 2;
    private static final int SINGLE_CHOICE_VALUE_TYPE = 3;
    private static final int MULTIPLE_CHOICE_VALUE_TYPE = 4;
    private static final int TEST_FOR_TROPISM_TYPE = 5;
    private static final int ABAKAVIR_HYPERSENSITIVITY_TEST_TYPE = 6;
    private static final int ARV_RESISTANCE_TEST_TYPE = 7;
    private static final int CUSTOM_VALUE_TEST_TYPE = 8;

    private LayoutInflater mInflater;
    private List<TestValueData> mValues;
    /**
     * Handed to each holder when it is created, so setOnClickListener must run before rows are
     * first created; holders made earlier keep the listener they were given.
     */
    private BaseTestValueViewHolder.OnClickListener mOnClickListener;

    public TestParametersAdapter(final Context context) {

        mInflater = LayoutInflater.from(context);
    }

    @Override
    public int getItemViewType(final int position) {

        // Throws if no list has been set, but RecyclerView only asks for positions below
        // getItemCount, which is 0 in that case.
        TestValueData data = getItem(position);

        // The custom flag is checked before the type. For example, a custom value whose type is
        // FLOAT_VALUE still yields CUSTOM_VALUE_TEST_TYPE (8) and gets a
        // CustomTestValueDetailViewHolder.
        if (data.isCustom()) {
            return CUSTOM_VALUE_TEST_TYPE;
        }

        switch (data.getType()) {
            case BOOLEAN_VALUE:
                return BOOLEAN_VALUE_TYPE;
            case FLOAT_VALUE:
                return FLOAT_VALUE_TYPE;
            case FLOAT_BOOLEAN_VALUE:
                return FLOAT_BOOLEAN_VALUE_TYPE;
            case SINGLE_CHOICE_VALUE:
                return SINGLE_CHOICE_VALUE_TYPE;
            case MULTIPLE_CHOICE_VALUE:
                return MULTIPLE_CHOICE_VALUE_TYPE;
            case TEST_FOR_TROPISM:
                return TEST_FOR_TROPISM_TYPE;
            case ABAKAVIR_HYPERSENSITIVITY_TEST:
                return ABAKAVIR_HYPERSENSITIVITY_TEST_TYPE;
            case ARV_RESISTANCE_TEST:
                return ARV_RESISTANCE_TEST_TYPE;
        }
        throw new RuntimeException("Wrong view type");
    }

    @Override
    public BaseTestValueViewHolder onCreateViewHolder(final ViewGroup parent, final int viewType) {

        View view;
        switch (viewType) {

            case BOOLEAN_VALUE_TYPE:
                // Boolean, float, float-boolean and custom values all share the boolean-or-numeric
                // layout and differ only in holder class; single choice has a layout of its own.
                view = mInflater.inflate(R.layout.test_boolean_or_numeric_parameter_layout, parent,
                        false);
                return new BooleanTestValueDetailViewHolder(view, mOnClickListener);
            case FLOAT_VALUE_TYPE:
                view = mInflater.inflate(R.layout.test_boolean_or_numeric_parameter_layout, parent,
                        false);
                return new FloatTestValueDetailViewHolder(view, mOnClickListener);
            case FLOAT_BOOLEAN_VALUE_TYPE:
                view = mInflater.inflate(R.layout.test_boolean_or_numeric_parameter_layout, parent,
                        false);
                return new FloatBooleanTestValueDetailViewHolder(view, mOnClickListener);

            case SINGLE_CHOICE_VALUE_TYPE:
                view = mInflater.inflate(R.layout.test_single_choice_parameter_layout, parent,
                        false);
                return new SingleChoiceTestValueDetailViewHolder(view, mOnClickListener);

            case CUSTOM_VALUE_TEST_TYPE:
                view = mInflater.inflate(R.layout.test_boolean_or_numeric_parameter_layout, parent,
                        false);
                return new CustomTestValueDetailViewHolder(view, mOnClickListener);
        }

        return null;
    }

    @Override
    public void onBindViewHolder(final BaseTestValueViewHolder holder, final int position) {

        // Holders are reused across positions, so each bind gives the holder the value for its
        // current position.
        holder.setTestValueData(getItem(position));
    }

    public TestValueData getItem(int position) {
        return mValues.get(position);
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty, so the adapter can be attached before any values arrive.
        return mValues != null ? mValues.size() : 0;
    }

    public void setValues(final List<TestValueData> values) {

        // The previous list object is emptied in place before the new reference is stored, so
        // other code still holding that old list sees it empty.
        if (mValues != null) {
            mValues.clear();
        }
        mValues = values;
        // Full refresh: every row is rebound, because no per-item change is worked out.
        notifyDataSetChanged();
    }

    public void setOnClickListener(final BaseTestValueViewHolder.OnClickListener onClickListener) {

        mOnClickListener = onClickListener;
    }

}
