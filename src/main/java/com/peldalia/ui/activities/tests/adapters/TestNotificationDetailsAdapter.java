/*
 * Lists a test notification's details in a RecyclerView. Row 0 shows the doctor together with the
 * test date, and each later row p shows test value p − 1. setData replaces the whole
 * TestNotificationData and redraws, and while no data is set the list is empty.
 */
package com.peldalia.ui.activities.tests.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.peldalia.R;
import com.peldalia.datalayer.models.tests.notification.TestNotificationData;
import com.peldalia.ui.activities.tests.adapters.holders.TestNotificationDoctorItemViewHolder;
import com.peldalia.ui.activities.tests.adapters.holders.TestNotificationParamItemViewHolder;

public class TestNotificationDetailsAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private static final int DOCTOR_DETAILS_ITEM_POSITION = 0;

    private static final int DOCTOR_DETAILS_ITEM_TYPE = 0;
    private static final int TEST_PARAM_ITEM_TYPE = 1;

    private LayoutInflater mInflater;

    private TestNotificationData mData;

    public TestNotificationDetailsAdapter(Context context) {
        mInflater = LayoutInflater.from(context);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        switch (viewType) {
            case DOCTOR_DETAILS_ITEM_TYPE:
                return new TestNotificationDoctorItemViewHolder(mInflater.inflate(R.layout.test_notification_doctor_details_layout, parent, false));
            case TEST_PARAM_ITEM_TYPE:
                return new TestNotificationParamItemViewHolder(mInflater.inflate(R.layout.test_notification_param_details_layout, parent, false));
            default:
                throw new RuntimeException("Wrong item type");
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Binding is chosen by holder class. Parameter rows are shifted by one for the doctor row:
        // with 3 values there are 4 rows, and row 3 shows values.get(2).
        if (holder instanceof TestNotificationParamItemViewHolder) {
            ((TestNotificationParamItemViewHolder) holder).setTestValue(mData.getValues().get(position - 1));
        } else if (holder instanceof TestNotificationDoctorItemViewHolder) {
            ((TestNotificationDoctorItemViewHolder) holder).setDoctor(mData.getDoctor(), mData.getDate());
        }
    }

    @Override
    public int getItemCount() {
        // getValues is read without a null check, so any data passed to setData needs a non-null
        // value list.
        return mData != null ? 1 + mData.getValues().size() : 0;
    }

    public void setData(TestNotificationData data) {
        mData = data;
        notifyDataSetChanged();
    }

    /**
     * Only position 0 is the doctor row, so a test with no values still shows the doctor.
     */
    @Override
    public int getItemViewType(int position) {
        switch (position) {
            case DOCTOR_DETAILS_ITEM_POSITION:
                return DOCTOR_DETAILS_ITEM_TYPE;
            default:
                return TEST_PARAM_ITEM_TYPE;
        }
    }

}
