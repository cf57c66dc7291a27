package com.peldalia.datalayer.models.interaptions;

import com.google.gson.annotations.SerializedName;

/**
 * A region of a country, as the server lists it for interruption reports. Not the help Region.
 */
public class Region {

    @SerializedName("id")
    private String mId;

    @SerializedName("name")
    private String mName;
}
