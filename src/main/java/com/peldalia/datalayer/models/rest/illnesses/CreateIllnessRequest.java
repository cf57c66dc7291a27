/*
 * Gson request body that sends only an illness's name under "name", copied from the Illness given
 * to the constructor.
 */
package com.peldalia.datalayer.models.rest.illnesses;

import com.google.gson.annotations.SerializedName;
import com.peldalia.datalayer.models.illnesses.Illness;

public class CreateIllnessRequest {
    @SerializedName("name")
    private String mName;

    public CreateIllnessRequest(Illness illness) {
        mName = illness.getName();
    }

    public String getName() {
        return mName;
    }

    public void setName(String name) {
        mName = name;
    }
}
