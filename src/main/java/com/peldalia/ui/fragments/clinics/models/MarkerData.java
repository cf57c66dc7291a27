/*
 * Plain mutable holder for one map pin's data, filled through setters after a no-argument
 * construction, so any field never set stays null, 0 or 0.0. Each getter returns the stored field
 * as is, with no checks or conversions.
 */
package com.peldalia.ui.fragments.clinics.models;

/**
 * One institution pin on the map.
 */
public class MarkerData {

    private String mId;
    private String mName;
    private String mAddress;
    private String mCategoryId;
    private String mCategoryName;
    /**
     * Colour as a plain int, 0 until setColor is called.
     */
    private int mColor;
    /**
     * Latitude and longitude default to 0.0, so an unset pin can't be told from one really placed
     * at 0,0 by these fields alone.
     */
    private double mLatitude;
    private double mLongitude;
    private String mCountry;

    public String getId() {
        return mId;
    }

    public void setId(String id) {
        mId = id;
    }

    public String getName() {
        return mName;
    }

    public void setName(String name) {
        mName = name;
    }

    public String getAddress() {
        return mAddress;
    }

    public void setAddress(String address) {
        mAddress = address;
    }

    public String getCategoryId() {
        return mCategoryId;
    }

    public void setCategoryId(String categoryId) {
        mCategoryId = categoryId;
    }

    public void setCategoryName(String categoryName) {
        mCategoryName = categoryName;
    }

    public int getColor() {
        return mColor;
    }

    public void setColor(int color) {
        mColor = color;
    }

    public double getLatitude() {
        return mLatitude;
    }

    public void setLatitude(double latitude) {
        mLatitude = latitude;
    }

    public double getLongitude() {
        return mLongitude;
    }

    public void setLongitude(double longitude) {
        mLongitude = longitude;
    }

    public String getCountry() {
        return mCountry;
    }

    public void setCountry(String country) {
        mCountry = country;
    }
}
