/*
 * Models a doctor or another staff role in three forms: Gson fields keyed by SerializedName for
 * the server JSON, ContentValues for the local Doctors table via toContentValues, and a Parcel for
 * passing between Android components. The Parcel form carries only the name parts, email,
 * specialization, address, photo, phone and server id, written and read in one fixed order. Role,
 * titles, degree and institution therefore come back null after a parcel round trip. The nested
 * enums pair an integer code with a string resource id and look up a constant by code.
 */
package com.peldalia.datalayer.models.roles;

import android.content.ContentValues;
import android.os.Parcel;
import android.os.Parcelable;
import android.provider.BaseColumns;

import com.google.gson.annotations.SerializedName;
import com.peldalia.R;
import com.peldalia.datalayer.models.ServerEntity;

public class Doctor extends ServerEntity implements Parcelable {

  @SerializedName("role")
  private Role mRole;
  @SerializedName("title")
  private Title mTitle;
  @SerializedName("firstName")
  private String mFirstName;
  @SerializedName("lastName")
  private String mLastName;
  @SerializedName("middleName")
  private String mMiddleName;
  @SerializedName("email")
  private String mEmail;
  @SerializedName("institution")
  private String mInstitution;
  @SerializedName("specialisation")
  private String mSpecialization;
  @SerializedName("academicDegree")
  private AcademicDegree mAcademicDegree;
  @SerializedName("academicTitle")
  private AcademicTitle mAcademicTitle;
  @SerializedName("address")
  private String mAddress;
  @SerializedName("photoUrl")
  private String mPhoto;
  @SerializedName("phone")
  private String mPhone;

  /**
   * Name of the local table. The column constants below are the ContentValues keys, which differ
   * from the JSON keys, for example first_name against firstName and specialization against
   * specialisation.
   */
  public static final String TABLE_NAME = "Doctors";

  public static final String ROLE_COLUMN = "role";
  public static final String TITLE_COLUMN = "title";
  public static final String FIRST_NAME_COLUMN = "first_name";
  public static final String LAST_NAME_COLUMN = "last_name";
  public static final String MIDDLE_NAME_COLUMN = "middle_name";
  public static final String EMAIL_COLUMN = "email";
  public static final String INSTITUTION_COLUMN = "institution";
  public static final String SPECIALIZATION_COLUMN = "specialization";
  public static final String ACADEMIC_DEGREE_COLUMN = "academic_degree";
  public static final String ACADEMIC_TITLE_COLUMN = "academic_title";
  public static final String ADDRESS_COLUMN = "address";
  public static final String PHOTO_COLUMN = "photo";
  public static final String PHONE_COLUMN = "phone";

  public Doctor() {
  }

  /**
   * Reads the strings in exactly the order writeToParcel writes them; reordering either side
   * shifts every value into the wrong field. The server id comes last and goes through
   * setServerId.
   */
  protected Doctor(Parcel in) {
    mFirstName = in.readString();
    mLastName = in.readString();
    mMiddleName = in.readString();
    mEmail = in.readString();
    mSpecialization = in.readString();
    mAddress = in.readString();
    mPhoto = in.readString();
    mPhone = in.readString();
    setServerId(in.readString());
  }

  /**
   * Parcelable creator that rebuilds a Doctor through the protected Parcel constructor and sizes
   * arrays for typed parcel reads.
   */
  public static final Creator<Doctor> CREATOR = new Creator<Doctor>() {
    @Override
    public Doctor createFromParcel(Parcel in) {
      return new Doctor(in);
    }

    @Override
    public Doctor[] newArray(int size) {
      return new Doctor[size];
    }
  };

  public String getFirstName() {
    return mFirstName;
  }

  public void setFirstName(String firstName) {
    this.mFirstName = firstName;
  }

  public String getLastName() {
    return mLastName;
  }

  public void setLastName(String lastName) {
    this.mLastName = lastName;
  }

  public String getMiddleName() {
    return mMiddleName;
  }

  public void setMiddleName(String middleName) {
    this.mMiddleName = middleName;
  }

  public String getEmail() {
    return mEmail;
  }

  public void setEmail(String mEmail) {
    this.mEmail = mEmail;
  }

  public String getSpecialization() {
    return mSpecialization;
  }

  public void setSpecialization(String specialization) {
    this.mSpecialization = specialization;
  }

  public String getAddress() {
    return mAddress;
  }

  public void setAddress(String address) {
    this.mAddress = address;
  }

  public String getPhoto() {
    return mPhoto;
  }

  public void setPhoto(String photo) {
    this.mPhoto = photo;
  }

  public String getPhone() {
    return mPhone;
  }

  public void setPhone(String phone) {
    this.mPhone = phone;
  }

  public AcademicTitle getAcademicTitle() {
    return mAcademicTitle;
  }

  public void setAcademicTitle(AcademicTitle mAcademicTitle) {
    this.mAcademicTitle = mAcademicTitle;
  }

  public AcademicDegree getAcademicDegree() {
    return mAcademicDegree;
  }

  public void setAcademicDegree(AcademicDegree mAcademicDegree) {
    this.mAcademicDegree = mAcademicDegree;
  }

  public Title getTitle() {
    return mTitle;
  }

  public void setTitle(Title mTitle) {
    this.mTitle = mTitle;
  }

  public String getInstitution() {
    return mInstitution;
  }

  public void setInstitution(String mInstitution) {
    this.mInstitution = mInstitution;
  }

  public Role getRole() {
    return mRole;
  }

  public void setRole(Role mRole) {
    this.mRole = mRole;
  }

  /**
   * Starts from the base entity's values, adds this doctor's columns, then moves the server id
   * into _id.
   */
  @Override
  public ContentValues toContentValues() {
    ContentValues contentValues = super.toContentValues();
    contentValues.put(FIRST_NAME_COLUMN, mFirstName);
    contentValues.put(MIDDLE_NAME_COLUMN, mMiddleName);
    contentValues.put(LAST_NAME_COLUMN, mLastName);
    contentValues.put(EMAIL_COLUMN, mEmail);
    contentValues.put(SPECIALIZATION_COLUMN, mSpecialization);
    contentValues.put(ADDRESS_COLUMN, mAddress);
    contentValues.put(PHOTO_COLUMN, mPhoto);
    contentValues.put(PHONE_COLUMN, mPhone);
    // Enum columns hold the constant name, or null when unset, as DoctorsDao writes and reads them.
    contentValues.put(TITLE_COLUMN, mTitle != null ? mTitle.name() : null);
    contentValues.put(ACADEMIC_TITLE_COLUMN, mAcademicTitle != null ? mAcademicTitle.name() : null);
    contentValues.put(ACADEMIC_DEGREE_COLUMN, mAcademicDegree != null ? mAcademicDegree.name() : null);
    contentValues.put(INSTITUTION_COLUMN, mInstitution);
    // Role is stored by constant name, such as SOCIAL_WORKER, not by its integer code 1, so
    // renaming a constant changes what is written.
    contentValues.put(ROLE_COLUMN, mRole != null ? mRole.name() : null);

    // Doctors keep the server id in the _id column instead of server_id
    contentValues.remove("server_id");
    // Removing first and then putting leaves exactly one _id entry equal to the server id. A
    // doctor with server id abc gets _id abc and no server_id key.
    contentValues.remove(BaseColumns._ID);
    // Put Doctor's server id
    contentValues.put(BaseColumns._ID, getServerId());

    return contentValues;
  }

  /**
   * Returns 0 because the parcel holds only strings and no file descriptors.
   */
  @Override
  public int describeContents() {
    return 0;
  }

  /**
   * Writes nine strings in the order the Parcel constructor reads them. Parcel.writeString accepts
   * null, so unset fields pass through as null.
   */
  @Override
  public void writeToParcel(Parcel dest, int flags) {
    dest.writeString(mFirstName);
    dest.writeString(mLastName);
    dest.writeString(mMiddleName);
    dest.writeString(mEmail);
    dest.writeString(mSpecialization);
    dest.writeString(mAddress);
    dest.writeString(mPhoto);
    dest.writeString(mPhone);
    dest.writeString(getServerId());
  }

  /**
   * Codes here start at 1, unlike Role whose codes start at 0. getTitleRes gives the string
   * resource id for the label.
   */
  public enum AcademicTitle {

    PROF(1, R.string.academic_title_0);

    private int mCode;
    private int mTitleRes;

    AcademicTitle(int code, int title) {
      mCode = code;
      mTitleRes = title;
    }

    public int getCode() {
      return mCode;
    }

    /**
     * Scans every constant, so getByCode(1) returns PROF and any other code, such as 0 or 2,
     * returns null; callers must handle null.
     */
    public static AcademicTitle getByCode(int code) {
      for (AcademicTitle universityAcademicTitle : AcademicTitle.values()) {
        if (universityAcademicTitle.getCode() == code) {
          return universityAcademicTitle;
        }
      }
      return null;
    }

    public int getTitleRes() {
      return mTitleRes;
    }
  }

  public enum AcademicDegree {

    MS(1, R.string.academic_degree_0),
    PHD(2, R.string.academic_degree_1);

    private int mCode;
    private int mTitleRes;

    AcademicDegree(int code, int title) {
      mCode = code;
      mTitleRes = title;
    }

    public int getCode() {
      return mCode;
    }

    /**
     * getByCode(2) gives PHD and getByCode(1) gives MS, while an unknown code such as 0 gives
     * null.
     */
    public static AcademicDegree getByCode(int code) {
      for (AcademicDegree universityAcademicDegree : AcademicDegree.values()) {
        if (universityAcademicDegree.getCode() == code) {
          return universityAcademicDegree;
        }
      }
      return null;
    }

    public int getTitleRes() {
      return mTitleRes;
    }
  }

  /**
   * Its MS constant is a distinct value from AcademicDegree.MS, and each is stored by name under
   * its own column.
   */
  public enum Title {

    MR(1, R.string.doctor_title_0),
    MS(2, R.string.doctor_title_1);

    private int mCode;
    private int mTitleRes;

    Title(int code, int title) {
      mCode = code;
      mTitleRes = title;
    }

    public int getCode() {
      return mCode;
    }

    /**
     * Linear scan as in the other enums, so getByCode(2) returns MS and getByCode(3) returns null.
     */
    public static Title getByCode(int code) {
      for (Title universityTitle : Title.values()) {
        if (universityTitle.getCode() == code) {
          return universityTitle;
        }
      }
      return null;
    }

    public int getTitleRes() {
      return mTitleRes;
    }
  }

  /**
   * Unlike the other enums its fields are final and its codes start at 0, so DOCTOR has code 0.
   */
  public enum Role {

    DOCTOR(0, R.string.doctor_role_caption),
    SOCIAL_WORKER(1, R.string.social_worker_role_caption),
    PSYCHOLOGIST(2, R.string.psychologist_role_caption);

    private final int mCode;
    private final int mTitleRes;

    Role(int code, int titleRes) {
      mCode = code;
      mTitleRes = titleRes;
    }

    public int getCode() {
      return mCode;
    }

    public int getTitleRes() {
      return mTitleRes;
    }

    /**
     * getByCode(0) returns DOCTOR and getByCode(2) returns PSYCHOLOGIST, while getByCode(3)
     * returns null.
     */
    public static Role getByCode(int code) {
      for (Role role : Role.values()) {
        if (role.getCode() == code) {
          return role;
        }
      }
      return null;
    }
  }
}
