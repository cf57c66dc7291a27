/*
 * Extends the add/edit reminder log body with six drug-course keys used when a log is created: the
 * receipt drug id, start and end dates, notes, intake feature and dosage end date. Gson includes
 * inherited fields, so the JSON is one flat object holding the parent's ten keys plus these six.
 */
package com.peldalia.datalayer.models.rest.reminders;

import com.google.gson.annotations.SerializedName;
import com.peldalia.datalayer.models.reminders.ReminderLog;

import org.joda.time.DateTime;

public class CreateReminderLogRequest extends AddEditReminderLogRequest {

    /**
     * Only a ReminderLog can seed this request. The parent's cache-data constructor has no
     * counterpart here, so cached entries cannot be turned into a create request through this
     * class.
     */
    public CreateReminderLogRequest(ReminderLog reminderLog) {

        super(reminderLog);

        this.mDrugReceiptDrugId = reminderLog.getDrugReceiptDrugId();
        this.mDrugStartDate = reminderLog.getDrugStartDate();
        this.mDrugEndDate = reminderLog.getDrugEndDate();
        this.mDrugNotes = reminderLog.getDrugNotes();
        this.mDrugIntakeFeature = reminderLog.getDrugIntakeFeature();
        this.mDosageEndDate = reminderLog.getDosageEndDate();
    }

    @SerializedName("drugReceiptDrug")
    private String mDrugReceiptDrugId;

    /**
     * All three dates are Joda DateTime references taken from the log as they stand; Gson's
     * default settings leave out any that are null.
     */
    @SerializedName("drugStartDate")
    private DateTime mDrugStartDate;

    @SerializedName("drugEndDate")
    private DateTime mDrugEndDate;

    @SerializedName("drugNotes")
    private String mDrugNotes;

    @SerializedName("drugIntakeFeature")
    private String mDrugIntakeFeature;

    @SerializedName("dosageEndDate")
    private DateTime mDosageEndDate;


    public String getDrugReceiptDrugId() {
        return mDrugReceiptDrugId;
    }

    public void setDrugReceiptDrugId(String drugReceiptDrugId) {
        this.mDrugReceiptDrugId = drugReceiptDrugId;
    }

    public DateTime getDrugStartDate() {
        return mDrugStartDate;
    }

    public void setDrugStartDate(DateTime drugStartDate) {
        this.mDrugStartDate = drugStartDate;
    }

    public DateTime getDrugEndDate() {
        return mDrugEndDate;
    }

    public void setDrugEndDate(DateTime drugEndDate) {
        this.mDrugEndDate = drugEndDate;
    }

    public String getDrugNotes() {
        return mDrugNotes;
    }

    public void setDrugNotes(String drugNotes) {
        this.mDrugNotes = drugNotes;
    }

    public String getDrugIntakeFeature() {
        return mDrugIntakeFeature;
    }

    public void setDrugIntakeFeature(String drugIntakeFeature) {
        this.mDrugIntakeFeature = drugIntakeFeature;
    }

    public DateTime getDosageEndDate() {
        return mDosageEndDate;
    }

    public void setDosageEndDate(DateTime dosageEndDate) {
        this.mDosageEndDate = dosageEndDate;
    }
}
