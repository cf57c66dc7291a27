/*
 * Gson request body that flattens a PatientDrug into the JSON keys the server expects when a
 * patient drug is created. The constructor takes a one-time snapshot of the drug, and the setters
 * let a caller adjust single values before serialisation. Later changes to the source PatientDrug
 * do not reach an already built request. Several Java names differ from their JSON keys, so the
 * @SerializedName values, not the field names, decide the wire format.
 */
package com.peldalia.datalayer.models.rest.drugs;

import com.google.gson.annotations.SerializedName;
import com.peldalia.datalayer.models.drugs.Drug;
import com.peldalia.datalayer.models.drugs.PatientDrug;

import org.joda.time.DateTime;

public class CreatePatientDrugRequest {

    /**
     * Drug.Therapy is an enum nested in Drug; its JSON form depends on how Gson and any registered
     * adapters handle that enum.
     */
    @SerializedName("therapy")
    private Drug.Therapy mTherapy;

    /**
     * Joda DateTime is immutable, so sharing the same instance with the source drug cannot cause
     * either object to change the other's date.
     */
    @SerializedName("startDate")
    private DateTime mStartDate;

    @SerializedName("endDate")
    private DateTime mEndDate;

    @SerializedName("notes")
    private String mNotes;

    /**
     * The custom* strings are copied next to the id fields below. The request can therefore carry
     * free-text values as well as references, and the code here does not make either one
     * exclusive.
     */
    @SerializedName("customName")
    private String mCustomName;

    @SerializedName("customTradeName")
    private String mCustomTradeName;

    @SerializedName("customManufacturer")
    private String mCustomManufacturer;

    @SerializedName("customDosage")
    private String mCustomDosage;

    @SerializedName("intakeFeature")
    private String mIntakeFeature;

    /**
     * The *Id fields hold identifiers but are sent under plain keys such as "tradeName" and
     * "name", without an "Id" suffix.
     */
    @SerializedName("tradeName")
    private String mTradeNameId;

    @SerializedName("name")
    private String mNameId;

    @SerializedName("manufacturer")
    private String mManufacturerNameId;

    @SerializedName("dosage")
    private String mDosageId;

    /**
     * Sent as a plain int under "reminder". The meaning of the individual bits comes from
     * PatientDrug, and this class passes the value on unchanged.
     */
    @SerializedName("reminder")
    private int mRemindersMask;

    @SerializedName("receiptDrug")
    private String mReceiptDrugId;

    /**
     * Filled from PatientDrug.getExpirationDate(), so the drug's expiration date goes out under
     * the key "dosageEndDate".
     */
    @SerializedName("dosageEndDate")
    private DateTime mDosageEndDate;

    /**
     * Unlike null object fields, primitive booleans and ints are always written by Gson, with
     * false or 0 as the default.
     */
    @SerializedName("isArchive")
    private boolean mIsArchive;

    @SerializedName("isActive")
    private boolean mIsActive;

    /**
     * Passed through untouched from PatientDrug.getGroupMask() and sent under "group".
     */
    @SerializedName("group")
    private int mGroupMask;

    /**
     * Each field is read from the matching PatientDrug getter, and no value is checked or
     * converted. A null drug throws NullPointerException on the first getter call. Null strings or
     * dates are normally left out of the JSON, unless the Gson instance enables serializeNulls.
     */
    public CreatePatientDrugRequest(PatientDrug drug) {
        mTherapy = drug.getTherapy();
        mStartDate = drug.getStartDate();
        mEndDate = drug.getEndDate();
        mNotes = drug.getNotes();
        mCustomName = drug.getCustomName();
        mCustomTradeName = drug.getCustomTradeName();
        mCustomManufacturer = drug.getCustomManufacturer();
        mCustomDosage = drug.getCustomDosage();
        mIntakeFeature = drug.getIntakeFeature();
        mTradeNameId = drug.getTradeNameId();
        mNameId = drug.getNameId();
        mManufacturerNameId = drug.getManufacturerNameId();
        mDosageId = drug.getDosageId();
        mRemindersMask = drug.getRemindersMask();
        mReceiptDrugId = drug.getReceiptDrugId();
        mDosageEndDate = drug.getExpirationDate();
        mIsArchive = drug.isArchive();
        mIsActive = drug.isActive();
        mGroupMask = drug.getGroupMask();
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

    public String getNotes() {
        return mNotes;
    }

    public void setNotes(String notes) {
        mNotes = notes;
    }

    public String getCustomName() {
        return mCustomName;
    }

    public void setCustomName(String customName) {
        mCustomName = customName;
    }

    public String getCustomTradeName() {
        return mCustomTradeName;
    }

    public void setCustomTradeName(String customTradeName) {
        mCustomTradeName = customTradeName;
    }

    public String getCustomManufacturer() {
        return mCustomManufacturer;
    }

    public void setCustomManufacturer(String customManufacturer) {
        mCustomManufacturer = customManufacturer;
    }

    public String getCustomDosage() {
        return mCustomDosage;
    }

    public void setCustomDosage(String customDosage) {
        mCustomDosage = customDosage;
    }

    public String getIntakeFeature() {
        return mIntakeFeature;
    }

    public void setIntakeFeature(String intakeFeature) {
        mIntakeFeature = intakeFeature;
    }

    public String getTradeNameId() {
        return mTradeNameId;
    }

    public void setTradeNameId(String tradeNameId) {
        mTradeNameId = tradeNameId;
    }

    public String getNameId() {
        return mNameId;
    }

    public void setNameId(String nameId) {
        mNameId = nameId;
    }

    public String getManufacturerNameId() {
        return mManufacturerNameId;
    }

    public void setManufacturerNameId(String manufacturerNameId) {
        mManufacturerNameId = manufacturerNameId;
    }

    public String getDosageId() {
        return mDosageId;
    }

    public void setDosageId(String dosageId) {
        mDosageId = dosageId;
    }

    public int getRemindersMask() {
        return mRemindersMask;
    }

    public void setRemindersMask(int remindersMask) {
        mRemindersMask = remindersMask;
    }

    public String getReceiptDrugId() {
        return mReceiptDrugId;
    }

    public void setReceiptDrugId(String receiptDrugId) {
        mReceiptDrugId = receiptDrugId;
    }

    public Drug.Therapy getTherapy() {
        return mTherapy;
    }

    public void setTherapy(Drug.Therapy therapy) {
        mTherapy = therapy;
    }

    public DateTime getDosageEndDate() {
        return mDosageEndDate;
    }

    public void setDosageEndDate(DateTime dosageEndDate) {
        mDosageEndDate = dosageEndDate;
    }

    public boolean isArchive() {
        return mIsArchive;
    }

    public void setArchive(boolean archive) {
        mIsArchive = archive;
    }

    public int getGroupMask() {
        return mGroupMask;
    }

    public void setGroupMask(int groupMask) {
        mGroupMask = groupMask;
    }

    public boolean isActive() {
        return mIsActive;
    }

    public void setActive(boolean active) {
        mIsActive = active;
    }
}
