/*
 * One drug line of a receipt. It holds the drug name, trade name, manufacturer and dosage as
 * server ids, plus free-text custom values, therapy, dates, notes, a group mask and a new flag. It
 * comes either from Gson under the annotated JSON keys or from notification data whose nested
 * references are reduced to server ids. toContentValues writes a ReceiptDrugs row keyed by the
 * server id and tied to its receipt through receipt_id.
 */
package com.peldalia.datalayer.models.drugs;

import android.content.ContentValues;

import com.google.gson.annotations.SerializedName;
import com.peldalia.datalayer.models.EditableEntity;
import com.peldalia.utils.DateUtils;

import org.joda.time.DateTime;

public class ReceiptDrug extends EditableEntity implements Drug {
    public static final String TABLE_NAME = "ReceiptDrugs";

    public static final String RECEIPT_ID_COLUMN = "receipt_id";
    public static final String GROUP_MASK_COLUMN = "group_mask";
    public static final String IS_NEW_COLUMN = "is_new";

    @SerializedName("startDate")
    private DateTime mStartDate;
    @SerializedName("endDate")
    private DateTime mEndDate;
    /**
     * The JSON key "name" carries the drug name's id, written to name_id.
     */
    @SerializedName("name")
    private String mNameId;
    /**
     * Written to the database as its code rather than the object itself.
     */
    @SerializedName("therapy")
    private Therapy mTherapy;
    @SerializedName("dosage")
    private String mDosageId;
    @SerializedName("customManufacturer")
    private String mCustomManufacturer;
    @SerializedName("customName")
    private String mCustomName;
    @SerializedName("tradeName")
    private String mTradeNameId;
    /**
     * Group bits kept in one int and stored as given in group_mask.
     */
    @SerializedName("group")
    private int mGroupMask;
    @SerializedName("customTradeName")
    private String mCustomTradeName;
    @SerializedName("intakeFeature")
    private String mIntakeFeature;
    @SerializedName("notes")
    private String mNotes;
    @SerializedName("customDosage")
    private String mCustomDosage;
    @SerializedName("manufacturer")
    private String mManufacturerNameId;

    /**
     * Carries no SerializedName, so Gson maps it under its own field name. It is set through
     * setReceiptId, and the notification-data constructor leaves it null.
     */
    private String mReceiptId;

    /**
     * Written to is_new, whereas Receipt writes its own new flag to is_unread.
     */
    @SerializedName("isNew")
    private boolean mIsNew;

    public ReceiptDrug(){

    }

    /**
     * Copies base flags and ids, then reduces each nested reference to its server id and stores
     * null when the reference is absent. For example, data with no trade name leaves the trade
     * name id null, and so trade_name_id in the row is null too. The receipt id is left unset and
     * the version reset to 0.
     */
    public ReceiptDrug(ReceiptDrugNotificationData data){
        setId(data.getId());
        setServerId(data.getServerId());
        setDeleted(data.isDeleted());
        setChanged(data.isChanged());

        // Each reference is checked before getServerId is called on it, so missing references
        // yield null ids.
        setTradeNameId(data.getTradeName() != null ? data.getTradeName().getServerId() : null);
        setNameId(data.getDrugName() != null ? data.getDrugName().getServerId() : null);
        setManufacturerNameId(data.getManufacturer() != null ? data.getManufacturer().getServerId() : null);
        setDosageId(data.getDosage() != null ? data.getDosage().getServerId() : null);
        setTherapy(data.getTherapy());
        setStartDate(data.getStartDate());
        setEndDate(data.getEndDate());
        setNotes(data.getNotes());
        setCustomName(data.getCustomName());
        setCustomTradeName(data.getCustomTradeName());
        setCustomDosage(data.getCustomDosage());
        setCustomManufacturer(data.getCustomManufacturer());
        setIntakeFeature(data.getIntakeFeature());
        setGroupMask(data.getGroupMask());
        setNew(data.isNew());

        setVersion(0);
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

    public Therapy getTherapy() {
        return mTherapy;
    }

    public void setTherapy(Therapy therapy) {
        mTherapy = therapy;
    }

    public DateTime getStartDate() {
        return mStartDate;
    }

    public void setStartDate(DateTime date) {
        mStartDate = date;
    }

    public DateTime getEndDate() {
        return mEndDate;
    }

    public void setEndDate(DateTime date) {
        mEndDate = date;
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

    public String getCustomManufacturer() {
        return mCustomManufacturer;
    }

    public void setCustomManufacturer(String customManufacturer) {
        mCustomManufacturer = customManufacturer;
    }

    public String getReceiptId() {
        return mReceiptId;
    }

    public void setReceiptId(String id) {
        mReceiptId = id;
    }


    /**
     * Adds every field after the base values, with null dates stored as null. Therapy is stored as
     * its code, so a therapy must be set before this is called.
     */
    @Override
    public ContentValues toContentValues() {
        ContentValues values = super.toContentValues();

        values.put("trade_name_id", mTradeNameId);
        values.put("name_id", mNameId);
        values.put("manufacturer_name_id", mManufacturerNameId);
        values.put("dosage_id", mDosageId);
        values.put("therapy", mTherapy.getCode());
        values.put("start_date", mStartDate != null ? DateUtils.dateToDbString(mStartDate) : null);
        values.put("end_date", mEndDate != null ? DateUtils.dateToDbString(mEndDate) : null);
        values.put("notes", mNotes);
        values.put("custom_name", mCustomName);
        values.put("custom_trade_name", mCustomTradeName);
        values.put("custom_manufacturer", mCustomManufacturer);
        values.put("custom_dosage", mCustomDosage);
        values.put("intake_feature", mIntakeFeature);
        values.put(RECEIPT_ID_COLUMN, mReceiptId);
        values.put(GROUP_MASK_COLUMN, mGroupMask);
        values.put(IS_NEW_COLUMN, mIsNew);

        // the server id becomes the local primary key
        values.remove("_id");
        // server_id and is_downloaded are dropped so the server id is written only once, as the
        // row's _id.
        values.remove("server_id");
        values.remove("is_downloaded");
        values.put("_id", getServerId());

        return values;
    }

    public int getGroupMask() {
        return mGroupMask;
    }

    public void setGroupMask(int groupMask) {
        mGroupMask = groupMask;
    }

    public boolean isNew() {
        return mIsNew;
    }

    public void setNew(boolean isNew) {
        mIsNew = isNew;
    }
}
