/*
 * Shows a fixed list of dashboard buttons, one per DashboardButton constant, in enum order. Each
 * position is its own view type, so onCreateViewHolder maps the type back to a constant and builds
 * a holder tied to that button and to the current click listener. onBindViewHolder then fills the
 * info line and badge count from the DashboardButtonsInfo given to setData. Until setData is
 * called, every button shows no info and a zero count.
 */
package com.peldalia.ui.fragments.personal.dashboard.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.peldalia.R;
import com.peldalia.ui.fragments.personal.dashboard.adapters.holders.DashboardButtonViewHolder;
import com.peldalia.ui.fragments.personal.dashboard.models.DashboardButtonsInfo;
import com.peldalia.utils.DateUtils;

import org.joda.time.DateTime;

public class DashboardButtonsAdapter extends RecyclerView.Adapter<DashboardButtonViewHolder> {
    /**
     * Joins the caption string and the formatted date with a single space.
     */
    private static final String LAST_ITEM_PATTERN = "%s %s";

    private LayoutInflater mInflater;
    private Context mContext;
    private DashboardButtonsInfo data;
    private DashboardButtonViewHolder.OnDashboardButtonClickedListener mButtonClickedListener;

    public DashboardButtonsAdapter(Context context) {
        this.mInflater = LayoutInflater.from(context);
        this.mContext = context;
    }

    @Override
    public DashboardButtonViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // viewType equals the position, so type 1 picks MY_PREPS; the enum order is therefore the
        // on-screen order.
        DashboardButton dashboardButton = DashboardButton.values()[viewType];
        View view = mInflater.inflate(R.layout.personal_dashboard_item, parent, false);
        // The listener is handed over at creation, so setButtonClickedListener must be called
        // before the first holders are created for clicks to reach it.
        return new DashboardButtonViewHolder(view, dashboardButton, mButtonClickedListener);
    }

    @Override
    public void onBindViewHolder(final DashboardButtonViewHolder holder, int position) {
        String info = null;
        int count = 0;
        if (data != null) {
            DashboardButton dashboardButton = DashboardButton.values()[position];
            switch (dashboardButton) {
                case MY_TESTS_BUTTON:
                    DateTime lastTestDate = data.getLastTestDate();
                    // Only the tests button gets an info line, and only when a last test date
                    // exists; otherwise info stays null and the holder hides it.
                    if (lastTestDate != null) {
                        String dateStr = DateUtils.toDashboardDateString(mContext, lastTestDate);
                        info = String.format(LAST_ITEM_PATTERN, mContext.getString(R.string.last_date_caption), dateStr);
                    }
                    count = data.getTestsCount();
                    break;
                case MY_CALENDAR_BUTTON:
                    count = data.getInvitationsCount();
                    break;
                case MY_MEDICINES_BUTTON:
                    count = data.getMedicinesAppointmentsCunt();
                    break;
                case MY_PREPS:
                    count = data.getPrepsAppointmentsCount();
                    break;
            }
        }
        holder.setInfo(info);
        holder.setCount(count);
    }

    @Override
    public int getItemCount() {
        // One item per enum constant, independent of whether data has been set.
        return DashboardButton.values().length;
    }

    @Override
    public int getItemViewType(int position) {
        // A unique type per position keeps RecyclerView from reusing one button's holder, whose
        // title, icon and reported button are fixed at construction, for another position.
        return position;
    }

    public void setData(DashboardButtonsInfo data) {
        this.data = data;
        // Rebinds all items; passing null resets every button to no info and a zero count.
        notifyDataSetChanged();
    }

    public void setButtonClickedListener(DashboardButtonViewHolder.OnDashboardButtonClickedListener buttonClickedListener) {
        this.mButtonClickedListener = buttonClickedListener;
    }

    public enum DashboardButton {
        MY_TESTS_BUTTON(R.drawable.test_icon, R.string.my_tests_button_caption),
        MY_PREPS(R.drawable.appointment_icon, R.string.prep_caption),
        MY_CALENDAR_BUTTON(R.drawable.invitation_icon, R.string.calendar_button_caption),
        MY_MEDICINES_BUTTON(R.drawable.ic_medicines, R.string.medicines_caption);

        private final int mIconRes;
        private final int mTitleRes;

        DashboardButton(int iconRes, int titleRes) {
            this.mIconRes = iconRes;
            this.mTitleRes = titleRes;
        }

        public int getIconRes() {
            return mIconRes;
        }

        public int getTitleRes() {
            return mTitleRes;
        }
    }
}
