/*
 * Builds the RestService implementation. It wraps an OkHttp client that has 60-second timeouts, an
 * optional authenticator, the caller's interceptors and a logger, and pairs it with the Gson
 * converter and the RxJava2 call adapter in Retrofit.
 */
package com.peldalia.datalayer.rest;

import com.peldalia.datalayer.rest.gson.GsonFactory;

import java.util.concurrent.TimeUnit;

import okhttp3.Authenticator;
import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.logging.HttpLoggingInterceptor;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

public class RestServiceFactory {

    /**
     * Timeouts are in seconds, applied through TimeUnit.SECONDS in getOkHttpClient.
     */
    private static final int READ_TIMEOUT = 60;
    private static final int WRITE_TIMEOUT = 60;
    private static final int CONNECTION_TIMEOUT = 60;

    /**
     * baseUrl must end with a slash, or Retrofit throws IllegalArgumentException. interceptors
     * must not be null because the loop iterates over it, so pass an empty array for none.
     */
    public static RestService getRestService(String baseUrl, Authenticator authenticator, Interceptor[] interceptors) {
        return new Retrofit.Builder()
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .client(getOkHttpClient(authenticator, interceptors))
                .addConverterFactory(GsonConverterFactory.create(GsonFactory.getGson()))
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .baseUrl(baseUrl)
                .build()
                .create(RestService.class);
    }

    private static OkHttpClient getOkHttpClient(Authenticator authenticator, Interceptor[] interceptors) {
        OkHttpClient.Builder builder = new OkHttpClient.Builder();

        builder.connectTimeout(CONNECTION_TIMEOUT, TimeUnit.SECONDS);
        builder.readTimeout(READ_TIMEOUT, TimeUnit.SECONDS);
        builder.writeTimeout(WRITE_TIMEOUT, TimeUnit.SECONDS);

        // With a null authenticator OkHttp keeps its default, which answers no 401 challenges.
        if (authenticator != null) {
            builder.authenticator(authenticator);
        }

        // Interceptors run in array order, and the logger added after them sees each request as
        // they left it.
        for (Interceptor i : interceptors) {
            builder.addInterceptor(i);
        }

        // Bodies and headers carry passwords and tokens, so only request lines are logged
        builder.addInterceptor(createLoggingInterceptor(HttpLoggingInterceptor.Level.BASIC));

        return builder.build();
    }

    private static Interceptor createLoggingInterceptor(HttpLoggingInterceptor.Level level) {
        HttpLoggingInterceptor loggingInterceptor = new HttpLoggingInterceptor();
        loggingInterceptor.setLevel(level);
        return loggingInterceptor;
    }
}
