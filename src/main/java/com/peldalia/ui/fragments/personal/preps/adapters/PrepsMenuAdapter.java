/*
 * Supplies the fixed rows of the preps menu, with the enum's declaration order setting both the
 * row count and which button each position shows. Each bind sets the title and icon from that
 * button's resources. A count badge comes from the info object given through setData; until that
 * is set, or for any button other than APPOINTMENTS, the count is 0.
 */
package com.peldalia.ui.fragments.personal.preps.adapters;

import android.content.Context;

import com.peldalia.R;
import com.peldalia.ui.fragments.personal.preps.models.PrepsMenuButtonsInfo;
import com.peldalia.ui.fragments.utils.menu.adapters.BaseMenuAdapter;
import com.peldalia.ui.fragments.utils.menu.adapters.BaseMenuViewHolder;

public class PrepsMenuAdapter extends BaseMenuAdapter {

    /**
     * Each constant pairs a drawable with a caption string, and reordering the constants reorders
     * the menu rows.
     */
    public enum PrepsMenuButton {
        REMINDERS(R.drawable.ic_reminders, R.string.preps_reminder_caption),
        ADHERENCE(R.drawable.ic_adherence, R.string.prep_adherence_caption),
        APPOINTMENTS(R.drawable.ic_appointments, R.string.preps_appointments_caption);

        PrepsMenuButton(int iconRes, int titleRes) {
            mIconRes = iconRes;
            mTitleRes = titleRes;
        }

        public int getIconRes() {return mIconRes;}
        public int getTitleRes() {return mTitleRes;}

        private final int mIconRes;
        private final int mTitleRes;
    }

    public PrepsMenuAdapter(Context context) {
        super(context);
    }

    @Override
    public void onBindViewHolder(BaseMenuViewHolder holder, int position) {
        PrepsMenuButton button = getItem(position);

        holder.setTitle(button.getTitleRes());
        holder.setIcon(button.getIconRes());

        // Zero is the default, so a null info object, REMINDERS and ADHERENCE all show no count.
        int count = 0;
        if (mData != null) {
            switch (button) {
                case APPOINTMENTS:
                    count = mData.getPrepsAppointmentsCount();
                    break;
            }
        }

        holder.setCount(count);
        // Info text is cleared on every bind, so a recycled holder never keeps text from another
        // row.
        holder.setInfo(null);
    }

    @Override
    public int getItemCount() {return PrepsMenuButton.values().length;}

    /**
     * The position is used as the enum ordinal, so 2 gives APPOINTMENTS; a position outside 0..2
     * throws.
     */
    public PrepsMenuButton getItem(int position) {return PrepsMenuButton.values()[position];}

    public void setData(PrepsMenuButtonsInfo data) {
        mData = data;
        // Rebinds every row so a new appointments count shows at once.
        notifyDataSetChanged();
    }

    private PrepsMenuButtonsInfo mData;
}
