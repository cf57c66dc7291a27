/*
 * Stores an invitation both as a Gson-mapped JSON object and as a row of the Invitations table,
 * with the column-name constants used by toContentValues. Instances come from JSON, from an id
 * alone, or from InvitationNotificationData, whose Doctor object is reduced to its server id.
 * Status is saved as its integer code and can be turned back into a constant through
 * Status.getByCode, while the kinds of invitation are packed into one int as a bitmask of Type
 * values.
 */
package com.peldalia.datalayer.models.invitations;

import android.content.ContentValues;

import com.google.gson.annotations.SerializedName;
import com.peldalia.R;
import com.peldalia.datalayer.models.EditableEntity;
import com.peldalia.datalayer.models.invitations.notifications.InvitationNotificationData;
import com.peldalia.utils.DateUtils;

import org.joda.time.DateTime;

public class Invitation extends EditableEntity {
    public static final String TABLE_NAME = "Invitations";

    public static final String DOCTOR_ID_COLUMN = "doctor_id";
    public static final String CREATOR_ID_COLUMN = "creator_id";
    public static final String TITLE_COLUMN = "title";
    public static final String TYPE_MASK_COLUMN = "type_mask";
    public static final String OTHER_TYPE_TEXT_COLUMN = "other_type_text";
    public static final String DESCRIPTION_COLUMN = "description";
    public static final String STATUS_COLUMN = "status";
    public static final String DATE_COLUMN = "date";
    /**
     * The is-new flag is kept in a column named "is_unread".
     */
    public static final String IS_NEW_COLUMN = "is_unread";

    @SerializedName("status")
    private Status mStatus;

    @SerializedName("title")
    private String mTitle;

    @SerializedName("description")
    private String mDescription;

    /**
     * Bitwise OR of Type masks; for example a doctor visit plus a graft gives 2 | 8 = 10, and bit
     * 1 marks OTHER, whose text goes in mOtherTypeText.
     */
    @SerializedName("type")
    private int mTypeMask;

    @SerializedName("otherTypeText")
    private String mOtherTypeText;

    @SerializedName("date")
    private DateTime mDate;

    @SerializedName("isNew")
    private boolean mIsNew;

    @SerializedName("doctor")
    private String mDoctorId;

    @SerializedName("creator")
    private String mCreatorId;


    public int getTypeMask() {
        return mTypeMask;
    }

    public void setTypeMask(int typeMask) {
        this.mTypeMask = typeMask;
    }

    public String getOtherTypeText() {
        return mOtherTypeText;
    }

    public void setOtherTypeText(String otherTypeText) {
        this.mOtherTypeText = otherTypeText;
    }

    public Invitation() {
    }

    public Invitation(long id) {
        setId(id);
    }

    /**
     * Copies every field from the notification data; the doctor's server id fills both the doctor
     * and the creator ids, so the doctor must not be null, and the version starts at 0.
     */
    public Invitation(InvitationNotificationData notificationData) {
        setId(notificationData.getId());
        setServerId(notificationData.getServerId());
        setDeleted(notificationData.isDeleted());
        setChanged(notificationData.isChanged());
        setDoctorId(notificationData.getDoctor().getServerId());
        setCreatorId(notificationData.getDoctor().getServerId());
        setTitle(notificationData.getTitle());
        setDescription(notificationData.getDescription());
        setStatus(notificationData.getStatus());
        setDate(notificationData.getDate());
        setNew(notificationData.isNew());
        setTypeMask(notificationData.getTypeMask());
        setOtherTypeText(notificationData.getOtherTypeText());
        setVersion(0);
    }

    public DateTime getDate() {
        return mDate;
    }

    public void setDate(DateTime date) {
        this.mDate = date;
    }

    public String getDescription() {
        return mDescription;
    }

    public void setDescription(String description) {
        this.mDescription = description;
    }

    public String getDoctorId() {
        return mDoctorId;
    }

    public void setDoctorId(String doctorId) {
        this.mDoctorId = doctorId;
    }

    public Status getStatus() {
        return mStatus;
    }

    public void setStatus(Status status) {
        this.mStatus = status;
    }

    public String getCreatorId() {
        return mCreatorId;
    }

    public void setCreatorId(String creatorId) {
        this.mCreatorId = creatorId;
    }

    public String getTitle() {
        return mTitle;
    }

    public void setTitle(String title) {
        this.mTitle = title;
    }

    public boolean isNew() {
        return mIsNew;
    }

    public void setNew(boolean isNew) {
        this.mIsNew = isNew;
    }

    @Override
    public ContentValues toContentValues() {
        ContentValues cv = super.toContentValues();
        cv.put(DOCTOR_ID_COLUMN, mDoctorId);
        cv.put(CREATOR_ID_COLUMN, mCreatorId);
        cv.put(TITLE_COLUMN, mTitle);
        cv.put(DESCRIPTION_COLUMN, mDescription);
        cv.put(STATUS_COLUMN, mStatus.getCode());
        cv.put(DATE_COLUMN, DateUtils.dateToDbString(mDate));
        cv.put(IS_NEW_COLUMN, mIsNew);
        cv.put("server_id", getServerId());
        cv.put(TYPE_MASK_COLUMN, mTypeMask);
        cv.put(OTHER_TYPE_TEXT_COLUMN, mOtherTypeText);
        cv.remove("is_downloaded");
        cv.remove("_id");
        return cv;
    }


    /**
     * Each status has a fixed integer code stored in the status column and a string resource for
     * its caption.
     */
    public enum Status {
        NEW(0, R.string.new_invitation_status_caption),
        ACCEPTED(1, R.string.accepted_invitation_status_caption),
        DECLINED(2, R.string.declined_invitation_status_caption),
        CANCELED(3, R.string.canceled_invitation_status_caption);
        private int mCode;
        private int mCaptionRes;

        Status(int code, int captionRes) {
            this.mCode = code;
            this.mCaptionRes = captionRes;
        }

        public int getCode() {
            return mCode;
        }


        /**
         * Scans the constants in order and returns the first whose code matches; an unknown code
         * such as 7 gives null, so callers must handle that.
         */
        public static Status getByCode(int code) {
            for (Status status : Status.values()) {
                if (status.getCode() == code) {
                    return status;
                }
            }
            return null;
        }

        public int getCaptionRes() {
            return mCaptionRes;
        }
    }

    /**
     * Each type owns one distinct bit, so several can be combined in the invitation's type mask
     * and tested with a bitwise AND; OTHER uses bit 1 though it is listed last.
     */
    public enum Type {

        VISIT_THE_DOCTOR(2, R.string.visit_the_doctor_invitation_type_caption),
        DELIVERY_OF_TESTS(4, R.string.delivery_of_tests_invitation_type_caption),
        GRAFT(8, R.string.graft_invitation_type_caption),
        DRESSING(16, R.string.dressing_invitation_type_caption),
        OTHER(1, R.string.other_invitation_type_caption);

        private int mMask;
        private int mNameRes;

        Type(int mask, int nameRes) {
            mMask = mask;
            mNameRes = nameRes;
        }

        public int getMask() {
            return mMask;
        }

        public int getNameRes() {
            return mNameRes;
        }
    }
}
