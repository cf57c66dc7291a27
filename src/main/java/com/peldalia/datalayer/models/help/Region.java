/*
 * Represents a region of a country that is read from JSON, stored in the Regions table and passed
 * between Android components as a Parcelable. writeToParcel and the parcel constructor share one
 * field order: server id, name, then country code.
 */
package com.peldalia.datalayer.models.help;

import android.content.ContentValues;
import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;
import com.peldalia.datalayer.models.ServerEntity;
import com.peldalia.ui.utils.Country;

public class Region extends ServerEntity implements Parcelable {
    public static final String TABLE_NAME = "Regions";

    public static final String COUNTRY_COLUMN = "country";
    public static final String NAME_COLUMN = "name";

    @SerializedName("countryCode")
    private Country mCountry;

    @SerializedName("name")
    private String mName;

    public static final Parcelable.Creator<Region> CREATOR = new Parcelable.Creator<Region>() {
        @Override
        public Region createFromParcel(Parcel parcel) {
            return new Region(parcel);
        }

        @Override
        public Region[] newArray(int size) {
            return new Region[size];
        }
    };

    public Region () {
        super();
    }

    /**
     * Builds a region from a name alone. The server id is set explicitly and the country is left
     * null.
     */
    public Region(String name) {
        super();
        setServerId("");
        mName = name;
        mCountry = null;
    }

    /**
     * Must read in the same order writeToParcel writes. The country is looked up by code only when
     * one was written, so a null code leaves mCountry null.
     */
    protected Region(Parcel parcel) {
        super();
        setServerId(parcel.readString());
        mName = parcel.readString();
        String countryCode = parcel.readString();
        if (countryCode != null) {
            mCountry = Country.getByCode(countryCode);
        }
    }

    @Override
    public ContentValues toContentValues() {
        ContentValues values = super.toContentValues();

        values.put(NAME_COLUMN, mName);
        values.put(COUNTRY_COLUMN, mCountry != null ? mCountry.getCode() : null);

        return values;
    }

    public String getName() {
        return mName;
    }

    public void setName(String name) {
        mName = name;
    }

    public Country getCountry() {
        return mCountry;
    }

    public void setCountry(Country country) {
        mCountry = country;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        // Only the server id, name and country code are written, so no other state of the base
        // entity is carried across a parcel round trip.
        parcel.writeString(getServerId());
        parcel.writeString(mName);
        parcel.writeString(mCountry != null ? mCountry.getCode() : null);
    }

    @Override
    public int describeContents() {
        return 0;
    }
}
