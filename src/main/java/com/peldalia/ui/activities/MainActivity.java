/*
 * Hosts the app's main screen and chooses its first fragment: language selection when no app
 * language is saved, the tabs screen when a session user exists, and the welcome screen otherwise.
 * Event-bus subscribers react to login, language, country, attachment-setting and location events.
 * Language, content-language and country changes recreate the activity through restart().
 * restart() turns protection off and passes a flag that makes the new instance's onStart() turn it
 * back on. Back presses and the toolbar home button go first to the tabs fragment. Notification
 * taps open a details screen per type and start the matching sync.
 */
package com.peldalia.ui.activities;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.peldalia.App;
import com.peldalia.R;
import com.peldalia.datalayer.events.AppLanguageChangedEvent;
import com.peldalia.datalayer.events.AttachmentsLoadingSettingsChangedEvent;
import com.peldalia.datalayer.events.ContentLanguageChangedEvent;
import com.peldalia.datalayer.events.CountryChangedEvent;
import com.peldalia.datalayer.events.LocationRequestEvent;
import com.peldalia.datalayer.events.PatientLoginEvent;
import com.peldalia.datalayer.location.LocationsManager;
import com.peldalia.datalayer.preferences.PreferencesManager;
import com.peldalia.datalayer.services.notifications.GcmManager;
import com.peldalia.datalayer.services.notifications.PushNotificationsHandler;
import com.peldalia.datalayer.services.sync.SynchronizationCommandService;
import com.peldalia.settings.AppLanguage;
import com.peldalia.ui.activities.articles.ArticlesPushDetailsActivity;
import com.peldalia.ui.activities.base.BaseActivity;
import com.peldalia.ui.activities.drugs.ReceiptPushNotificationActivity;
import com.peldalia.ui.activities.invitation.InvitationsPushNotificationActivity;
import com.peldalia.ui.activities.news.BlogPushDetailsActivity;
import com.peldalia.ui.activities.news.NewsPushDetailsActivity;
import com.peldalia.ui.activities.tests.TestPushNotificationActivity;
import com.peldalia.ui.fragments.base.BaseFragment;
import com.peldalia.ui.fragments.base.TabsFragment;
import com.peldalia.ui.fragments.base.autorization.WelcomeFragment;
import com.peldalia.ui.fragments.base.settings.LanguagesFragment;
import com.peldalia.ui.utils.UiUtils;
import com.peldalia.utils.StorageUtils;

import org.greenrobot.eventbus.Subscribe;

public class MainActivity extends BaseActivity
        implements PushNotificationsHandler.PushNotificationsHandlerCallback
{
    /**
     * Intent extra that marks an instance launched by restart(); onStart() reads it and then
     * removes it.
     */
    private static final String SETTING_CHANGED_ARG = "setting_changed_arg";

    /**
     * Stays null when onCreate() returns early on the language-selection path, which is why
     * onDestroy() checks it.
     */
    private LocationsManager mLocationManager;

    /**
     * Passing true makes the next onStart() of the new instance re-enable protection; restart()
     * always passes true.
     */
    public static Intent getIntent(final Context context, boolean value) {
        final Intent intent = new Intent(context, MainActivity.class);
        intent.putExtra(SETTING_CHANGED_ARG, value);
        return intent;
    }

    @Override
    protected void onStart() {

        // The extra is removed after use, so later onStart() calls, such as returning from the
        // background, do not enable protection again. Protection is enabled before super.onStart()
        // runs.
        if (getIntent().getBooleanExtra(SETTING_CHANGED_ARG, false))
        {
            App.getInstance().getProtector().enableProtection(true);
            getIntent().removeExtra(SETTING_CHANGED_ARG);
        }

        super.onStart();
    }

    @Override
    protected void onCreate(final Bundle savedInstanceState) {

        // The handler is created before super.onCreate(); it is used further down only on the
        // logged-in path.
        final PushNotificationsHandler pushHandler = new PushNotificationsHandler(this);

        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_main);

        initToolbar();

        final AppLanguage appLanguage = PreferencesManager.getAppLanguage(this);

        // With no saved app language the user must pick one first. The early return skips creating
        // the location manager and registering the back-stack listener.
        if (appLanguage == null) {
            replaceFragment(LanguagesFragment.newInstance(), false);
            return;
        }
        else
        {
            if (App.getInstance().getSession().hasUser()) {
                final Bundle bundle = getIntent().getExtras();
                // The push topic comes from the launch extras and the session identifier. The tabs
                // fragment is placed, with its class name as tag, before the handler processes the
                // background notification.
                GcmManager.Topic topic = PushNotificationsHandler.getTopic(bundle, App.getInstance().getSession().getIdentifier());
                replaceFragment(TabsFragment.newInstance(), false, TabsFragment.class.getName());
                pushHandler.handleBackground(topic, bundle);
            } else {
                // A session without a user is cleared so that no partial state survives into the
                // welcome flow.
                App.getInstance().getSession().clear();
                replaceFragment(WelcomeFragment.newInstance(), false);
            }
        }

        mLocationManager = new LocationsManager(this);

        getSupportFragmentManager().addOnBackStackChangedListener(getListener());
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Runs on every resume, but only when a user login is stored: it records the user's last
        // activity locally and asks the sync service to sync patient parameters.
        final String currentUserLogin = PreferencesManager.getCurrentUserLogin(this);
        if (currentUserLogin != null) {
            App.getInstance().getDatabaseManager().daos().getLocalUserDao().updateLastActivity(currentUserLogin);
            SynchronizationCommandService.syncPatientParams(this);
        }
    }


    /**
     * After every back-stack change, the fragment now shown in R.id.content is asked to
     * reconfigure itself (configFragment(false)). Fragments of other types are ignored.
     */
    private FragmentManager.OnBackStackChangedListener getListener() {
        return new FragmentManager.OnBackStackChangedListener() {
            @Override
            public void onBackStackChanged() {
                final FragmentManager manager = getSupportFragmentManager();
                if (manager != null) {
                    final Fragment currentFragment = manager.findFragmentById(R.id.content);
                    if (currentFragment instanceof BaseFragment)  {
                        ((BaseFragment) currentFragment).configFragment(false);
                    }
                }
            }
        };
    }


    /**
     * Only a successful login acts: the back stack is emptied first, so back from the tabs screen
     * does not return to the login screens.
     */
    @Subscribe
    public void onPatientLoggedIn(final PatientLoginEvent patientLoginEvent) {
        if (patientLoginEvent.isSuccess()) {
            clearBackStack();
            replaceFragment(TabsFragment.newInstance(), false);
        }
    }

    /**
     * Clearing the menu and returning true shows a menu with no items from this activity.
     */
    @Override
    public boolean onCreateOptionsMenu(final Menu menu) {
        menu.clear();
        return true;
    }

    @Subscribe
    public void onAppLanguageChanged(final AppLanguageChangedEvent appLanguageChangedEvent) {
        restart();

    }

    /**
     * Content reload is queued before the restart so that the recreated activity reads content in
     * the new language.
     */
    @Subscribe
    public void onContentLanguageChanged(final ContentLanguageChangedEvent contentLanguageChangedEvent) {
        SynchronizationCommandService.reloadContent(getApplicationContext());
        restart();
    }

    /**
     * finish() ends this instance, protection is switched off for the handover, and a new instance
     * started with the flag re-enables it in onStart().
     */
    private void restart() {
        finish();
        App.getInstance().getProtector().enableProtection(false);
        startActivity(MainActivity.getIntent(getApplicationContext(), true));
    }

    @Subscribe
    public void onAttachmentLoadingSettingsChanged(final AttachmentsLoadingSettingsChangedEvent attachmentsLoadingSettingsChangedEvent) {
        // Branches on which of the two settings changed. Loading-only change, or both: load
        // attachments if automatic loading is allowed, otherwise delete them. Storage-only change:
        // move the files to internal storage (true) or external storage (false). Neither changed:
        // nothing happens. Example: storage set to external without write permission is forced to
        // internal, so a storage-only change moves files internally.
        final boolean wasLoadingSettingChanged = attachmentsLoadingSettingsChangedEvent.wasLoadingSettingChanged();
        final boolean wasStoreSettingChanged = attachmentsLoadingSettingsChangedEvent.wasStoreSettingChanged();
        final boolean isPermissionGranted = StorageUtils.checkWritingPermission(this);
        final boolean isLoadingAttachmentsAllowed = PreferencesManager.isAllowAutomaticAttachmentsLoading(this);
        boolean isInternalStorageUsing = PreferencesManager.useInternalStorage(this);

        // Without write permission, external storage can't be used: the stored flag is forced to
        // true before the branches below read it.
        if (!isInternalStorageUsing && !isPermissionGranted) {
            PreferencesManager.setUseInternalStorage(this, true);
            isInternalStorageUsing = true;
        }

        // applying of settings
        if (wasLoadingSettingChanged && !wasStoreSettingChanged) {

            // downloading of attachments with saved attachments storage setting
            if (isLoadingAttachmentsAllowed) {
                SynchronizationCommandService.loadAttachmentsFiles(this);
            } else {
                SynchronizationCommandService.deleteAttachments(this);
            }
        } else
        if (!wasLoadingSettingChanged && wasStoreSettingChanged) {

            // replacing of attachments save folder
            if (isInternalStorageUsing) {
                SynchronizationCommandService.replaceAttachmentsFiles(this, true);
            } else {
                SynchronizationCommandService.replaceAttachmentsFiles(this, false);
            }

        } else
        if (wasLoadingSettingChanged && wasStoreSettingChanged) {
            if (isLoadingAttachmentsAllowed) {
                SynchronizationCommandService.loadAttachmentsFiles(this);
            } else {
                SynchronizationCommandService.deleteAttachments(this);
            }
        }
    }

    @Subscribe
    public void onCountryChangedEvent(final CountryChangedEvent event) {
        restart();
    }

    /**
     * Assumes onCreate() got past the language check; on the language-selection path the manager
     * is never created.
     */
    @Subscribe
    public void onLocationRequest(final LocationRequestEvent locationRequestEvent) {
        mLocationManager.requestLastLocation();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mLocationManager != null)  {
            mLocationManager.stopLocationsManager();
        }
    }

    @Override
    public boolean onOptionsItemSelected(final MenuItem item) {
        final int itemId = item.getItemId();
        // The home arrow hides the keyboard and then does a back step. TabsFragment handles it
        // first and an unhandled press pops asynchronously. Any other fragment is popped
        // immediately. Returning true consumes the item.
        if (itemId == android.R.id.home) {

            // hiding of virtual keyboard
            UiUtils.hideSoftKeyboard(this, getCurrentFocus());

            //custom back handling
            final Fragment currentFragment = getCurrentFragment();
            if (currentFragment instanceof TabsFragment)
            {
                final boolean isHandled = ((TabsFragment)currentFragment).onBackPressed();
                if (!isHandled) {
                    getSupportFragmentManager().popBackStack();
                }
            }
            else
            {
                getSupportFragmentManager().popBackStackImmediate();
            }

            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * Same order as the home button, except that falling through to super may finish the activity
     * when the back stack is empty.
     */
    @Override
    public void onBackPressed() {

        //custom back handling
        final Fragment currentFragment = getCurrentFragment();
        if (currentFragment instanceof TabsFragment)
        {
            final boolean isHandled = ((TabsFragment)currentFragment).onBackPressed();
            if (!isHandled) {
                super.onBackPressed();
            }
        }
        else
        {
            super.onBackPressed();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
        // Only location permission results go to the location manager; every other request code
        // goes to the base class.
        if (requestCode == LocationsManager.LOCATION_REQUEST_CODE) {
            mLocationManager.onPermissionsResponse(permissions, grantResults);
        } else {
            super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    @Override
    public void onNotificationClicked(PushNotificationsHandler.NotificationType type, String notificationServerId) {
        Intent intent = null;
        switch (type) {
            case NEWS: {
                intent = NewsPushDetailsActivity.getIntent(this, notificationServerId);
                SynchronizationCommandService.syncNewsData(this);
                break;
            }
            case BLOG: {
                intent = BlogPushDetailsActivity.getIntent(this, notificationServerId);
                SynchronizationCommandService.syncNewsData(this);
                break;
            }
            case INVITATION: {
                intent = InvitationsPushNotificationActivity.getIntent(this, notificationServerId);
                SynchronizationCommandService.syncInvitations(this);
                break;
            }
            case ARTICLES: {
                intent = ArticlesPushDetailsActivity.getIntent(this, notificationServerId);
                SynchronizationCommandService.syncNewsData(this);
                break;
            }
            case TEST: {
                intent = TestPushNotificationActivity.getIntent(this, notificationServerId);
                SynchronizationCommandService.syncTests(this);
                break;
            }
            case RECEIPTS: {
                intent = ReceiptPushNotificationActivity.getIntent(this, notificationServerId);
                SynchronizationCommandService.syncReceipts(this);
                break;
            }
        }

        if (intent != null) {
            startActivity(intent);
        }
    }
}
