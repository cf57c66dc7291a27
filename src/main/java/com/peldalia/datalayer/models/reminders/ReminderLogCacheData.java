/*
 * Carries one reminder log item with both display text (drug, trade, manufacturer, dosage and form
 * names) and the matching ids, so it can be shown and passed between Android components as a
 * Parcelable. writeToParcel and the Parcel constructor form a pair that must write and read the
 * same fields in the same order. CREATOR is how Android rebuilds an instance from a parcel. Status
 * and reminder type cross the parcel as integer codes and become enums again through their
 * getByCode methods.
 */
package com.peldalia.datalayer.models.reminders;

import android.os.Parcel;
import android.os.Parcelable;

import com.peldalia.datalayer.models.BaseEntity;
import com.peldalia.utils.DateUtils;

import org.joda.time.DateTime;

/**
 *
 * Class that represent the reminder log item.
 *
 */
public class ReminderLogCacheData extends BaseEntity implements Parcelable {
    /**
     * Column names for this item's values, pairing each name column with its id column, such as
     * drug_name with drug_name_id and dosage_form with dosage_form_id.
     */
    public static final String DATE_COLUMN = "date";
    public static final String STATUS_COLUMN = "status";
    public static final String DRUG_NAME_COLUMN = "drug_name";
    public static final String DRUG_NAME_ID_COLUMN = "drug_name_id";
    public static final String TRADE_NAME_COLUMN = "trade_name";
    public static final String TRADE_NAME_ID_COLUMN = "trade_name_id";
    public static final String MANUFACTURER_NAME_COLUMN = "manufacturer_name";
    public static final String MANUFACTURER_ID_COLUMN = "manufacturer_id";
    public static final String DOSAGE_ID_COLUMN = "dosage_id";
    public static final String DOSAGE_FORM_ID_COLUMN = "dosage_form_id";
    public static final String DOSAGE_COLUMN = "dosage";
    public static final String DOSAGE_FORM_COLUMN = "dosage_form";
    public static final String TYPE_COLUMN = "reminder_type";
    public static final String TIME_OFFSET_COLUMN = "time_offset";
    public static final String GROUP_MASK_COLUMN = "group_mask";

    private DateTime mDate;
    private ReminderLog.Status mStatus;
    private String mDrugName;
    private String mDrugTradeName;
    private String mDrugManufacturer;
    private String mDrugDosage;
    private String mDrugDosageForm;
    private Reminder.ReminderType mType;
    /**
     * Starts true and changes only through setSynchronized. It survives a parcel round trip as a
     * single byte.
     */
    private boolean mIsSynchronized = true;
    /**
     * Stored offset, separate from getTimeZoneOffset, which reports the device's current offset
     * instead.
     */
    private int mOffset;
    private int mGroupMask;
    /**
     * The fields from here to mNotes are not written by writeToParcel, so an instance rebuilt from
     * a parcel has them null.
     */
    private DateTime mStartDate;
    private DateTime mEndDate;
    private DateTime mExpDate;
    private String mIntakeFeature;
    private String mNotes;

    private String mDrugNameId;
    private String mDrugTradeNameId;
    private String mDrugManufacturerId;
    private String mDrugDosageId;
    private String mDrugDosageFormId;

    private String mPatientDrugId;

    public ReminderLogCacheData() {
    }

    public DateTime getDate() {
        return mDate;
    }

    public void setDate(DateTime date) {
        mDate = date;
    }

    public ReminderLog.Status getStatus() {
        return mStatus;
    }

    public void setStatus(ReminderLog.Status status) {
        mStatus = status;
    }

    public String getDrugName() {
        return mDrugName;
    }

    public void setDrugName(String drugName) {
        mDrugName = drugName;
    }

    public String getDrugTradeName() {
        return mDrugTradeName;
    }

    public void setDrugTradeName(String drugTradeName) {
        mDrugTradeName = drugTradeName;
    }

    public String getDrugManufacturer() {
        return mDrugManufacturer;
    }

    public void setDrugManufacturer(String drugManufacturer) {
        mDrugManufacturer = drugManufacturer;
    }

    public String getDrugDosage() {
        return mDrugDosage;
    }

    public void setDrugDosage(String drugDosage) {
        mDrugDosage = drugDosage;
    }

    public Reminder.ReminderType getType() {
        return mType;
    }

    public void setType(Reminder.ReminderType type) {
        mType = type;
    }

    public int getGroupMask() {
        return mGroupMask;
    }

    public void setGroupMask(int groupMask) {
        mGroupMask = groupMask;
    }

    public String getDrugDosageForm() {
        return mDrugDosageForm;
    }

    public void setDrugDosageForm(String drugDosageForm) {
        mDrugDosageForm = drugDosageForm;
    }

    public boolean isSynchronized() {
        return mIsSynchronized;
    }

    public void setSynchronized(boolean isSynchronized) {
        mIsSynchronized = isSynchronized;
    }

    public int getOffset() {
        return mOffset;
    }

    public void setOffset(int offset) {
        mOffset = offset;
    }

    /**
     * Android calls createFromParcel to rebuild one item through the Parcel constructor, and
     * newArray to size arrays of items.
     */
    public static final Creator<ReminderLogCacheData> CREATOR = new Creator<ReminderLogCacheData>() {
        @Override
        public ReminderLogCacheData createFromParcel(Parcel in) {
            return new ReminderLogCacheData(in);
        }

        @Override
        public ReminderLogCacheData[] newArray(int size) {
            return new ReminderLogCacheData[size];
        }
    };

    /**
     * Reads in exactly the order writeToParcel writes: five name strings, group mask, sync byte,
     * offset, status code, type code, five id strings, date, patient drug id, then the BaseEntity
     * id. A change to one method must be mirrored in the other, or every later field is misread.
     */
    protected ReminderLogCacheData(Parcel in) {
        mDrugName = in.readString();
        mDrugTradeName = in.readString();
        mDrugManufacturer = in.readString();
        mDrugDosage = in.readString();
        mDrugDosageForm = in.readString();
        mGroupMask = in.readInt();
        // Any nonzero byte reads as true; writeToParcel only ever writes 1 or 0.
        mIsSynchronized = in.readByte() != 0;
        mOffset = in.readInt();
        // An unknown status code becomes IGNORED through Status.getByCode instead of failing.
        mStatus = ReminderLog.Status.getByCode(in.readInt());
        mType = Reminder.ReminderType.getByCode(in.readInt());

        mDrugNameId = in.readString();
        mDrugTradeNameId = in.readString();
        mDrugManufacturerId = in.readString();
        mDrugDosageId = in.readString();
        mDrugDosageFormId = in.readString();
        // Joda's DateTime is Serializable, so it crosses the parcel whole through Java
        // serialization rather than as a formatted string.
        mDate = (DateTime) in.readSerializable();
        mPatientDrugId = in.readString();
        // The id belongs to BaseEntity and is restored through setId, matching the getId call that
        // ends writeToParcel.
        setId(in.readLong());
    }

    @Override
    public int describeContents() {
        // No file descriptors are written, so no content flags are reported.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(mDrugName);
        dest.writeString(mDrugTradeName);
        dest.writeString(mDrugManufacturer);
        dest.writeString(mDrugDosage);
        dest.writeString(mDrugDosageForm);
        dest.writeInt(mGroupMask);
        dest.writeByte((byte) (mIsSynchronized ? 1 : 0));
        dest.writeInt(mOffset);
        dest.writeInt(mStatus.getCode());
        dest.writeInt(mType.getCode());

        dest.writeString(mDrugNameId);
        dest.writeString(mDrugTradeNameId);
        dest.writeString(mDrugManufacturerId);
        dest.writeString(mDrugDosageId);
        dest.writeString(mDrugDosageFormId);
        dest.writeSerializable(mDate);
        dest.writeString(mPatientDrugId);
        dest.writeLong(getId());
    }

    public String getDrugNameId() {
        return mDrugNameId;
    }

    public void setDrugNameId(String drugNameId) {
        mDrugNameId = drugNameId;
    }

    public String getDrugTradeNameId() {
        return mDrugTradeNameId;
    }

    public void setDrugTradeNameId(String drugTradeNameId) {
        mDrugTradeNameId = drugTradeNameId;
    }

    public String getDrugManufacturerId() {
        return mDrugManufacturerId;
    }

    public void setDrugManufacturerId(String drugManufacturerId) {
        mDrugManufacturerId = drugManufacturerId;
    }

    public String getDrugDosageId() {
        return mDrugDosageId;
    }

    public void setDrugDosageId(String drugDosageId) {
        mDrugDosageId = drugDosageId;
    }

    public String getDrugDosageFormId() {
        return mDrugDosageFormId;
    }

    public void setDrugDosageFormId(String drugDosageFormId) {
        mDrugDosageFormId = drugDosageFormId;
    }

    public String getPatientDrugId() {
        return mPatientDrugId;
    }

    public void setPatientDrugId(String patientDrugId) {
        mPatientDrugId = patientDrugId;
    }

    /**
     * Ignores every stored field and returns DateUtils.getTimeZoneOffset() at call time. Two calls
     * can therefore differ if the device zone changes, and the result can differ from mOffset.
     */
    public long getTimeZoneOffset() {
        return DateUtils.getTimeZoneOffset();
    }

    public DateTime getStartDate() {
        return mStartDate;
    }

    public void setStartDate(DateTime startDate) {
        mStartDate = startDate;
    }

    public DateTime getEndDate() {
        return mEndDate;
    }

    public void setEndDate(DateTime endDate) {
        mEndDate = endDate;
    }

    public DateTime getExpDate() {
        return mExpDate;
    }

    public void setExpDate(DateTime expDate) {
        mExpDate = expDate;
    }

    public String getIntakeFeature() {
        return mIntakeFeature;
    }

    public void setIntakeFeature(String intakeFeature) {
        mIntakeFeature = intakeFeature;
    }

    public String getNotes() {
        return mNotes;
    }

    public void setNotes(String notes) {
        mNotes = notes;
    }
}
