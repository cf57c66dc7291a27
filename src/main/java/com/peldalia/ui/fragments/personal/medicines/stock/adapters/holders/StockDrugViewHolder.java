/*
 * Binds a current-stock drug row: the name lines, the formatted expiration date, a three-state
 * status icon measured against a warning threshold, and an edit button that reports the drug id.
 * The adapter supplies the listener at creation and the offsets at each bind. The id stored during
 * a bind is the one that a later edit click sends.
 */
package com.peldalia.ui.fragments.personal.medicines.stock.adapters.holders;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.peldalia.R;
import com.peldalia.datalayer.models.drugs.DrugName;
import com.peldalia.ui.fragments.personal.medicines.appointments.models.PatientDrugData;
import com.peldalia.ui.utils.BaseSwipeViewHolder;
import com.peldalia.utils.DateUtils;

import org.joda.time.DateTime;
import org.joda.time.DateTimeConstants;
import org.joda.time.LocalTime;

public class StockDrugViewHolder extends BaseSwipeViewHolder {
    @BindView(R.id.tvName)
    TextView tvName;
    @BindView(R.id.tvTradeName)
    TextView tvTradeName;
    @BindView(R.id.tvDate)
    TextView tvDate;
    @BindView(R.id.imgStatus)
    ImageView imgStatus;

    private final OnPatientDrugItemClickListener mListener;
    /**
     * Zero until the first bind; while it is not positive, edit clicks are ignored.
     */
    private long mPatientDrugId;

    public StockDrugViewHolder(View itemView, OnPatientDrugItemClickListener listener) {
        super(itemView);
        mListener = listener;
        ButterKnife.bind(this, itemView);
    }

    /**
     * The name lines follow the same rules as in ArchiveStockDrugViewHolder; the date and status
     * depend on offsetDays and offsetTime.
     */
    public void setPatientDrugData(PatientDrugData data, int offsetDays, int offsetTime) {
        String drugName = data.getName();
        String drugTradeName = data.getTradeName();

        if (data.getGroupMask() == DrugName.Group.AUX.getMask()) {
            if (drugName == null && drugTradeName != null) {
                tvName.setText(drugTradeName);
                tvTradeName.setVisibility(View.GONE);
            } else {
                tvName.setText(drugName);
                if (drugTradeName != null) {
                    tvTradeName.setText(drugTradeName);
                    tvTradeName.setVisibility(View.VISIBLE);
                } else {
                    tvTradeName.setVisibility(View.GONE);
                }
            }
        } else {
            tvName.setText(drugName);
            if (drugTradeName != null) {
                if (data.isTradeNameOther()) {
                    tvTradeName.setText(R.string.is_other_tradename_key);
                } else {
                    tvTradeName.setText(drugTradeName);
                }
                tvTradeName.setVisibility(View.VISIBLE);
            } else {
                tvTradeName.setVisibility(View.GONE);
            }
        }

        DateTime expirationDate = data.getExpirationDate();
        String formattedExpirationDate = DateUtils.toDrugPeriodDate(tvDate.getContext(), expirationDate);

        setExpirationDate(formattedExpirationDate);

        // With no expiration date the icon image is not reset, so it keeps whatever a recycled row
        // last set; its visibility follows setExpirationDate.
        if (expirationDate != null) {
            // offsetTime is seconds since midnight, split here into hours and minutes. For
            // example, 30600 gives 8 h and (30600 − 28800) / 60 = 30 min. It must stay below
            // 86400, because LocalTime rejects hour 24.
            final int hoursInt = offsetTime / DateTimeConstants.SECONDS_PER_HOUR;
            final int minutesInt = (offsetTime - hoursInt * DateTimeConstants.SECONDS_PER_HOUR) / DateTimeConstants.SECONDS_PER_MINUTE;

            // The threshold is offsetDays before expiry at that clock time, in the expiration
            // date's zone. For example, offsetDays 3 and 08:30 with expiry on the 10th gives the
            // 7th at 08:30.
            final DateTime offsetDate = expirationDate
                    .minusDays(offsetDays)
                    .withTime(new LocalTime(hoursInt, minutesInt));

            final DateTime currentDate = DateTime.now();
            final int resId;
            // Before the threshold shows the accepted icon, strictly between the threshold and
            // expiry shows the ignored icon, and anything else shows the declined icon, including
            // exactly at the threshold. If the clock time pushes the threshold past expiry, for
            // example offsetDays 0 with 23:00 against a 10:00 expiry, the hours between those two
            // times still show the accepted icon.
            if (currentDate.isBefore(offsetDate)) {
                resId = R.drawable.reminder_log_accepted_drawable;
            } else if (currentDate.isAfter(offsetDate) && currentDate.isBefore(expirationDate)) {
                resId = R.drawable.reminder_log_ignored_drawable;
            } else {
                resId = R.drawable.reminder_log_declined_drawable;
            }

            setStatusImage(resId);
        }

        mPatientDrugId = data.getId();
    }

    /**
     * The date text is hidden with INVISIBLE rather than GONE, so the row keeps its space; the
     * icon is shown exactly when the date text is.
     */
    private void setExpirationDate(String formattedDate) {
        tvDate.setText(formattedDate);
        tvDate.setVisibility((formattedDate == null) ? View.INVISIBLE : View.VISIBLE);
        imgStatus.setVisibility((formattedDate != null) ? View.VISIBLE : View.INVISIBLE);
    }

    private void setStatusImage(int resId) {
        imgStatus.setImageResource(resId);
    }

    @OnClick(R.id.btnEdit)
    void onEditClicked() {
        // Needs a listener given at creation time and a positive id set by a bind.
        if (mListener != null && mPatientDrugId > 0) {
            mListener.onStockDrugItemEdit(mPatientDrugId);
        }
    }

    public interface OnPatientDrugItemClickListener {
        void onStockDrugItemEdit(long patientDrugId);
    }
}
