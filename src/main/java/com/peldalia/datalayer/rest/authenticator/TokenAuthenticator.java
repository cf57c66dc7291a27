/*
 * Handles an OkHttp authentication challenge (a 401 response) by logging in again with stored
 * credentials. On success it retries the original request with the new token in an x-auth-token
 * header. Returning null lets the failed response through without a retry. A failed login, or a
 * token still invalid after it, posts AccessTokenInvalidEvent on the default EventBus so other
 * code can react.
 */
package com.peldalia.datalayer.rest.authenticator;

import com.peldalia.App;
import com.peldalia.datalayer.Session;
import com.peldalia.datalayer.events.AccessTokenInvalidEvent;
import com.peldalia.datalayer.models.rest.TokenResponse;
import com.peldalia.datalayer.models.rest.login.LoginResponse;
import com.peldalia.datalayer.preferences.PreferencesManager;
import com.peldalia.datalayer.rest.RestServiceManager;

import java.io.IOException;

import okhttp3.Authenticator;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.Route;

import org.greenrobot.eventbus.EventBus;

public class TokenAuthenticator implements Authenticator {

    private Session mSession;

    public TokenAuthenticator(Session session) {
        mSession = session;
    }

    @Override
    public Request authenticate(Route route, Response response) throws IOException {

        if (response.request().header("Authorization") != null) {
            return null; // Requests carrying an Authorization header are not retried.
        }

        if (mSession.getToken() == null) {
            return null; // There is no token saved.
        }

        String username = mSession.getIdentifier();
        // Guest users log in with a fixed key. Other users' password is read from the disk cache,
        // keyed by their identifier.
        String password = mSession.isGuestUser() ? "YOUR_API_KEY" : PreferencesManager.getCacheFromDisk(App.getInstance().getApplicationContext(), username);

        // autoLogin returns a Response directly, so the original request waits here until the
        // login call finishes.
        retrofit2.Response<LoginResponse> loginResponse = App.getInstance().getRestServiceManager().autoLogin(username, password);

        if (loginResponse.isSuccessful()) {

            TokenResponse tokenResponse = RestServiceManager.readTokenResponse(loginResponse.headers());

            // The session from App is updated, but the token is read back from mSession. The retry
            // only carries the new token if both refer to the same object.
            Session session = App.getInstance().getSession();
            session.setAlias(loginResponse.body().getAlias());
            session.updateTokenData(tokenResponse);
            final String token = mSession.getToken();
            if (mSession.isTokenValid() && token != null) {
                return response.request().newBuilder().header("x-auth-token", token).build();
            } else {
                EventBus.getDefault().post(new AccessTokenInvalidEvent());
                return null;
            }
        } else {
            EventBus.getDefault().post(new AccessTokenInvalidEvent());
            return null;
        }
    }
}
