/*
 * Builds a one-field JSON body whose "isNew" key holds the flag given to the constructor or later
 * passed to setNew.
 */
package com.peldalia.datalayer.models.rest.receipts;

import com.google.gson.annotations.SerializedName;

public class UpdateReceiptRequest {


    public UpdateReceiptRequest(boolean isNew) {
        this.mIsNew  = isNew;
    }

    @SerializedName("isNew")
    private boolean mIsNew;


    public boolean isNew() {
        return mIsNew;
    }

    public void setNew(boolean mIsNew) {
        this.mIsNew = mIsNew;
    }
}
