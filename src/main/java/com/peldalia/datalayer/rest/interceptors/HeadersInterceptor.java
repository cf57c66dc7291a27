/*
 * Adds identifying and locale headers to each outgoing OkHttp request before passing it down the
 * chain. On every call it reads the session token and language tags, plus the app version and name
 * from the App instance. It then builds a copy of the request with a header for each value that is
 * not null. The session is read fresh on each request, so a token or language change takes effect
 * on the next request.
 */
package com.peldalia.datalayer.rest.interceptors;

import com.peldalia.App;
import com.peldalia.datalayer.Session;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

public class HeadersInterceptor implements Interceptor {
    public static final String COMMUNICATION_TOKEN_HEADER_KEY = "x-auth-token";
    public static final String CONTENT_LANGUAGE_HEADER_KEY = "Accept-Language";
    public static final String APP_LANGUAGE_HEADER_KEY = "X-App-Locale";
    public static final String VERSION_HEADER_KEY = "X-App-Version";
    public static final String APP_NAME_HEADER_KEY = "X-App-Name";
    public static final String API_VERSION_HEADER_KEY = "X-Accept-Version-Api";

    /**
     * May be null; each getter that reads it checks first and returns null, which leaves that
     * header out.
     */
    private Session mSession;

    public HeadersInterceptor(Session mSession) {
        this.mSession = mSession;
    }

    private String getCommunicationToken() {
        return mSession != null ? mSession.getToken() : null;
    }

    private String getContentLanguage(){
        return mSession != null && mSession.getContentLanguage() != null ? mSession.getContentLanguage().getTag() : null;
    }

    private String getVersion() {
        return App.getInstance().getVersion();
    }
    private String getAppName() {
        return App.getInstance().getAppName();
    }

    private String getApiVersion(){
        // Fixed value that is never null, so the API version header is added to every request.
        return Integer.toString(13);
    }

    private String getAppLanguage() {
        return mSession != null && mSession.getAppLanguage() != null ? mSession.getAppLanguage().getTag() : null;
    }

    @Override
    public Response intercept(Chain chain) throws IOException {

        final String communicationTokenHeader = getCommunicationToken();
        final String appLocaleHeader = getAppLanguage();
        final String contentLanguageHeader = getContentLanguage();
        final String version = getVersion();
        final String appName = getAppName();
        final String apiVersion = getApiVersion();

        Request originalRequest = chain.request();
        Request.Builder builder = originalRequest.newBuilder();

        // A non-null token means mSession is non-null, so isTokenValid cannot fail on null here; a
        // stored but invalid token sends no auth header.
        if (communicationTokenHeader != null && mSession.isTokenValid())
            builder.addHeader(COMMUNICATION_TOKEN_HEADER_KEY, communicationTokenHeader);
        // addHeader appends rather than replaces, so a header already on the original request
        // would be sent twice.
        if (appLocaleHeader != null)
            builder.addHeader(APP_LANGUAGE_HEADER_KEY, appLocaleHeader);
        if (contentLanguageHeader != null)
            builder.addHeader(CONTENT_LANGUAGE_HEADER_KEY, contentLanguageHeader);
        if (version != null)
            builder.addHeader(VERSION_HEADER_KEY, version);
        if (appName != null)
            builder.addHeader(APP_NAME_HEADER_KEY, appName);
        if (apiVersion != null)
            builder.addHeader(API_VERSION_HEADER_KEY, apiVersion);

        Request newRequest = builder.build();

        return chain.proceed(newRequest);
    }
}
