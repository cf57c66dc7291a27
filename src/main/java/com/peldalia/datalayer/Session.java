/*
 * Holds the signed-in user's credentials, token, alias, guest flag and language choices in memory.
 * Only the freeze flag is read and written under a lock; every other field is plain and
 * unsynchronised. DatabaseManager reads the identifier and password from it to name and key the
 * user's database.
 */
package com.peldalia.datalayer;

import android.text.TextUtils;

import com.peldalia.datalayer.models.rest.TokenResponse;
import com.peldalia.datalayer.models.roles.LocalUser;
import com.peldalia.settings.AppLanguage;
import com.peldalia.settings.ContentLanguage;

public class Session {

    private String mIdentifier;
    private String mPassword;
    private ContentLanguage mContentLanguage;
    private AppLanguage mAppLanguage;
    private String mToken;
    private String mAlias;
    private boolean mIsFreeze;
    private final Object lock = new Object();
    private boolean mIsGuestUser;

    public Session() {
        mToken = null;
        mIsFreeze = false;
    }

    /**
     * Resets credentials, token, alias and guest flag, but keeps both language settings and the
     * freeze flag.
     */
    public void clear() {
        mToken = null;
        mIdentifier = null;
        mPassword = null;
        mAlias = null;
        mIsGuestUser = false;
    }

    public void setFreeze(boolean freeze) {
        synchronized (lock) {
            mIsFreeze = freeze;
        }
    }

    public boolean isFreeze() {
        synchronized (lock) {
            return mIsFreeze;
        }
    }

    /**
     * Only checks that the password is non-null and non-empty; hasUser instead accepts an empty
     * password but also needs an identifier.
     */
    public boolean isValid() {
        return !TextUtils.isEmpty(mPassword);
    }

    public boolean checkIsGuest(LocalUser user) {
        // Requires an identifier to have been set, since equals is called on it; true only when
        // the login matches and the guest flag is on.
        return mIdentifier.equals(user.getLogin()) && isGuestUser();
    }

    public boolean hasUser() {
        return mIdentifier != null && mPassword != null;
    }

    public String getToken() {
        return mToken;
    }

    public String getIdentifier() {
        return mIdentifier;
    }

    public String getPassword() {
        return mPassword;
    }

    public void updateTokenData(TokenResponse body) {
        // A null response leaves the current token unchanged.
        if (body != null) {
            mToken = body.getToken();
        }
    }

    public boolean isTokenValid() {
        return mToken != null;
    }

    public ContentLanguage getContentLanguage() {
        return mContentLanguage;
    }

    public void setContentLanguage(ContentLanguage contentLanguage) {
        mContentLanguage = contentLanguage;
    }

    public AppLanguage getAppLanguage() {
        return mAppLanguage;
    }

    public void setAppLanguage(AppLanguage appLanguage) {
        mAppLanguage = appLanguage;
    }

    public String getAlias() {
        return mAlias;
    }

    public void setAlias(String alias) {
        mAlias = alias;
    }

    public void setIdentifier(String identifier) {
        mIdentifier = identifier;
    }

    public void setPassword(String password) {
        mPassword = password;
    }

    public boolean isGuestUser() {
        return mIsGuestUser;
    }

    public void setGuestUser(boolean guestUser) {
        mIsGuestUser = guestUser;
    }
}
