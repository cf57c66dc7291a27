/*
 * Gathers the database column names and display format patterns shared by drug records, and a
 * two-value therapy code. GroupWrapper lets a single DrugName.Group cross a Parcel as its int mask
 * and be rebuilt from it.
 */
package com.peldalia.datalayer.models.drugs;

import android.os.Parcel;
import android.os.Parcelable;

public interface Drug {

    /**
     * Column names used in drug record rows; several come in groups of id, name and custom-name
     * for the same attribute.
     */
    String END_DATE_COLUMN = "end_date";
    String START_DATE_COLUMN = "start_date";
    String DOSAGE_FORM_ID_COLUMN = "dosage_form_id";
    String TRADE_NAME_ID_COLUMN = "trade_name_id";
    String TRADE_NAME_COLUMN = "trade_name";
    String CUSTOM_TRADE_NAME_COLUMN = "custom_trade_name";
    String MANUFACTURER_NAME_COLUMN = "manufacturer_name";
    String CUSTOM_MANUFACTURER_COLUMN = "custom_manufacturer";
    String MANUFACTURER_NAME_ID_COLUMN = "manufacturer_name_id";
    String DOSAGE_COLUMN = "dosage";
    String CUSTOM_DOSAGE_COLUMN = "custom_dosage";
    String DOSAGE_ID_COLUMN = "dosage_id";
    String NAME_ID_COLUMN = "name_id";
    String NAME_COLUMN = "name";
    String CUSTOM_NAME_COLUMN = "custom_name";

    String GROUP_MASK_COLUMN = "group_mask";

    String DOSAGE_FORM_COLUMN = "dosage_form";

    String IS_ADDED_COLUMN = "added";

    String IS_MANUFACTURER_OTHER = "is_manufacturer_other";
    String IS_TRADE_NAME_OTHER = "is_trade_name_other";
    String INTAKE_FEATURE_COLUMN = "intake_feature";
    String NOTES_COLUMN = "notes";

    /**
     * A format pattern, for example String.format(DOSAGE_PATTERN, "200 mg", "tablet") yields "200
     * mg (tablet)".
     */
    String DOSAGE_PATTERN = "%s (%s)";
    /**
     * With the same call, "Abacavir" and "Brand" give "Abacavir - Brand".
     */
    String NAME_PATTERN = "%s - %s";
    String THERAPY_COLUMN = "therapy";

    enum Therapy {
        PRIMARY(0),
        SECONDARY(1);

        private int mCode;

        Therapy(int code) {
            mCode = code;
        }

        public int getCode() {
            return mCode;
        }

        /**
         * Only code 0 maps to PRIMARY; every other value, including 1, 7 or -1, falls through to
         * SECONDARY.
         */
        public static Therapy getByCode(int code) {

            if (code == 0)
                return PRIMARY;
            return SECONDARY;
        }
    }


    /**
     * Parcels a group as its single int mask, because a Group enum constant is not itself a
     * Parcelable.
     */
    class GroupWrapper implements Parcelable {

        public static final Creator<GroupWrapper> CREATOR = new Creator<GroupWrapper>() {
            @Override
            public GroupWrapper createFromParcel(Parcel in) {
                return new GroupWrapper(in);
            }

            @Override
            public GroupWrapper[] newArray(int size) {
                return new GroupWrapper[size];
            }
        };

        private DrugName.Group mGroup;

        public GroupWrapper(DrugName.Group group) {
            this.mGroup = group;
        }

        protected GroupWrapper(Parcel in) {
            // getByMask returns null for a mask that matches no constant, so the group read back
            // here can be null.
            this.mGroup = DrugName.Group.getByMask(in.readInt());
        }

        public DrugName.Group getGroup() {
            return mGroup;
        }

        public void setGroup(DrugName.Group group) {
            this.mGroup = group;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            // mGroup must be non-null when parceling, because its mask is read unconditionally.
            dest.writeInt(mGroup.getMask());
        }
    }
}
