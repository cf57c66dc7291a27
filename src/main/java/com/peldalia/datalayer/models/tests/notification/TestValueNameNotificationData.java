/*
 * Mirrors a TestValueName for notification JSON. The copy constructor lifts id, server id, name,
 * measure, order, required and default flags, ratio, group id and type from the domain object.
 * Gson maps every field to its annotated key. The variant list and the group object are not filled
 * by that constructor, so they stay null unless a caller sets them or deserialization provides
 * them. The no-arg constructor lets Gson and callers build an empty instance.
 */
package com.peldalia.datalayer.models.tests.notification;

import com.google.gson.annotations.SerializedName;
import com.peldalia.datalayer.models.ServerEntity;
import com.peldalia.datalayer.models.tests.TestValueName;

import java.util.List;

public class TestValueNameNotificationData extends ServerEntity {
    @SerializedName("name")
    private String mName;
    @SerializedName("measure")
    private String mMeasure;
    @SerializedName("order")
    private int mOrder;
    @SerializedName("required")
    private boolean mRequired;
    @SerializedName("isDefault")
    private boolean mIsDefault;
    @SerializedName("ratio")
    private float mRatio;
    /**
     * The numeric group id and the group object below are independent. Setting one never updates
     * the other, so serialized output can carry either, both or neither.
     */
    @SerializedName("groupId")
    private int mGroupId;
    @SerializedName("testValueType")
    private TestValueName.Type mType;
    /**
     * Null after the copy constructor. TestValueNotificationData relies on that constructor, so
     * notifications built from domain values carry no variants unless set afterwards.
     */
    @SerializedName("testValueNameVariants")
    private List<TestValueNameVariantNotificationData> mTestValueNameVariants;
    @SerializedName("testValueNameGroup")
    private TestValueNameGroupNotificationData mTestValueNameGroup;

    public TestValueNameNotificationData() {
    }

    /**
     * Requires a non-null testValueName, because its first getter call dereferences it. Values are
     * copied one by one through the setters, and only scalar fields are taken.
     */
    public TestValueNameNotificationData(TestValueName testValueName) {
        // The local id and the server id are both carried over, so the notification refers to the
        // same record on both sides.
        setId(testValueName.getId());
        setServerId(testValueName.getServerId());
        setName(testValueName.getName());
        setMeasure(testValueName.getMeasure());
        setOrder(testValueName.getOrder());
        setRequired(testValueName.isRequired());
        setDefault(testValueName.isDefault());
        setRatio(testValueName.getRatio());
        setGroupId(testValueName.getGroupId());
        // Type is copied as the same enum constant; Gson writes it under testValueType.
        setType(testValueName.getType());
    }

    public String getName() {
        return mName;
    }

    public void setName(String name) {
        mName = name;
    }

    public String getMeasure() {
        return mMeasure;
    }

    public void setMeasure(String measure) {
        mMeasure = measure;
    }

    public int getOrder() {
        return mOrder;
    }

    public void setOrder(int order) {
        mOrder = order;
    }

    public boolean isRequired() {
        return mRequired;
    }

    public void setRequired(boolean required) {
        mRequired = required;
    }

    public boolean isDefault() {
        return mIsDefault;
    }

    public void setDefault(boolean anDefault) {
        mIsDefault = anDefault;
    }

    public float getRatio() {
        return mRatio;
    }

    public void setRatio(float ratio) {
        mRatio = ratio;
    }

    public int getGroupId() {
        return mGroupId;
    }

    public void setGroupId(int groupId) {
        mGroupId = groupId;
    }

    public TestValueName.Type getType() {
        return mType;
    }

    public void setType(TestValueName.Type type) {
        mType = type;
    }

    public TestValueNameGroupNotificationData getTestValueNameGroup() {
        return mTestValueNameGroup;
    }

    public void setTestValueNameGroup(TestValueNameGroupNotificationData testValueNameGroup) {
        mTestValueNameGroup = testValueNameGroup;
    }

    public List<TestValueNameVariantNotificationData> getTestValueNameVariants() {
        return mTestValueNameVariants;
    }

    public void setTestValueNameVariants(List<TestValueNameVariantNotificationData> testValueNameVariants) {
        mTestValueNameVariants = testValueNameVariants;
    }

}
