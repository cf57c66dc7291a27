/*
 * Declares a Retrofit callback type whose nested enum maps response codes to named statuses, with
 * -1 for undefined errors and 0 for no connection.
 */
package com.peldalia.datalayer.rest;

import retrofit2.Callback;

public interface RestCallback<T> extends Callback<T> {
    enum StatusCode {
        OK(200), UNDEFINED_ERROR(-1), NO_INTERNET_ERROR(0), UNAUTHORIZED(401), FORBIDDEN(403), NOT_FOUND(404), NOT_ACCEPTABLE(406),
        SERVER_INTERNAL_ERROR(500), SERVICE_TEMPORARY_UNAVAILABLE(503), CONFLICT(409);
        private int mCode;

        StatusCode(int code) {
            mCode = code;
        }

        /**
         * Scans the constants in order. A code not listed, such as 502, maps to UNDEFINED_ERROR.
         */
        public static StatusCode fromCode(int code) {
            for (StatusCode statusCode : StatusCode.values()) {
                if (statusCode.getCode() == code) {
                    return statusCode;
                }
            }
            return UNDEFINED_ERROR;
        }

        public int getCode() {
            return mCode;
        }

        @Override
        public String toString() {
            return "StatusCode{" +
                    "name=" + name() +
                    " code=" + mCode +
                    '}';
        }
    }
}
