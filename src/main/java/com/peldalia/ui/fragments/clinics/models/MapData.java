/*
 * Holds the results of a map update: bounds, a location, the category items for the list, a count
 * and whether the data covers a whole country. Each field stays null, 0 or false until its setter
 * is called. The getters return the stored references as they are.
 */
package com.peldalia.ui.fragments.clinics.models;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.peldalia.ui.fragments.clinics.adapters.CategoriesAdapter;

import java.util.List;

public class MapData {
    private LatLngBounds mBounds;
    private LatLng mLocation;
    /**
     * The list is stored as given, so later changes to it show through getCategories.
     */
    private List<CategoriesAdapter.CategoryItem> mCategories;
    private int mCount;
    private boolean mIsCountryMode;

    public LatLngBounds getBounds() {
        return mBounds;
    }

    public void setBounds(LatLngBounds bounds) {
        this.mBounds = bounds;
    }

    public LatLng getLocation() {
        return mLocation;
    }

    public void setLocation(LatLng location) {
        this.mLocation = location;
    }

    public List<CategoriesAdapter.CategoryItem> getCategories() {
        return mCategories;
    }

    public void setCategories(List<CategoriesAdapter.CategoryItem> categories) {
        this.mCategories = categories;
    }

    public int getCount() {
        return mCount;
    }

    public void setCount(int count) {
        this.mCount = count;
    }

    public boolean isCountryMode() {
        return mIsCountryMode;
    }

    public void setCountryMode(boolean countryMode) {
        this.mIsCountryMode = countryMode;
    }
}
