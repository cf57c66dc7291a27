/*
 * Wraps a CustomMutation's name in a one-key JSON body sent under "name"; nothing else is taken
 * from the mutation.
 */
package com.peldalia.datalayer.models.rest.mutations;

import com.google.gson.annotations.SerializedName;
import com.peldalia.datalayer.models.mutations.CustomMutation;

public class CreateCustomMutationRequest {

    public CreateCustomMutationRequest(CustomMutation mutation) {
        this.mName = mutation.getName();
    }

    @SerializedName("name")
    private String mName;

    public String getName() {
        return mName;
    }

    public void setName(String name) {
        mName = name;
    }
}
