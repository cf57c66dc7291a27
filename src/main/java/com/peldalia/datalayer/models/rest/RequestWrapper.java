/*
 * Generic envelope that puts any payload object under the JSON key payload, set in the constructor
 * or replaced with the setter.
 */
package com.peldalia.datalayer.models.rest;

import com.google.gson.annotations.SerializedName;

public class RequestWrapper<T> {

    @SerializedName("payload")
    private T mPayload;

    public RequestWrapper(T payload) {
        mPayload = payload;
    }

    public T getPayload() {
        return mPayload;
    }

    public void setPayload(T payload) {
        mPayload = payload;
    }
}
