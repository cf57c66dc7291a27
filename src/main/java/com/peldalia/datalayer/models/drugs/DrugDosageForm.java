/*
 * Maps one drug dosage form (a name with a server id) to Gson JSON, a Parcel and a DrugDosageForms
 * table row. The locale is set only through setLocale. Equality and hashing combine the server id
 * with the locale.
 */
package com.peldalia.datalayer.models.drugs;

import android.content.ContentValues;
import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;
import com.peldalia.datalayer.models.ServerEntity;

public class DrugDosageForm extends ServerEntity implements Parcelable {

    public static final String TABLE_NAME = "DrugDosageForms";

    public static final String NAME_COLUMN = "name";
    public static final String LOCALE_COLUMN = "locale";

    @SerializedName("name")
    private String mName;

    private String mLocale;

    public DrugDosageForm() {
    }

    /**
     * Reads back the server id and then the name, matching writeToParcel; the locale is not
     * parceled and stays null.
     */
    protected DrugDosageForm(Parcel in) {
        setServerId(in.readString());
        mName = in.readString();
    }

    public static final Creator<DrugDosageForm> CREATOR = new Creator<DrugDosageForm>() {
        @Override
        public DrugDosageForm createFromParcel(Parcel in) {
            return new DrugDosageForm(in);
        }

        @Override
        public DrugDosageForm[] newArray(int size) {
            return new DrugDosageForm[size];
        }
    };

    public String getName() {
        return mName;
    }

    public void setName(String name) {
        this.mName = name;
    }

    /**
     * Rewrites the base keys so "_id" holds the server id, and removes "server_id" and
     * "is_downloaded", leaving the name and locale as the other columns.
     */
    @Override
    public ContentValues toContentValues() {

        ContentValues values = super.toContentValues();
        values.put(NAME_COLUMN, mName);
        values.put(LOCALE_COLUMN, mLocale);
        values.remove("_id");
        values.remove("server_id");
        values.remove("is_downloaded");
        values.put("_id", getServerId());
        return values;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(getServerId());
        dest.writeString(mName);
    }

    public String getLocale() {
        return mLocale;
    }

    public void setLocale(String locale) {
        this.mLocale = locale;
    }

    /**
     * Compares the server id and the other object's mLocale field directly; both must be non-null
     * for the comparison not to throw.
     */
    @Override
    public boolean equals(Object obj) {
        if (obj == this)
            return true;

        if (!(obj instanceof DrugDosageForm))
            return false;

        DrugDosageForm other = (DrugDosageForm) obj;

        return other.getServerId().equals(getServerId()) && other.mLocale.equals(mLocale);
    }

    /**
     * Gives (527 + idHash)*31 + localeHash, matching the two fields equals compares.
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
