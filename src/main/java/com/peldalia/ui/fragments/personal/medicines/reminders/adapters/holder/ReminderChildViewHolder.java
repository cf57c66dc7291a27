/*
 * Shows one drug row under an expanded reminder group and reports taps on it. The adapter calls
 * setDrugData to fill the row and record the reminder type, and calls setIsLast to show or hide
 * the divider. A tap asks the listener to flip the drug's state for that type. It passes the
 * opposite of the checkmark's current activated state along with the row's parent and child
 * positions.
 */
package com.peldalia.ui.fragments.personal.medicines.reminders.adapters.holder;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.bignerdranch.expandablerecyclerview.ChildViewHolder;
import com.peldalia.R;
import com.peldalia.datalayer.models.reminders.Reminder;
import com.peldalia.datalayer.models.reminders.ReminderData;
import com.peldalia.utils.BitwiseUtils;

public class ReminderChildViewHolder extends ChildViewHolder {

    @BindView(R.id.imgIsAdded)
    ImageView imgIsAdded;
    @BindView(R.id.tvDrugName)
    TextView tvDrugName;
    @BindView(R.id.tvTradeName)
    TextView tvTradeName;
    @BindView(R.id.layDivider)
    View layDivider;

    /**
     * Set by setDrugData and sent back on click; it is null until the first bind.
     */
    private Reminder.ReminderType mType;
    private final OnReminderDrugCheckedListener mListener;

    public ReminderChildViewHolder(View itemView, OnReminderDrugCheckedListener listener) {
        super(itemView);
        mListener = listener;
        ButterKnife.bind(this, itemView);
    }

    @OnClick(R.id.layItem)
    void onItemClicked() {
        if (mListener != null) {
            int parentPosition = getParentAdapterPosition();
            int childPosition = getChildAdapterPosition();
            // A negative position means the row no longer maps to an adapter item, so such clicks
            // are ignored.
            if (parentPosition >= 0 && childPosition >= 0) {
                // The holder does not change the checkmark itself; it only updates when
                // setDrugData runs again.
                mListener.onDrugChecked(mType,
                        parentPosition, childPosition, !imgIsAdded.isActivated());
            }
        }
    }

    public void setIsLast(boolean isLast) {
        layDivider.setVisibility(isLast ? View.VISIBLE : View.GONE);
    }

    public void setDrugData(Reminder.ReminderType type, ReminderData.DrugData drugData) {
        mType = type;
        String name = drugData.getName();
        String tradeName = drugData.getTradeName();
        // When only the trade name exists, it moves up into the drug-name line and the second line
        // is emptied. For example, a null name with trade name set shows that trade name (or the
        // other-trade-name string) on top.
        if (name == null && tradeName != null) {
            tvTradeName.setText(null);
            if (drugData.isOtherTradeName()) {
                tvDrugName.setText(R.string.is_other_tradename_key);
            } else {
                tvDrugName.setText(tradeName);
            }
        } else {
            // Otherwise the name is shown as is, and the trade name or the other-trade-name string
            // goes below it.
            tvDrugName.setText(drugData.getName());
            if (drugData.isOtherTradeName()){
                tvTradeName.setText(R.string.is_other_tradename_key);
            } else {
                tvTradeName.setText(drugData.getTradeName());
            }
        }
        // The checkmark is active when BitwiseUtils.check accepts this type's mask against the
        // drug's reminders mask.
        boolean isActive = BitwiseUtils.check(drugData.getRemindersMask(), type.getMask());
        imgIsAdded.setActivated(isActive);
    }

    public interface OnReminderDrugCheckedListener {
        void onDrugChecked(Reminder.ReminderType type, int parentPosition, int childPosition,
                           boolean isActive);
    }

}
