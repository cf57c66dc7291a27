/*
 * Stand-in for Play services' common.api.Status: Play services (a device app) can't be had here.
 * The outcome of a request as a status code (0 is success).
 */
package com.google.android.gms.common.api;

public final class Status {

    private final int mStatusCode;

    public Status(int statusCode) {
        mStatusCode = statusCode;
    }

    public int getStatusCode() {
        return mStatusCode;
    }
}
