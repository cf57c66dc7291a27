/*
 * Displays one patient drug in a swipeable list row and passes the row's edit, delete and archive
 * button taps to a listener along with the drug's id. setDrugData fills each text field from a
 * PatientDrugData and hides each view whose source value is null. It also switches the archive
 * button between add and remove modes and records the id and archive state that the click handlers
 * later read. Until setDrugData has run the id is zero, so the guard in each handler drops the
 * tap.
 */
package com.peldalia.ui.fragments.personal.medicines.therapy.adapters.holders;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.peldalia.R;
import com.peldalia.datalayer.models.drugs.DrugName;
import com.peldalia.datalayer.models.reminders.Reminder;
import com.peldalia.ui.fragments.personal.medicines.appointments.models.PatientDrugData;
import com.peldalia.ui.utils.BaseSwipeViewHolder;
import com.peldalia.utils.BitwiseUtils;
import com.peldalia.utils.DateUtils;

import org.joda.time.DateTime;

public class TherapyDrugViewHolder extends BaseSwipeViewHolder {
    @BindView(R.id.layItem)
    View rootView;
    @BindView(R.id.tvName)
    TextView tvName;
    @BindView(R.id.tvTradeName)
    TextView tvTradeName;
    @BindView(R.id.tvManufacturer)
    TextView tvManufacturer;
    @BindView(R.id.tvDosage)
    TextView tvDosage;
    @BindView(R.id.tvIntakeFeature)
    TextView tvIntakeFeature;
    @BindView(R.id.tvReminders)
    TextView tvReminders;
    @BindView(R.id.tvDosageEndDate)
    TextView tvDosageEndDate;
    @BindView(R.id.tvDosageEndDateLabel)
    TextView tvDosageEndDateLabel;
    @BindView(R.id.layDosageEndDate)
    View layDosageEndDate;
    @BindView(R.id.btnEdit)
    View btnEdit;
    @BindView(R.id.imgArchive)
    ImageView imgArchive;
    @BindView(R.id.tvArchiveCaption)
    TextView tvArchiveCaption;

    /**
     * Archive state of the bound drug, set in setDrugData and passed to the archive callback.
     */
    private boolean mIsInArchive;

    /**
     * Id of the bound drug; it stays 0 until the first setDrugData, and the click handlers ignore
     * any id that is not positive.
     */
    private long mPatientDrugId;

    private final OnPatientDrugItemClickListener mListener;

    public TherapyDrugViewHolder(View v, OnPatientDrugItemClickListener listener) {
        super(v);
        ButterKnife.bind(this, v);
        mListener = listener;
    }

    @OnClick(R.id.btnArchive)
    void onArchiveClick() {
        // Passes the current archive state as removeFromArchive, so it is true when the drug is
        // already archived, which matches the remove icon shown in that state.
        if(mListener != null && mPatientDrugId > 0) mListener.onPatientDrugItemArchive(mPatientDrugId, mIsInArchive);
    }

    @OnClick(R.id.btnEdit)
    void onEditClick() {
        if(mListener != null && mPatientDrugId > 0) mListener.onPatientDrugItemEdit(mPatientDrugId);
    }

    @OnClick(R.id.btnDelete)
    void onDeleteClick() {
        if(mListener != null && mPatientDrugId > 0) mListener.onPatientDrugItemDeleted(mPatientDrugId);
    }

    public void setDrugData(PatientDrugData data) {
        String drugName = data.getName();
        String tradeName = data.getTradeName();

        // The test is exact equality, so a group mask that has the AUX bit together with any other
        // bit takes the general branch below.
        if(data.getGroupMask() == DrugName.Group.AUX.getMask()) {
            // For AUX drugs with no name, the trade name becomes the main title and the separate
            // trade-name line is hidden so it does not appear twice.
            if(drugName == null && tradeName != null) {
                tvName.setText(tradeName);
                tvTradeName.setVisibility(View.GONE);
            }  else {
                tvName.setText(drugName);
                if(tradeName != null) {
                    tvTradeName.setText(tradeName);
                    tvTradeName.setVisibility(View.VISIBLE);
                } else
                    tvTradeName.setVisibility(View.GONE);
            }
        } else {
            tvName.setText(drugName);

            if (tradeName != null) {
                // When the trade name is marked as other, a fixed localized string is shown
                // instead of the stored value.
                if(data.isTradeNameOther())
                    tvTradeName.setText(R.string.is_other_tradename_key);
                else
                    tvTradeName.setText(tradeName);
                tvTradeName.setVisibility(View.VISIBLE);
            } else
                tvTradeName.setVisibility(View.GONE);
        }

        String manufacturer = data.getManufacturerName();
        if (manufacturer != null) {
            if(data.isManufacturerOther())
                tvManufacturer.setText(R.string.is_other_manufacturer_key);
            else
                tvManufacturer.setText(manufacturer);
            tvManufacturer.setVisibility(View.VISIBLE);
        } else
            tvManufacturer.setVisibility(View.GONE);

        // Combines form and strength. When only one is present that one is shown; when both are
        // present the form comes first, e.g. form "tablets" and dosage "5 mg" give "tablets (5
        // mg)".
        String dosageValue = data.getDosage(), formValue = data.getDosageForm(), dosage;
        if(dosageValue == null && formValue == null)
            dosage = null;
        else if(dosageValue == null && formValue != null)
            dosage = formValue;
        else if(dosageValue != null && formValue == null)
            dosage = dosageValue;
        else
            dosage = String.format("%s (%s)", formValue, dosageValue);

        if (dosage != null) {
            tvDosage.setVisibility(View.VISIBLE);
            tvDosage.setText(dosage);
        }
        else
            tvDosage.setVisibility(View.GONE);

        String intakeFeature = data.getIntakeFeature();
        if(intakeFeature != null) {
            tvIntakeFeature.setVisibility(View.VISIBLE);
            tvIntakeFeature.setText(intakeFeature);

        }
        else
            tvIntakeFeature.setVisibility(View.GONE);

        // The whole end-date block, label included, is hidden when there is no expiration date.
        DateTime dosageEndDate = data.getExpirationDate();
        if(dosageEndDate != null) {
            tvDosageEndDate.setText(DateUtils.toDosageEndDate(dosageEndDate));
            layDosageEndDate.setVisibility(View.VISIBLE);
        } else
            layDosageEndDate.setVisibility(View.GONE);

        mIsInArchive = data.isArchive();
        // Archived drugs lose the edit button and show the remove-from-archive icon and caption,
        // while active drugs get the edit button back with the add-to-archive variant. Both
        // branches set all three views, so a recycled holder keeps nothing from its previous row.
        if(mIsInArchive) {
            btnEdit.setVisibility(View.GONE);
            imgArchive.setImageResource(R.drawable.ic_remove_from_archive);
            tvArchiveCaption.setText(R.string.reminderdetail_drugcell_fromarchive);
        } else {
            btnEdit.setVisibility(View.VISIBLE);
            imgArchive.setImageResource(R.drawable.ic_add_to_archive);
            tvArchiveCaption.setText(R.string.drugstake_therapy_drugcell_toarchive);
        }

        setReminders(data.getReminderMask());

        mPatientDrugId = data.getId();
    }

    /**
     * Joins the names of the morning, lunch and evening bits set in the mask, always in that
     * order; e.g. the morning and evening bits give "<morning>; <evening>", and a mask with none
     * of them hides the view.
     */
    private void setReminders(int reminderMask) {
        StringBuilder remindersStr = new StringBuilder();
        if(BitwiseUtils.check(reminderMask, Reminder.ReminderType.MORNING.getMask()))
            remindersStr.append(tvReminders.getResources().getString(Reminder.ReminderType.MORNING.getNameRes()));
        if(BitwiseUtils.check(reminderMask, Reminder.ReminderType.LUNCH.getMask())) {
            String remStr = tvReminders.getResources().getString(Reminder.ReminderType.LUNCH.getNameRes());
            // The separator is added only when an earlier name is already present, so the text
            // never starts with "; ".
            if (remindersStr.length() > 0) remindersStr.append("; ");
            remindersStr.append(remStr);
        }
        if(BitwiseUtils.check(reminderMask, Reminder.ReminderType.EVENING.getMask())) {
            String remStr = tvReminders.getResources().getString(Reminder.ReminderType.EVENING.getNameRes());
            if (remindersStr.length() > 0) remindersStr.append("; ");
            remindersStr.append(remStr);
        }

        if(remindersStr.length() > 0) {
            tvReminders.setVisibility(View.VISIBLE);
            tvReminders.setText(remindersStr.toString());
        } else
            tvReminders.setVisibility(View.GONE);
    }

    public interface OnPatientDrugItemClickListener {
        void onPatientDrugItemEdit(long patientDrugId);
        void onPatientDrugItemDeleted(long patientDrugId);
        void onPatientDrugItemArchive(long patientDrugId, boolean removeFromArchive);
    }
}
