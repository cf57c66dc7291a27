/*
 * Describes a kind of test: Gson reads its name and its list of TestValueName entries from JSON,
 * and toContentValues stores it in the TestTypes table. It can also be passed between components
 * as a Parcelable. The parcel carries only the name and the server id, so the value-name list is
 * lost in transit.
 */
package com.peldalia.datalayer.models.tests;

import android.content.ContentValues;
import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;
import com.peldalia.datalayer.models.ServerEntity;

import java.util.List;

public class TestType extends ServerEntity implements Parcelable, TestTypeName {

    public static final String NAME_COLUMN = "name";
    public static final String TABLE_NAME = "TestTypes";
    @SerializedName("name")
    private String mName;

    @SerializedName("testValueNames")
    private List<TestValueName> mTestValueNames;

    public TestType() {
    }

    /**
     * Reads the name first and the server id second, matching writeToParcel; swapping the order on
     * either side mixes the two strings.
     */
    protected TestType(Parcel in) {
        mName = in.readString();
        setServerId(in.readString());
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

    public static final Creator<TestType> CREATOR = new Creator<TestType>() {
        @Override
        public TestType createFromParcel(Parcel in) {
            return new TestType(in);
        }

        @Override
        public TestType[] newArray(int size) {
            return new TestType[size];
        }
    };

    public String getName() {
        return mName;
    }

    public void setName(String name) {
        mName = name;
    }

    public List<TestValueName> getTestValueNames() {
        return mTestValueNames;
    }

    public void setTestValueNames(List<TestValueName> testValueNames) {
        mTestValueNames = testValueNames;
    }

    @Override
    public ContentValues toContentValues() {
        // Keeps the parent's other columns and adds the name. It then removes is_downloaded and
        // server_id and replaces _id, so a type with server id abc is written with _id abc and no
        // separate server_id column.
        ContentValues cv = super.toContentValues();
        cv.put(NAME_COLUMN, this.mName);
        cv.remove("is_downloaded");
        cv.remove("_id");
        cv.remove("server_id");
        // The server id serves as the local primary key
        cv.put("_id", getServerId());
        return cv;
    }
}
