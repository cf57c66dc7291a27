/*
 * Maps one drug dosage to three formats: Gson JSON ("value", "dosageForm"), an Android Parcel, and
 * a ContentValues row for the DrugDosages table. The drug name id, dosage form id and locale have
 * no JSON key and are set through setters. Equality and hashing use both the server id and the
 * locale, so one server dosage stored in two locales counts as two distinct items.
 */
package com.peldalia.datalayer.models.drugs;

import android.content.ContentValues;
import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;
import com.peldalia.datalayer.models.ServerEntity;

public class DrugDosage extends ServerEntity implements Parcelable {

    public static final String TABLE_NAME = "DrugDosages";

    public static final String VALUE_COLUMN = "value";
    public static final String DOSAGE_FORM_ID_COLUMN = "dosage_form_id";
    public static final String LOCALE_COLUMN = "locale";
    public static final String DRUG_NAME_ID_COLUMN = "drug_name_id";
    public static final String DOSAGE_FORM_NAME_COLUMN = "dosage_form_name";

    @SerializedName("value")
    private String mValue;

    @SerializedName("dosageForm")
    private DrugDosageForm mDrugDosageForm;
    private String mDrugNameId;
    private String mDosageFormId;
    private String mLocale;

    public DrugDosage() {
    }

    /**
     * Reads fields in exactly the order writeToParcel wrote them: server id, value, form, form id,
     * drug name id. The locale is not parceled, so an unparcelled copy has a null locale until
     * setLocale is called.
     */
    protected DrugDosage(Parcel in) {
        setServerId(in.readString());
        mValue = in.readString();
        mDrugDosageForm = in.readParcelable(DrugDosageForm.class.getClassLoader());
        mDosageFormId = in.readString();
        mDrugNameId = in.readString();
    }

    public static final Creator<DrugDosage> CREATOR = new Creator<DrugDosage>() {
        @Override
        public DrugDosage createFromParcel(Parcel in) {
            return new DrugDosage(in);
        }

        @Override
        public DrugDosage[] newArray(int size) {
            return new DrugDosage[size];
        }
    };

    public String getValue() {
        return mValue;
    }

    public void setValue(String value) {
        this.mValue = value;
    }

    public String getDosageFormId() {
        return mDosageFormId;
    }

    public void setDosageFormId(String dosageFormId) {
        this.mDosageFormId = dosageFormId;
    }

    public String getDrugNameId() {
        return mDrugNameId;
    }

    public void setDrugNameId(String drugNameId) {
        this.mDrugNameId = drugNameId;
    }

    public DrugDosageForm getDrugDosageForm() {
        return mDrugDosageForm;
    }

    public void setDrugDosageForm(DrugDosageForm drugDosageForm) {
        this.mDrugDosageForm = drugDosageForm;
    }

    /**
     * Starts from ServerEntity's values, then replaces the base keys so the row's "_id" is the
     * server id itself, and drops "is_downloaded" and the separate "server_id" column. This makes
     * the server id the primary key of the row.
     */
    @Override
    public ContentValues toContentValues() {
        ContentValues values = super.toContentValues();
        values.put(VALUE_COLUMN, mValue);
        values.put(DOSAGE_FORM_ID_COLUMN, mDosageFormId);
        values.put(DRUG_NAME_ID_COLUMN, mDrugNameId);
        values.put(LOCALE_COLUMN, mLocale == null ? null : mLocale);
        values.remove("is_downloaded");
        values.remove("_id");
        values.remove("server_id");
        values.put("_id", getServerId());
        return values;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(getServerId());
        dest.writeString(mValue);
        dest.writeParcelable(mDrugDosageForm, flags);
        dest.writeString(mDosageFormId);
        dest.writeString(mDrugNameId);
    }

    public String getLocale() {
        return mLocale;
    }

    public void setLocale(String locale) {
        this.mLocale = locale;
    }

    /**
     * Two dosages are equal only when both the server id and the locale match; both getters are
     * dereferenced, so both values must be non-null.
     */
    @Override
    public boolean equals(Object obj) {
        if (obj == this)
            return true;

        if (!(obj instanceof DrugDosage))
            return false;

        DrugDosage other = (DrugDosage) obj;

        return other.getServerId().equals(getServerId()) && other.getLocale().equals(mLocale);
    }

    /**
     * Mixes the same two fields as equals: result = (31*17 + idHash)*31 + localeHash, that is (527
     * + idHash)*31 + localeHash, with int overflow wrapping silently.
     */
    @Override
    public int hashCode() {
        int prime = 31;
        int result = 17;
        result = prime * result + getServerId().hashCode();
        result = prime * result + mLocale.hashCode();
        return result;
    }

    @Override
    public int describeContents() {
        return 0;
    }
}
