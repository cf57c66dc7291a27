/*
 * Adapts Retrofit's two-method callback into onSuccess and onFail. A response with a success
 * status hands its body to onSuccess. Any other status, or a transport failure, becomes a
 * RestCallback.StatusCode passed to onFail. The headers of the last received response are kept for
 * subclasses to read.
 */
package com.peldalia.datalayer.rest;

import java.net.SocketTimeoutException;
import java.net.UnknownHostException;

import okhttp3.Headers;

import retrofit2.Call;
import retrofit2.Response;

public abstract class SimpleRestCallback<T> implements RestCallback<T> {
    private Headers mHeaders;

    @Override
    public void onResponse(Call<T> call, Response<T> response) {
        mHeaders = response.headers();
        if (response.isSuccessful()) {
            onSuccess(response.body());
        } else {
            onFail(RestCallback.StatusCode.fromCode(response.code()));
        }
    }

    @Override
    public void onFailure(Call<T> call, Throwable t) {
        // Unknown host and socket timeout both count as no connection. Every other throwable,
        // including other IOExceptions, maps to UNDEFINED_ERROR.
        if (t instanceof UnknownHostException || t instanceof SocketTimeoutException) {
            onFail(RestCallback.StatusCode.NO_INTERNET_ERROR);
        } else {
            onFail(RestCallback.StatusCode.UNDEFINED_ERROR);
        }
    }

    /**
     * Returns null until onResponse has run at least once, and onFailure leaves it unchanged.
     */
    public Headers getHeaders() {
        return mHeaders;
    }

    public abstract void onSuccess(T response);

    public abstract void onFail(RestCallback.StatusCode statusCode);
}
