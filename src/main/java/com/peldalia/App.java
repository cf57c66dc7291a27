/*
 * Builds the app-wide managers once at startup and hands them out through getters on a static
 * instance. After building them, onCreate reads the stored alias, login and guest identifier. If
 * there is a login but no alias, the login is used as the alias, and the session is then restored
 * from the cached password and saved token. initSession clears and refills the shared Session,
 * opens the database with it, saves the credentials and token, subscribes to push for the login
 * and starts a full sync. updateSession refills the same fields without clearing, opening the
 * database or syncing.
 */
package com.peldalia;

import android.app.NotificationManager;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import androidx.multidex.MultiDexApplication;

import com.peldalia.datalayer.Session;
import com.peldalia.datalayer.analytics.AnalyticsManager;
import com.peldalia.datalayer.database.DatabaseManager;
import com.peldalia.datalayer.models.rest.TokenResponse;
import com.peldalia.datalayer.preferences.PreferencesManager;
import com.peldalia.datalayer.rest.RestServiceManager;
import com.peldalia.datalayer.services.alarms.AlarmsProcessingService;
import com.peldalia.datalayer.services.notifications.GcmManager;
import com.peldalia.datalayer.services.sync.SynchronizationCommandService;
import com.peldalia.datalayer.services.sync.SynchronizationManager;
import com.peldalia.datalayer.services.sync.executors.TasksCounter;
import com.peldalia.ui.utils.ImagesManager;
import com.peldalia.ui.utils.NotificationsManager;
import com.peldalia.utils.Logger;
import com.peldalia.utils.Protector;

import io.reactivex.plugins.RxJavaPlugins;

import net.danlew.android.joda.JodaTimeAndroid;

public class App extends MultiDexApplication {

    private static final String VERSION_PATTERN = "%s(%s)";

    private static final String TAG = App.class.getName();

    /**
     * Set only at the end of manager construction in onCreate, so getInstance returns null before
     * that point.
     */
    private static App instance;

    /**
     * Cached version label; it stays null if the package lookup fails, so a later call tries
     * again.
     */
    private String mVersion = null;

    //DataLayer
    private DatabaseManager mDatabaseManager;
    private RestServiceManager mRestServiceManager;
    private Session mSession;
    private Protector mProtector;

    //Utils
    private NotificationManager mNotificationManager;
    private ImagesManager mImagesManager;
    private GcmManager mGcmManager;
    private AnalyticsManager mAnalyticsManager;

    private SynchronizationManager mSynchronizationManager;
    //Sync
    private TasksCounter mTasksCounter;

    public static App getInstance(){
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        JodaTimeAndroid.init(this);

        // Sends RxJava errors that no subscriber receives to the logger instead of RxJava's
        // default global handling.
        RxJavaPlugins.setErrorHandler(throwable -> Logger.e(TAG, throwable));
        mAnalyticsManager = new AnalyticsManager(this);

        mNotificationManager = NotificationsManager.getNotificationManager(this);

        mProtector = new Protector( this);

        mGcmManager = new GcmManager();

        ///Data Layer
        mTasksCounter = new TasksCounter(getApplicationContext());
        mSession = new Session();
        // Gets the same Session instance that initSession and updateSession fill in later.
        mRestServiceManager = new RestServiceManager(BuildConfig.SERVER_URL, mSession);
        mDatabaseManager = new DatabaseManager();

        mImagesManager = new ImagesManager(this);

        mSynchronizationManager = new SynchronizationManager(this);

        // Assigned after every manager exists but before session restore, which may reach code
        // that calls getInstance.
        instance = this;

        String lastContent = PreferencesManager.getCurrentUserAlias(this);
        String lastUser = PreferencesManager.getCurrentUserLogin(this);
        String guestUserLogin = PreferencesManager.getGuestUserIdentifier(this);

        // no alias stored yet: use the login as the alias
        if (lastContent == null && lastUser != null) {
            PreferencesManager.saveCurrentUserAlias(this, lastUser);
            PreferencesManager.setLastLoggedUserAlias(this, lastUser);
            lastContent = lastUser;
        }

        // A session is restored only when both a login and an alias exist; with no stored login
        // the app starts signed out. Guest status is true only when the login equals the stored
        // guest identifier, and a null guest identifier makes equals return false.
        if (lastContent != null && lastUser != null) {
            restoreSession(lastContent, lastUser, lastUser.equals(guestUserLogin));
        }
    }

    private void restoreSession(String lastContent, String lastUser, boolean isLogInAsGuest) {
        // The password is read from the per-login disk cache and the token from preferences, then
        // both go through the full initSession path.
        initSession(lastContent, lastUser, PreferencesManager.getCacheFromDisk(this, lastUser), isLogInAsGuest, PreferencesManager.getTokenResponse(this));
    }

    public void initSession(String alias, String login, String password, boolean isLogInAsGuest, TokenResponse tokenResponse) {

        // Clearing first drops any fields left by a previous user before the new user's values are
        // written.
        mSession.clear();
        mSession.setFreeze(false);
        mSession.setAlias(alias);
        mSession.setIdentifier(login);
        mSession.setGuestUser(isLogInAsGuest);
        mSession.setPassword(password);
        mSession.updateTokenData(tokenResponse);
        // Runs after the session fields are set because the database is opened from this session's
        // values.
        mDatabaseManager.init(this, mSession);

        PreferencesManager.saveTokenResponse(this, tokenResponse);
        PreferencesManager.saveCurrentUserAlias(this, alias);
        PreferencesManager.saveCurrentUserLogin(this, login);
        PreferencesManager.addCacheToDisk(this, login, password);
        mSession.setContentLanguage(PreferencesManager.getContentLanguage(this));
        mSession.setAppLanguage(PreferencesManager.getAppLanguage(this));

        mGcmManager.subscribe(this, login);
        // Each full session start ends with a sync of all data through the command service.
        synchronize();
    }

    /**
     * Refreshes an active session in place: no clear, no database open, no password cache write
     * and no sync.
     */
    public void updateSession(String alias, String login, String password, boolean isLogInAsGuest, TokenResponse tokenResponse) {
        mSession.setFreeze(false);
        mSession.setAlias(alias);
        mSession.setIdentifier(login);
        mSession.setGuestUser(isLogInAsGuest);
        mSession.setPassword(password);
        mSession.updateTokenData(tokenResponse);

        PreferencesManager.saveTokenResponse(this, tokenResponse);
        PreferencesManager.saveCurrentUserLogin(this, login);
        PreferencesManager.saveCurrentUserAlias(this, alias);

        mGcmManager.subscribe(this, login);
    }

    /**
     * Reschedules reminder, invitation and drug-expiration alarms for the current data.
     */
    public void logIn() {
        AlarmsProcessingService.updateAllReminders(getApplicationContext());
        AlarmsProcessingService.updateAllInvitations(getApplicationContext());
        AlarmsProcessingService.updateAllDrugExpirations(getApplicationContext());
    }

    /**
     * Opens the database using the old password placed on the session, changes it to newPassword,
     * and then caches newPassword for the login. Returns true whenever no exception is thrown.
     */
    public boolean changePassword(String alias, String login, String oldPassword, String newPassword) {
        mSession.setFreeze(false);
        mSession.setAlias(alias);
        mSession.setIdentifier(login);
        mSession.setPassword(oldPassword);

        mDatabaseManager.init(this, mSession);
        mDatabaseManager.changePassword(newPassword);

        PreferencesManager.addCacheToDisk(this, login, newPassword);

        return true;

    }

    public void synchronize() {
        SynchronizationCommandService.syncAll(getApplicationContext());
    }

    public String getVersion() {
        if (mVersion == null) {
            try {
                PackageInfo packageInfo = getPackageManager().getPackageInfo(this.getPackageName(), 0);
                // Formats as name(code); for example, name 2.0.41 and code 65 give 2.0.41(65).
                mVersion = String.format(VERSION_PATTERN, packageInfo.versionName, packageInfo.versionCode);
            } catch (PackageManager.NameNotFoundException nnfe) {
                Logger.e(TAG, nnfe);
            }
        }
        return mVersion;
    }

    public String getAppName() {
        // Returns the package identifier, not a display label.
        return this.getPackageName();
    }

    public Session getSession() {
        return mSession;
    }

    public RestServiceManager getRestServiceManager() {
        return mRestServiceManager;
    }

    public DatabaseManager getDatabaseManager() {
        return mDatabaseManager;
    }

    public ImagesManager getImagesManager() {
        return mImagesManager;
    }

    public SynchronizationManager getSyncManager() {
        return mSynchronizationManager;
    }

    public TasksCounter getTasksCounter() {
        return mTasksCounter;
    }

    /**
     * A guest's alias is saved as the current alias but never recorded as the last logged-in
     * alias.
     */
    public void updateAlias(String name) {
        if (null != mSession) {
            mSession.setAlias(name);
            if (!mSession.isGuestUser())
                PreferencesManager.setLastLoggedUserAlias(this, name);
            PreferencesManager.saveCurrentUserAlias(this, name);
        }
    }

    public GcmManager getGcmManager() {
        return mGcmManager;
    }

    public Protector getProtector() {
        return mProtector;
    }

    public AnalyticsManager getAnalyticsManager() {
        return mAnalyticsManager;
    }

}
