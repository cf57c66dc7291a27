/*
 * Maps a drug name to JSON, a Parcel and a DrugNames table row. The JSON form nests its trade
 * names and dosages, and a bit mask records which therapy groups the drug belongs to. Group
 * defines the single-bit masks, title resources and behaviour flags used to read that mask. The
 * Parcel form carries only the name and server id.
 */
package com.peldalia.datalayer.models.drugs;

import android.content.ContentValues;
import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;
import com.peldalia.R;
import com.peldalia.datalayer.models.ServerEntity;

import java.util.List;

public class DrugName extends ServerEntity implements Parcelable {

    public static final String TABLE_NAME = "DrugNames";

    public static final String GROUP_MASK_COLUMN = "group_mask";
    public static final String VISIBLE_COLUMN = "visible_mask";
    public static final String NAME_COLUMN = "name";
    public static final String IS_ARV_COLUMN = "is_arv";
    public static final String LOCALE_COLUMN = "locale";

    /**
     * A bit mask over Group values: with masks 1, 2, 4 and 8, a value of 6 means ARV and PREP.
     */
    @SerializedName("groups")
    private int mGroupMask;

    /**
     * Stored as an int in the "visible_mask" column.
     */
    @SerializedName("visible")
    private int mVisible;

    @SerializedName("name")
    private String mName;

    @SerializedName("locale")
    private String mLocale;

    @SerializedName("tradeNames")
    private List<DrugTradeName> mDrugTradeNames;

    @SerializedName("dosages")
    private List<DrugDosage> mDrugDosages;

    @SerializedName("isARV")
    private boolean mIsArv;

    public DrugName() {
    }

    /**
     * Reads the name first and then the server id, the reverse of the sibling classes but matching
     * this class's writeToParcel. The mask, flags, locale and both lists return to their defaults
     * (0, false, null).
     */
    protected DrugName(Parcel in) {
        mName = in.readString();
        setServerId(in.readString());
    }

    public static final Creator<DrugName> CREATOR = new Creator<DrugName>() {
        @Override
        public DrugName createFromParcel(Parcel in) {
            return new DrugName(in);
        }

        @Override
        public DrugName[] newArray(int size) {
            return new DrugName[size];
        }
    };

    public int getGroupMask() {
        return mGroupMask;
    }

    public void setGroupMask(int groupMask) {
        this.mGroupMask = groupMask;
    }

    public int getVisible() {
        return mVisible;
    }

    public void setVisible(int visible) {
        this.mVisible = visible;
    }

    public String getName() {
        return mName;
    }

    public void setName(String name) {
        this.mName = name;
    }

    public String getLocale() {
        return mLocale;
    }


    public void setLocale(String locale) {
        this.mLocale = locale;
    }

    public List<DrugTradeName> getDrugTradeNames() {
        return mDrugTradeNames;
    }

    public void setDrugTradeNames(List<DrugTradeName> drugTradeNames) {
        this.mDrugTradeNames = drugTradeNames;
    }

    public List<DrugDosage> getDrugDosages() {
        return mDrugDosages;
    }

    public void setDrugDosages(List<DrugDosage> drugDosages) {
        this.mDrugDosages = drugDosages;
    }

    public boolean isArv() {
        return mIsArv;
    }

    public void setArv(boolean arv) {
        this.mIsArv = arv;
    }

    /**
     * Writes only the scalar fields; the trade name and dosage lists are not part of this row, and
     * those classes carry their own drug_name_id column. The "_id" column is the server id.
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
        values.put(IS_ARV_COLUMN, mIsArv);
        values.put(GROUP_MASK_COLUMN, mGroupMask);
        values.put(VISIBLE_COLUMN, mVisible);
        return values;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(mName);
        dest.writeString(getServerId());
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Each constant has a distinct power-of-two mask, so any set of groups fits in one int. Each
     * also has a title string resource, whether it can be active and whether it has logs.
     */
    public enum Group {
        AUX(1, R.string.secondary_therapy_caption, false, false),
        ARV(2, R.string.primary_therapy_caption, false, true),
        PREP(4, R.string.prep_caption, true, true),
        HEPA(8, R.string.receiptdetail_tableview_header_hepa, false, true);

        private boolean mCanBeActive;

        private boolean mHasLogs;

        private final int mMask;
        private final int mTitleRes;

        Group(int code, int titleRes, boolean canBeActive, boolean hasLogs) {
            this.mMask = code;
            this.mTitleRes = titleRes;
            this.mCanBeActive = canBeActive;
            this.mHasLogs = hasLogs;
        }

        public int getMask() {
            return mMask;
        }

        public int getTitleRes() {
            return mTitleRes;
        }

        public boolean canBeActive() {
            return mCanBeActive;
        }

        /**
         * Matches one exact mask only, so a combined value such as 3 (AUX|ARV) or 0 returns null;
         * callers must test single bits.
         */
        public static Group getByMask(int code) {

            for (Group group : Group.values()) {
                if (group.getMask() == code)
                    return group;
            }
            return null;
        }

        public boolean hasLogs() {
            return mHasLogs;
        }
    }
}
