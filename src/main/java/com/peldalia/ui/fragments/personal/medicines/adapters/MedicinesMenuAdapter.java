/*
 * Drives the medicines menu from the fixed order of the MedicinesMenuButtons constants. Each
 * constant supplies its icon and title, and a constant's ordinal is its row position. Optional
 * counts data can be attached later through setData, which redraws every row.
 */
package com.peldalia.ui.fragments.personal.medicines.adapters;

import android.content.Context;

import androidx.annotation.DrawableRes;
import androidx.annotation.StringRes;

import com.peldalia.R;
import com.peldalia.ui.fragments.personal.medicines.models.MedicinesMenuButtonsInfo;
import com.peldalia.ui.fragments.utils.menu.adapters.BaseMenuAdapter;
import com.peldalia.ui.fragments.utils.menu.adapters.BaseMenuViewHolder;

public class MedicinesMenuAdapter extends BaseMenuAdapter {

    private MedicinesMenuButtonsInfo mData;

    public MedicinesMenuAdapter(Context context) {
        super(context);
    }

    @Override
    public void onBindViewHolder(BaseMenuViewHolder holder, int position) {
        MedicinesMenuButtons button = getItem(position);
        // Every button shows 0 unless data is present and the button is APPOINTMENTS. Only the
        // appointments row ever gets a non-zero count, and before setData runs all rows show 0.
        int count = 0;
        holder.setTitle(button.getTitleRes());
        holder.setIcon(button.getIconRes());
        if (mData != null) {
            switch (button) {
                case APPOINTMENTS:
                    count = mData.getMedicinesAppointmentsCount();
                    break;
            }
        }
        holder.setCount(count);
        // Clears the info text on every bind, so a recycled holder keeps no text from a previous
        // row.
        holder.setInfo(null);
    }

    public MedicinesMenuButtons getItem(int position) {
        // The position is the enum ordinal, so position 4 is APPOINTMENTS. Reordering the
        // constants changes both the order on screen and which screen a tap opens.
        return MedicinesMenuButtons.values()[position];
    }


    @Override
    public int getItemCount() {
        return MedicinesMenuButtons.values().length;
    }

    /**
     * The declaration order here is the menu order. Each constant carries a drawable and a string
     * resource id.
     */
    public enum MedicinesMenuButtons {

        REMINDERS(R.drawable.ic_reminders, R.string.preps_reminder_caption),
        ADHERENCE(R.drawable.ic_adherence, R.string.prep_adherence_caption),
        STOCK_OF_MEDICINES(R.drawable.ic_stock_of_medicines, R.string.medications_list_stock_caption),
        THERAPY(R.drawable.ic_therapy, R.string.medications_list_therapy_caption),
        APPOINTMENTS(R.drawable.ic_appointment, R.string.preps_appointments_caption);

        private int mIconRes;
        private int mTitleRes;

        MedicinesMenuButtons(@DrawableRes int iconRes, @StringRes int titleRes) {
            mIconRes = iconRes;
            mTitleRes = titleRes;
        }

        public int getIconRes() {
            return mIconRes;
        }

        public int getTitleRes() {
            return mTitleRes;
        }
    }

    public void setData(MedicinesMenuButtonsInfo data) {
        mData = data;
        notifyDataSetChanged();
    }
}
