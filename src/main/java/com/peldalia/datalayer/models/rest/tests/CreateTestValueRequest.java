/*
 * Maps one TestValue onto the JSON shape of a value inside a create-test request. The constructor
 * copies each field once from the TestValue, and CreateTestRequest makes one of these per value of
 * the test. The annotations fix the JSON keys, for example mTestValueNameGroupId is sent as
 * testValueNameGroup and mTestValueName as testValueName.
 */
package com.peldalia.datalayer.models.rest.tests;

import com.google.gson.annotations.SerializedName;
import com.peldalia.datalayer.models.tests.TestValue;

public class CreateTestValueRequest {

  /**
   * Filled from the TestValue's server id rather than any local id.
   */
  @SerializedName("id")
  private String mId;
  @SerializedName("testValueName")
  private String mTestValueName;
  /**
   * A primitive float, so unlike the string fields it can never be null and holds 0 until the
   * constructor fills it.
   */
  @SerializedName("value")
  private float mValue;
  @SerializedName("customMeasure")
  private String mCustomMeasure;
  @SerializedName("customName")
  private String mCustomName;
  @SerializedName("positive")
  private boolean mPositive;
  /**
   * mPositive and mValueBoolean are primitives, so Gson always writes each as true or false and
   * never leaves it out.
   */
  @SerializedName("valueBoolean")
  private boolean mValueBoolean;
  @SerializedName("valueString")
  private String mValueString;
  @SerializedName("testValueNameGroup")
  private String mTestValueNameGroupId;
  /**
   * Set only by the constructor, because the class has no getter or setter for it, so it carries
   * the TestValue's deleted flag unchanged.
   */
  @SerializedName("deleted")
  private boolean mIsDeleted;

  /**
   * Reads each TestValue getter once and keeps no reference to the TestValue, so later changes to
   * that object do not reach this request.
   */
  public CreateTestValueRequest(TestValue testValue) {
    mId = testValue.getServerId();
    mTestValueName = testValue.getTestValueNameId();
    mValue = testValue.getValue();
    mCustomMeasure = testValue.getCustomMeasure();
    mCustomName = testValue.getCustomName();
    mPositive = testValue.isPositive();
    mValueBoolean = testValue.getValueBoolean();
    mValueString = testValue.getValueString();
    mTestValueNameGroupId = testValue.getTestValueNameGroupId();
    mIsDeleted = testValue.isDeleted();
  }

  public String getId() {
    return mId;
  }

  public void setId(String id) {
    this.mId = id;
  }

  public String getTestValueName() {
    return mTestValueName;
  }

  public void setTestValueName(String testValueName) {
    this.mTestValueName = testValueName;
  }

  public float getValue() {
    return mValue;
  }

  public void setValue(float value) {
    this.mValue = value;
  }

  public String getCustomMeasure() {
    return mCustomMeasure;
  }

  public void setCustomMeasure(String customMeasure) {
    this.mCustomMeasure = customMeasure;
  }

  public String getCustomName() {
    return mCustomName;
  }

  public void setCustomName(String customName) {
    this.mCustomName = customName;
  }

  public boolean isPositive() {
    return mPositive;
  }

  public void setPositive(boolean positive) {
    this.mPositive = positive;
  }

  public boolean isValueBoolean() {
    return mValueBoolean;
  }

  public void setValueBoolean(boolean valueBoolean) {
    this.mValueBoolean = valueBoolean;
  }

  public String getValueString() {
    return mValueString;
  }

  public void setValueString(String valueString) {
    this.mValueString = valueString;
  }

  public String getTestValueNameGroupId() {
    return mTestValueNameGroupId;
  }

  public void setTestValueNameGroupId(String testValueNameGroupId) {
    this.mTestValueNameGroupId = testValueNameGroupId;
  }
}
