/*
 * Lists the measures of one test value group and tracks which one is checked. setTestValueNames
 * picks the first selection from the items' default flags. Row taps come back through the inner
 * callback to setSelectedId. Each change rebinds every row, so only the row whose server id
 * matches mSelectedId shows its check mark.
 */
package com.peldalia.ui.fragments.personal.tests.charts;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.peldalia.R;
import com.peldalia.datalayer.models.tests.TestValueName;

import java.util.List;

public class TestValueMeasuresAdapter extends RecyclerView.Adapter<TestValueMeasureViewHolder> {

    private LayoutInflater mInflater;
    private List<TestValueName> mTestValueNames;
    private String mSelectedId;
    /**
     * Set only by a row tap and returned by getSelectedId, so it stays null until the user picks a
     * row, even when a default row is already checked.
     */
    private String mManualSelectedId;

    private final TestValueMeasureViewHolder.TestValueMeasureItemCallback mCallback = new TestValueMeasureViewHolder.TestValueMeasureItemCallback() {
        @Override
        public void onClicked(String id) {
            setSelectedId(id);
        }
    };

    public TestValueMeasuresAdapter(Context context) {
        mInflater = LayoutInflater.from(context);
    }

    @Override
    public TestValueMeasureViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = mInflater.inflate(R.layout.test_value_measure_item_layout, parent, false);
        return new TestValueMeasureViewHolder(view, mCallback);
    }

    @Override
    public void onBindViewHolder(TestValueMeasureViewHolder holder, int position) {
        TestValueName testValueName = getItem(position);
        holder.setText(testValueName.getMeasure());
        holder.setId(testValueName.getServerId());
        // While mSelectedId is still null, no row is checked.
        holder.setSelected(testValueName.getServerId().equals(mSelectedId));
    }

    @Override
    public int getItemCount() {
        return mTestValueNames != null ? mTestValueNames.size() : 0;
    }

    public TestValueName getItem(int position) {
        return mTestValueNames.get(position);
    }

    private void setSelectedId(String id) {
        if (mTestValueNames == null) return;
        mManualSelectedId = id;
        mSelectedId = id;
        for (TestValueName testValueName : mTestValueNames) {
            // Marks only the tapped item as the custom default in memory, so a later
            // setTestValueNames call with these same items selects it again.
            testValueName.setCustomDefault(testValueName.getServerId().equals(id));
        }
        notifyDataSetChanged();
    }

    public String getSelectedId() {
        return mManualSelectedId;
    }

    public void setTestValueNames(List<TestValueName> items) {
        if (mTestValueNames != null) {
            mTestValueNames.clear();
        }
        mTestValueNames = items;
        // a user-chosen default wins over the standard default
        for (TestValueName testValueName : mTestValueNames) {
            // Example: [A default, B custom default] selects A, then B, and stops. [A default, C
            // default] ends on C, the last default. With neither flag, mSelectedId keeps its
            // previous value.
            if (testValueName.isCustomDefault()){
                mSelectedId = testValueName.getServerId();
                break;
            }else if (testValueName.isDefault()){
                mSelectedId = testValueName.getServerId();
            }
        }
        notifyDataSetChanged();
    }
}
