/*
 * Builds the JSON body sent to create a test from a Test model. The constructor copies the test's
 * fields into Gson-annotated fields, whose SerializedName values set the JSON keys, and turns each
 * TestValue into a CreateTestValueRequest. Getters and setters let callers read or adjust the body
 * after construction, and the name is filled only through setName.
 */
package com.peldalia.datalayer.models.rest.tests;

import com.google.gson.annotations.SerializedName;
import com.peldalia.datalayer.models.tests.Test;
import com.peldalia.datalayer.models.tests.TestValue;

import java.util.ArrayList;
import java.util.List;

import org.joda.time.DateTime;

public class CreateTestRequest {

  /**
   * Starts null and the constructor does not touch it, so the body carries a name only after
   * setName is called.
   */
  @SerializedName("name")
  private String mName = null;
  @SerializedName("type")
  private String mType;
  @SerializedName("doctor")
  private String mDoctor;
  @SerializedName("date")
  private DateTime mDate;
  @SerializedName("conclusion")
  private String mConclusion;
  @SerializedName("hidden")
  private boolean mIsHidden;
  @SerializedName("customTypeName")
  private String mCustomTypeName;
  @SerializedName("isNew")
  private boolean isNew;
  @SerializedName("values")
  private List<CreateTestValueRequest> mValues;

  /**
   * Copies the Test's type id, doctor id, date, conclusion, hidden flag, custom type name and new
   * flag unchanged, then builds the values list from the test's values.
   */
  public CreateTestRequest(Test test) {
    mType = test.getTestTypeId();
    mDoctor = test.getDoctorId();
    mDate = test.getDate();
    mConclusion = test.getConclusion();
    mIsHidden = test.isHidden();
    mCustomTypeName = test.getCustomTypeName();
    isNew = test.isNew();
    // Stays null when the test has no values list, so a missing list stays missing instead of
    // becoming an empty one. A test with three values gives a list of three entries in the same
    // order.
    List<CreateTestValueRequest> testValues = null;
    if (test.getValues() != null) {
      testValues = new ArrayList<>();
      for (TestValue value : test.getValues()) {
        testValues.add(new CreateTestValueRequest(value));
      }
    }
    mValues = testValues;
  }

  public String getName() {
    return mName;
  }

  public void setName(String name) {
    this.mName = name;
  }

  public String getType() {
    return mType;
  }

  public void setType(String type) {
    this.mType = type;
  }

  public String getDoctor() {
    return mDoctor;
  }

  public void setDoctor(String doctor) {
    this.mDoctor = doctor;
  }

  public DateTime getDate() {
    return mDate;
  }

  public void setDate(DateTime date) {
    this.mDate = date;
  }

  public String getConclusion() {
    return mConclusion;
  }

  public void setConclusion(String conclusion) {
    this.mConclusion = conclusion;
  }

  public boolean isHidden() {
    return mIsHidden;
  }

  public void setHidden(boolean isHidden) {
    this.mIsHidden = isHidden;
  }

  public String getCustomTypeName() {
    return mCustomTypeName;
  }

  public void setCustomTypeName(String customTypeName) {
    this.mCustomTypeName = customTypeName;
  }

  public List<CreateTestValueRequest> getValues() {
    return mValues;
  }

  public void setValues(List<CreateTestValueRequest> values) {
    this.mValues = values;
  }

  public boolean isNew() {
    return isNew;
  }

  public void setNew(boolean aNew) {
    isNew = aNew;
  }
}
