/*
 * Shows the welcome screen and starts a guest session, either by creating a new guest account on
 * the server or by reusing the guest identifier saved in preferences. The guest button picks the
 * path: with no saved identifier it needs network and calls signUpGuest; otherwise signInGuest
 * opens a session locally and then fetches patient info. Both success paths copy the server's
 * reminders, resistance ids and default test value names into local DAOs and post a
 * PatientLoginEvent. The other button pushes LoginFragment, and each request branch that shows the
 * progress dialog hides it in every callback.
 */
package com.peldalia.ui.fragments.base.autorization;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.peldalia.App;
import com.peldalia.R;
import com.peldalia.datalayer.analytics.Screen;
import com.peldalia.datalayer.database.daos.reminders.RemindersDao;
import com.peldalia.datalayer.database.daos.resistance.ResistanceDao;
import com.peldalia.datalayer.database.daos.roles.LocalUserDao;
import com.peldalia.datalayer.database.daos.tests.UserDefaultTestValueNamesDao;
import com.peldalia.datalayer.events.PatientLoginEvent;
import com.peldalia.datalayer.models.rest.PatientInfoResponse;
import com.peldalia.datalayer.models.rest.TokenResponse;
import com.peldalia.datalayer.models.rest.login.Guest;
import com.peldalia.datalayer.models.roles.LocalUser;
import com.peldalia.datalayer.preferences.PreferencesManager;
import com.peldalia.datalayer.rest.RestCallback;
import com.peldalia.datalayer.rest.RestServiceManager;
import com.peldalia.datalayer.rest.SimpleRestCallback;
import com.peldalia.settings.AppLanguage;
import com.peldalia.ui.activities.base.BaseActivity;
import com.peldalia.ui.fragments.base.BaseFragment;
import com.peldalia.ui.utils.Country;
import com.peldalia.ui.utils.ErrorHandler;
import com.peldalia.utils.NetworkUtils;

import org.greenrobot.eventbus.EventBus;
import org.joda.time.DateTime;

public class WelcomeFragment extends BaseFragment {

    /**
     * Filled by ButterKnife in onViewCreated, then given a logo chosen by the app language.
     */
    @BindView(R.id.imgLogo)
    ImageView imgLogo;
    public static WelcomeFragment newInstance() {
        return new WelcomeFragment();
    }

    /**
     * The addToBackStack argument is not read here; only the toolbar colour, home icon and empty
     * title are set.
     */
    @Override
    public void configFragment(boolean addToBackStack) {
        getToolbar().setBackgroundColor(getResources().getColor(R.color.blue_1));
        setToolBarHomeButtonIcon(BaseActivity.ToolBarIcon.NO_ICON);
        setTitle("");
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Sent from onCreate rather than onCreateView, so the analytics event fires once per
        // fragment instance, not on each view recreation.
        App.getInstance().getAnalyticsManager().send(getActivity(), Screen.FIRST_PAGE_WELCOME_TO_LIFE);
    }

    @Override
    public View onCreateView(
            LayoutInflater inflater,
            ViewGroup container,
            Bundle savedInstanceState
    ) {
        configFragment(true);
        return inflater.inflate(R.layout.fragment_welcome, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // Binding must come before any use of imgLogo; otherwise the field is still null.
        ButterKnife.bind(this, view);
        AppLanguage appLanguage = PreferencesManager.getAppLanguage(getActivity());
        // Only the ZH language gets the separate logo; every other language, including an unset
        // one, falls to the default.
        if (appLanguage == AppLanguage.ZH) {
            imgLogo.setImageResource(R.drawable.life4me_logo_chinese);
        } else {
            imgLogo.setImageResource(R.drawable.logo);
        }
    }

    @OnClick(R.id.btnWithoutRegistration)
    void onWithoutRegistrationClicked() {
        // A null identifier means no guest account is stored, so sign-up is needed and the network
        // is checked first. Any stored value goes straight to signInGuest with no network check;
        // that method's failure branch covers the offline case.
        String guestUserIdentifier = PreferencesManager.getGuestUserIdentifier(getActivity());
        if (guestUserIdentifier == null) {
            if (NetworkUtils.isNetworkAvailable(getActivity())) {
                signUpGuest();
            } else {
                // The REGISTRATION target is passed because this path would have created an
                // account.
                ErrorHandler.showRestError(getActivity(), RestCallback.StatusCode.NO_INTERNET_ERROR, ErrorHandler.Target.REGISTRATION);
            }
        } else {
            signInGuest(guestUserIdentifier);
        }
    }

    private void signInGuest(String guestUserIdentifier) {
        showProgressDialog();
        // initSession runs before getPatientInfoAsync, so the request is made under the guest's
        // identity. The identifier serves as both login and identifier, and the TokenResponse is
        // built here rather than read from response headers as in signUpGuest.
        TokenResponse fakeTokenResponse = new TokenResponse("", 0L);
        App.getInstance().initSession(guestUserIdentifier, guestUserIdentifier, "YOUR_API_KEY", true, fakeTokenResponse);

        SimpleRestCallback<PatientInfoResponse> callback = new SimpleRestCallback<PatientInfoResponse>() {
            @Override
            public void onSuccess(PatientInfoResponse patientInfoResponse) {
                LocalUserDao localUserDao = App.getInstance().getDatabaseManager().daos().getLocalUserDao();
                RemindersDao remindersDao = App.getInstance().getDatabaseManager().daos().getRemindersDao();
                ResistanceDao resistanceDao = App.getInstance().getDatabaseManager().daos().getResistanceDao();
                UserDefaultTestValueNamesDao userDefaultTestValueNamesDao = App.getInstance().getDatabaseManager().daos().getUserDefaultTestValueNamesDao();
                // Null reminder settings are replaced with INTERVAL_30_MIN before the DAO writes,
                // so neither value is stored as null.
                if (patientInfoResponse.getReminderInterval() == null) {
                    patientInfoResponse.setReminderInterval(LocalUser.PendingReminderInterval.INTERVAL_30_MIN);
                }
                if (patientInfoResponse.getReminderTime() == null) {
                    patientInfoResponse.setReminderTime(LocalUser.PendingReminderInterval.INTERVAL_30_MIN);
                }

                // The user row is looked up by the identifier, which signUpGuest stored as the
                // LocalUser login. When no row exists, the user fields are skipped, but the
                // reminders, resistance and test value names below are still written.
                if (localUserDao.getByLogin(guestUserIdentifier) != null) {
                    localUserDao.updateGender(patientInfoResponse.getGender());
                    localUserDao.updateRemindersSettings(
                            patientInfoResponse.getReminderCount(),
                            patientInfoResponse.getReminderInterval(),
                            patientInfoResponse.getReminderTime(),
                            false);
                    localUserDao.updateLastLoginDate(DateTime.now());
                    localUserDao.updateRateParams(
                            patientInfoResponse.getRateStatus(),
                            patientInfoResponse.getLastRateAttempt(),
                            false);
                }
                remindersDao.insertOrUpdate(patientInfoResponse.getReminders());
                resistanceDao.updateResistance(patientInfoResponse.getResistanceIds());
                userDefaultTestValueNamesDao.updateDefaultValueNames(patientInfoResponse.getDefaultTestValueNames());
                // The login is finished before the dialog is hidden, so the event is posted while
                // the progress dialog is still up.
                processGuestLoginFinish(guestUserIdentifier);
                hideProgressDialog();
            }

            @Override
            public void onFail(RestCallback.StatusCode statusCode) {
                // On failure the push subscription is deferred until the network returns and the
                // error is shown. The guest login still completes, so the app proceeds without
                // refreshed server data.
                pendingRegisterGcmToken();
                ErrorHandler.showRestError(getActivity(), statusCode, ErrorHandler.Target.LOGIN);
                processGuestLoginFinish(guestUserIdentifier);
                hideProgressDialog();
            }
        };

        App.getInstance().getRestServiceManager().getPatientInfoAsync(callback);
    }

    /**
     * Registers on the application context so the receiver can outlive this fragment. On the first
     * connectivity broadcast that finds the network available, it subscribes with the current
     * login from preferences and unregisters itself; broadcasts without network leave it
     * registered.
     */
    private void pendingRegisterGcmToken() {
        IntentFilter intentFilter = new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION);
        BroadcastReceiver networkBroadcastReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                if (NetworkUtils.isNetworkAvailable(context)) {
                    String login = PreferencesManager.getCurrentUserLogin(context);
                    App.getInstance().getGcmManager().subscribe(context, login);
                    context.unregisterReceiver(this);
                }
            }
        };
        // From API 34, receivers registered at runtime must state whether they are exported, so
        // RECEIVER_NOT_EXPORTED is passed there; older versions use the two-argument call.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.UPSIDE_DOWN_CAKE) {
            getActivity().getApplicationContext().registerReceiver(networkBroadcastReceiver, intentFilter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            getActivity().getApplicationContext().registerReceiver(networkBroadcastReceiver, intentFilter);
        }
    }

    private void processGuestLoginFinish(String guestUserIdentifier) {
        // Re-saving the identifier keeps the next guest click on the sign-in path. The event is
        // posted after logIn so listeners see the logged-in state.
        PreferencesManager.saveGuestUserIdentifier(getActivity(), guestUserIdentifier);
        App.getInstance().logIn();
        EventBus.getDefault().post(new PatientLoginEvent(true));
    }

    @OnClick(R.id.btnHasAccount)
    void onHasAccount() {
        // Added with back stack enabled, so pressing back returns to this screen.
        addFragment(LoginFragment.newInstance(), true);
    }

    private void signUpGuest() {
        showProgressDialog();
        // The same country goes into the sign-up request and, as its code, into the new local user
        // row.
        Country country = PreferencesManager.getDefaultCountryOrLocal(getActivity());
        Guest guest = new Guest("YOUR_API_KEY", country);
        SimpleRestCallback<PatientInfoResponse> callback =
                new SimpleRestCallback<PatientInfoResponse>() {
                    @Override
                    public void onSuccess(PatientInfoResponse patientInfoResponse) {
                        // The alias becomes the session login and the saved user alias. The
                        // identifier becomes the local user's login key and the push subscription
                        // key.
                        String login = patientInfoResponse.getLogin().getAlias();
                        String identifier = patientInfoResponse.getLogin().getIdentifier();
                        LocalUserDao localUserDao = App.getInstance().getDatabaseManager().daos().getLocalUserDao();
                        RemindersDao remindersDao = App.getInstance().getDatabaseManager().daos().getRemindersDao();
                        ResistanceDao resistanceDao = App.getInstance().getDatabaseManager().daos().getResistanceDao();
                        UserDefaultTestValueNamesDao userDefaultTestValueNamesDao = App.getInstance().getDatabaseManager().daos().getUserDefaultTestValueNamesDao();

                        if (patientInfoResponse.getReminderInterval() == null) {
                            patientInfoResponse.setReminderInterval(LocalUser.PendingReminderInterval.INTERVAL_30_MIN);
                        }
                        if (patientInfoResponse.getReminderTime() == null) {
                            patientInfoResponse.setReminderTime(LocalUser.PendingReminderInterval.INTERVAL_30_MIN);
                        }

                        // The session token comes from the headers of this sign-up response,
                        // unlike signInGuest, which builds its own.
                        TokenResponse tokenResponse = RestServiceManager.readTokenResponse(getHeaders());

                        // Preferences are written before initSession. The saved guest identifier
                        // is what sends later guest clicks to signInGuest instead of signing up
                        // again.
                        PreferencesManager.saveCurrentUserAlias(getActivity(), login);
                        PreferencesManager.saveGuestUserIdentifier(getActivity(), identifier);
                        PreferencesManager.clearLastRegistrationDialogDate(getActivity());
                        App.getInstance().initSession(login, identifier, "YOUR_API_KEY", true, tokenResponse);

                        // The login is set to the identifier, not the alias, which matches the
                        // getByLogin(guestUserIdentifier) lookup in signInGuest.
                        LocalUser user = new LocalUser();
                        user.setLogin(identifier);
                        user.setServerId(patientInfoResponse.getPatientId());
                        user.setGender(patientInfoResponse.getGender());
                        user.setAbacavirTest(patientInfoResponse.getAbakavirTest());
                        user.setTropismTest(patientInfoResponse.getTropismTest());
                        user.setCountry(country.getCode());
                        user.setReminderCount(patientInfoResponse.getReminderCount());
                        user.setReminderInterval(patientInfoResponse.getReminderInterval());
                        user.setReminderTime(patientInfoResponse.getReminderTime());
                        user.setLastLoginDate(DateTime.now());
                        user.setRateStatus(patientInfoResponse.getRateStatus());
                        user.setLastRateAttempt(patientInfoResponse.getLastRateAttempt());
                        localUserDao.insert(user);
                        remindersDao.insertOrUpdate(patientInfoResponse.getReminders());
                        resistanceDao.updateResistance(patientInfoResponse.getResistanceIds());
                        userDefaultTestValueNamesDao.updateDefaultValueNames(patientInfoResponse.getDefaultTestValueNames());
                        // The back stack is cleared before the login event is posted, so this flow
                        // leaves no screens to return to.
                        clearBackStack();
                        App.getInstance().getGcmManager().subscribe(getActivity(), identifier);
                        hideProgressDialog();

                        EventBus.getDefault().post(new PatientLoginEvent(true));
                    }

                    @Override
                    public void onFail(RestCallback.StatusCode statusCode) {
                        hideProgressDialog();
                        // No target is passed here, unlike the no-network error raised before
                        // sign-up.
                        ErrorHandler.showRestError(getActivity(), statusCode);
                    }
                };

        App.getInstance().getRestServiceManager().signUpGuest(guest, callback);
    }
}
