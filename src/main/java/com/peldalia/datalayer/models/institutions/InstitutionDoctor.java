/*
 * Doctor of an institution, parsed from JSON by Gson and stored in InstitutionDoctors keyed by its
 * server id. The three name getters trim surrounding whitespace and toContentValues reads through
 * them, so stored names are trimmed while the fields keep the raw JSON text. The alternative name
 * also gets a lowercase column, and getComparator orders doctors by their order field.
 */
package com.peldalia.datalayer.models.institutions;

import android.content.ContentValues;

import com.google.gson.annotations.SerializedName;
import com.peldalia.datalayer.models.ServerEntity;

import java.util.Comparator;

public class InstitutionDoctor extends ServerEntity {
    public static final String TABLE_NAME = "InstitutionDoctors";
    public static final String FIRST_NAME_COLUMN = "first_name";
    public static final String LAST_NAME_COLUMN = "last_name";
    public static final String MIDDLE_NAME_COLUMN = "middle_name";
    public static final String SPECIALIZATION_COLUMN = "specialization";
    public static final String PHOTO_COLUMN = "photo";
    public static final String PHONE_COLUMN = "phone";
    public static final String DESCRIPTION_COLUMN = "description";
    public static final String INSTITUTION_ID_COLUMN = "institution_id";
    /**
     * order is an SQL keyword; the square brackets quote it as an identifier, which SQLite
     * accepts.
     */
    public static final String ORDER_COLUMN = "[order]";
    public static final String WORKTIME_COLUMN = "work_time";
    public static final String ALTERNATIVE_NAME_COLUMN = "alternative_name";
    public static final String ALTERNATIVE_NAME_LOWERCASE_COLUMN = "alternative_name_lowercase";
    public static final String EMAIL_COLUMN = "email";

    @SerializedName("firstName")
    private String mFirstName;
    @SerializedName("lastName")
    private String mLastName;
    /**
     * Several JSON keys differ from the field names (midName, specialisation, photoUrl, worktime),
     * so parsing depends on these exact spellings.
     */
    @SerializedName("midName")
    private String mMiddleName;
    @SerializedName("specialisation")
    private String mSpecialization;
    @SerializedName("photoUrl")
    private String mPhoto;
    @SerializedName("phone")
    private String mPhone;
    @SerializedName("email")
    private String mEmail;
    @SerializedName("description")
    private String mDescription;
    @SerializedName("alterName")
    private String mAlternativeName;

    /**
     * No SerializedName key: the owning institution's id is set through setInstitutionId.
     */
    private String mInstitutionId;
    /**
     * Defaults to 0 when absent from the JSON, so such doctors sort together at that position in
     * getComparator.
     */
    @SerializedName("order")
    private int mOrder;
    @SerializedName("worktime")
    private String mWorkTime;


    /**
     * Lowercase form written to alternative_name_lowercase; null when the alternative name is
     * null.
     */
    public String getAlternativeNameLowerCase(){
        return mAlternativeName == null ? null : mAlternativeName.toLowerCase();
    }

    /**
     * Trims on read, so a JSON value with leading or trailing spaces comes back without them; the
     * field keeps the padding and null stays null.
     */
    public String getFirstName() {
        return mFirstName != null ? mFirstName.trim() : null;
    }

    public void setFirstName(String mFirstName) {
        this.mFirstName = mFirstName;
    }

    public String getLastName() {
        return mLastName != null ? mLastName.trim() : null;
    }

    public void setLastName(String mLastName) {
        this.mLastName = mLastName;
    }

    public String getMiddleName() {
        return mMiddleName != null ? mMiddleName.trim() : null;
    }

    public void setMiddleName(String mMiddleName) {
        this.mMiddleName = mMiddleName;
    }

    public String getSpecialization() {
        return mSpecialization;
    }

    public void setSpecialization(String mSpecialization) {
        this.mSpecialization = mSpecialization;
    }

    public String getPhoto() {
        return mPhoto;
    }

    public void setPhoto(String mPhoto) {
        this.mPhoto = mPhoto;
    }

    public String getPhone() {
        return mPhone;
    }

    public void setPhone(String mPhone) {
        this.mPhone = mPhone;
    }

    public String getEmail() {
        return mEmail;
    }

    public void setEmail(String mEmail) {
        this.mEmail = mEmail;
    }

    public String getDescription() {
        return mDescription;
    }

    public void setDescription(String mDescription) {
        this.mDescription = mDescription;
    }

    public String getInstitutionId() {
        return mInstitutionId;
    }

    public void setInstitutionId(String mInstitutionId) {
        this.mInstitutionId = mInstitutionId;
    }

    public int getOrder() {
        return mOrder;
    }

    public void setOrder(int mOrder) {
        this.mOrder = mOrder;
    }

    public String getWorkTime() {
        return mWorkTime;
    }

    public void setWorkTime(String mWorkTime) {
        this.mWorkTime = mWorkTime;
    }

    public String getAlternativeName() {
        return mAlternativeName;
    }

    public void setAlternativeName(String mAlternativeName) {
        this.mAlternativeName = mAlternativeName;
    }

    /**
     * Names go through the trimming getters, so stored names lose surrounding whitespace while
     * other text fields are written as received. After the superclass _id and server_id are
     * removed, _id is set to the server id so rows are keyed by it.
     */
    @Override
    public ContentValues toContentValues() {
        final ContentValues contentValues = super.toContentValues();
        contentValues.put(FIRST_NAME_COLUMN,getFirstName());
        contentValues.put(LAST_NAME_COLUMN,getLastName());
        contentValues.put(MIDDLE_NAME_COLUMN,getMiddleName());
        contentValues.put(EMAIL_COLUMN,mEmail);
        contentValues.put(SPECIALIZATION_COLUMN,mSpecialization);
        contentValues.put(PHOTO_COLUMN,mPhoto);
        contentValues.put(PHONE_COLUMN,mPhone);
        contentValues.put(DESCRIPTION_COLUMN,mDescription);
        contentValues.put(INSTITUTION_ID_COLUMN,mInstitutionId);
        // The key is the bracket-quoted [order], the form the column needs in SQL.
        contentValues.put(ORDER_COLUMN, mOrder);
        contentValues.put(WORKTIME_COLUMN, mWorkTime);
        contentValues.put(ALTERNATIVE_NAME_COLUMN,mAlternativeName);
        contentValues.put(ALTERNATIVE_NAME_LOWERCASE_COLUMN,getAlternativeNameLowerCase());
        contentValues.remove("_id");
        contentValues.remove("server_id");
        contentValues.put("_id",getServerId());
        return contentValues;
    }

    /**
     * Returns a new comparator on each call that does not read this instance, so any doctor can
     * supply it. It sorts ascending by order, e.g. orders 3, 1, 2 become 1, 2, 3, and equal orders
     * compare as 0 so a stable sort keeps their input order.
     */
    public Comparator<InstitutionDoctor> getComparator(){
        return new Comparator<InstitutionDoctor>() {
            @Override
            public int compare(InstitutionDoctor o1, InstitutionDoctor o2) {
                // Comparing rather than subtracting avoids int overflow, e.g. Integer.MAX_VALUE
                // minus -1 would wrap to a negative result and invert the order.
                if (o1.getOrder() > o2.getOrder())
                    return 1;
                else if (o1.getOrder() < o2.getOrder())
                    return -1;
                else
                    return 0;
            }
        };
    }
}
