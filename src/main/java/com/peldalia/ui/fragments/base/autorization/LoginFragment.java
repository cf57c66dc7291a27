/*
 * Runs the sign-in screen: it checks the alias and password fields, then runs one background chain
 * that logs in, reconciles the locally stored password, starts the session, fetches patient info
 * and writes it to the local database. On success or failure the result comes back to the main
 * thread, either as a PatientLoginEvent on the EventBus or as an error shown through ErrorHandler.
 * The same event is posted when the registration activity returns RESULT_OK, so both ways in end
 * the same. The only pending work is the subscription in mDisposable, which is cleared in
 * onDestroy.
 */
package com.peldalia.ui.fragments.base.autorization;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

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
import com.peldalia.datalayer.models.rest.login.LoginResponse;
import com.peldalia.datalayer.models.roles.LocalUser;
import com.peldalia.datalayer.preferences.PreferencesManager;
import com.peldalia.datalayer.rest.RestCallback;
import com.peldalia.datalayer.rest.RestServiceManager;
import com.peldalia.datalayer.services.sync.SynchronizationCommandService;
import com.peldalia.settings.AppLanguage;
import com.peldalia.ui.activities.base.BaseActivity;
import com.peldalia.ui.activities.registration.RegistrationActivity;
import com.peldalia.ui.fragments.base.BaseFragment;
import com.peldalia.ui.fragments.base.recovery.PasswordRecoveryMainFragment;
import com.peldalia.ui.fragments.base.registration.RegistrationFragment;
import com.peldalia.ui.utils.ErrorHandler;
import com.peldalia.ui.utils.UiUtils;

import io.reactivex.ObservableSource;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.functions.Function;
import io.reactivex.observers.DisposableObserver;
import io.reactivex.schedulers.Schedulers;

import java.io.IOException;

import org.greenrobot.eventbus.EventBus;
import org.joda.time.DateTime;

import retrofit2.HttpException;
import retrofit2.Response;

public class LoginFragment extends BaseFragment
        implements TextView.OnEditorActionListener {

    /**
     * Sent with the registration intent and matched in onActivityResult; any other request code
     * goes to the superclass.
     */
    private static final int REGISTRATION_ACTIVITY_REQUEST_CODE = 101;

    @BindView(R.id.etAlias)
    EditText etAlias;

    @BindView(R.id.etPassword)
    EditText etPassword;

    @BindView(R.id.imgLoginError)
    View imgLoginError;

    @BindView(R.id.imgPasswordError)
    View imgPasswordError;

    @BindView(R.id.imgLogo)
    ImageView imgLogo;

    /**
     * Holds the login chain's subscription so onDestroy can dispose it while a request is still
     * running.
     */
    private CompositeDisposable mDisposable = new CompositeDisposable();

    public static LoginFragment newInstance() {
        return new LoginFragment();
    }

    @Override
    public void configFragment(boolean refresh) {
        // The toolbar gets a blue background, a white back icon and an empty title on this screen.
        getToolbar().setBackgroundColor(getResources().getColor(R.color.blue_1));
        setToolBarHomeButtonIcon(BaseActivity.ToolBarIcon.BACK_ICON_WHITE);
        setTitle("");
        // onCreateOptionsMenu clears the menu, so no toolbar items appear here.
        invalidateOptionMenu();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        App.getInstance().getAnalyticsManager().send(getActivity(), Screen.LOGIN);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        configFragment(true);
        return inflater.inflate(R.layout.fragment_login, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        setToolBarHomeButtonIcon(BaseActivity.ToolBarIcon.BACK_ICON_WHITE);
        setTitle("");
        // Binding has to run before anything below touches etAlias, etPassword or imgLogo, because
        // those fields stay null until it does.
        ButterKnife.bind(this, view);
        initErrorLayout(view);

        // The Chinese-language logo is used only for AppLanguage.ZH; every other language gets the
        // default logo.
        if (PreferencesManager.getAppLanguage(getActivity()) == AppLanguage.ZH) {
            imgLogo.setImageResource(R.drawable.life4me_logo_chinese);
        } else {
            imgLogo.setImageResource(R.drawable.logo);
        }

        String lastLoggedUserAlias = PreferencesManager.getLastLoggedUserAlias(getActivity());
        // The alias saved after the last successful login is filled in again, and the cursor goes
        // to its end so the user can keep typing.
        if (lastLoggedUserAlias != null && !lastLoggedUserAlias.isEmpty()) {
            etAlias.setText(lastLoggedUserAlias);
            etAlias.setSelection(etAlias.getText().length());
        }

        // Pressing the keyboard action on the password field signs in the same way as the login
        // button; see onEditorAction.
        etPassword.setOnEditorActionListener(this);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // Clears any items added by the host or other fragments, so the menu is empty while this
        // fragment builds it.
        menu.clear();
    }

    @OnClick(R.id.btnLogin)
    void onLoginClicked() {
        precessSignInClick();
    }

    @OnClick(R.id.btnPasswordRecovery)
    void onPasswordRecovery() {
        addFragment(PasswordRecoveryMainFragment.newInstance(), true);
    }

    private void precessSignInClick() {
        // signIn runs only when validate passes, so no request is sent while an error icon is
        // showing.
        if (validate()) {
            signIn();
        }
    }

    @OnClick(R.id.btnRegistration)
    void onRegistrationClick() {
        startActivityForResult(RegistrationActivity.getIntent(getActivity(), null),
                REGISTRATION_ACTIVITY_REQUEST_CODE);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Disposing the chain stops onNext or onError from reaching a fragment whose activity is
        // gone.
        mDisposable.clear();
    }

    private void signIn() {
        showProgressDialog();
        // The field values are read here on the main thread and captured as finals, because the
        // steps below run on other threads.
        final String alias = etAlias.getText().toString();
        final String password = etPassword.getText().toString();
        mDisposable.add(
                App.getInstance().getRestServiceManager()
                        .login(alias, password)
                        .subscribeOn(Schedulers.io())
                        .map(new Function<Response<LoginResponse>, LoginResponse>() {
                            @Override
                            public LoginResponse apply(Response<LoginResponse> response) throws Exception {
                                // A body is required even for a 2xx code. If the call fails or the
                                // body is null, a LoginException is thrown; it carries the
                                // response so onError can read the HTTP code.
                                LoginResponse res = response.body();
                                if (response.isSuccessful() && res != null) {
                                    TokenResponse token = RestServiceManager.readTokenResponse(response.headers());
                                    // The alias is saved only after a successful login, so a
                                    // failed attempt does not change what onViewCreated fills in
                                    // next time.
                                    PreferencesManager.setLastLoggedUserAlias(App.getInstance(), alias);
                                    res.setStatusCode(response.code());
                                    res.setToken(token);
                                    return res;
                                } else {
                                    throw new LoginException(response);
                                }
                            }
                        })
                        .map(new Function<LoginResponse, LoginResponse>() {
                            @Override
                            public LoginResponse apply(LoginResponse response) throws Exception {
                                String identifier = response.getIdentifier();
                                // The password stored under this identifier is compared with the
                                // one just typed. If one is stored and it differs,
                                // App.changePassword gets both the old and new values. Otherwise,
                                // meaning nothing is stored or it matches, the typed password is
                                // written under the identifier.
                                String cachedPassword = PreferencesManager.getCacheFromDisk(App.getInstance(), response.getIdentifier());
                                if (cachedPassword != null && !cachedPassword.equals(password)) {
                                    App.getInstance().changePassword(alias, identifier, cachedPassword, password);
                                } else {
                                    PreferencesManager.addCacheToDisk(App.getInstance(), identifier, password);
                                }
                                TokenResponse token = response.getToken();
                                // The session starts before patient info is requested, because the
                                // next request goes through the same RestServiceManager.
                                App.getInstance().initSession(alias, identifier, password, false, token);
                                return response;
                            }
                        })
                        .flatMap(new Function<LoginResponse, ObservableSource<Response<PatientInfoResponse>>>() {
                            @Override
                            public ObservableSource<Response<PatientInfoResponse>> apply(LoginResponse response) throws Exception {
                                // flatMap replaces the login result with the patient-info request;
                                // the LoginResponse is not passed on.
                                return App.getInstance().getRestServiceManager().getPatientInfoObservable();
                            }
                        })
                        .map(new Function<Response<PatientInfoResponse>, PatientInfoResponse>() {
                            @Override
                            public PatientInfoResponse apply(Response<PatientInfoResponse> response) throws Exception {
                                PatientInfoResponse patientInfoResponse = response.body();
                                // The same rule as the login step: a non-2xx code or a null body
                                // becomes a PatientInfoException.
                                if (!response.isSuccessful() || patientInfoResponse == null) {
                                    throw new PatientInfoException(response);
                                }
                                // The database writes happen here, before observeOn, so they run
                                // off the main thread. An exception thrown while writing reaches
                                // onError as a non-HTTP error.
                                applyUserData(patientInfoResponse);
                                return patientInfoResponse;
                            }
                        })
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribeWith(new DisposableObserver<PatientInfoResponse>() {
                            @Override
                            public void onNext(PatientInfoResponse patientResponse) {
                                hideProgressDialog();
                                // Only a fully stored profile leads to this event. An error in any
                                // earlier step skips straight to onError.
                                EventBus.getDefault().post(new PatientLoginEvent(true));
                            }

                            @Override
                            public void onError(Throwable e) {
                                hideProgressDialog();
                                // Both custom exceptions extend HttpException, so the cast is
                                // valid, and their code is the HTTP status of the response that
                                // failed.
                                if (e instanceof LoginException || e instanceof PatientInfoException) {
                                    HttpException loginException = (HttpException) e;
                                    RestCallback.StatusCode error = RestCallback.StatusCode.fromCode(loginException.code());
                                    ErrorHandler.showRestError(getActivity(), error, ErrorHandler.Target.LOGIN);
                                } else {
                                    // No answer to show: the request failed on the way or the
                                    // local data could not be stored.
                                    ErrorHandler.showRestError(getActivity(), e instanceof IOException
                                            ? RestCallback.StatusCode.NO_INTERNET_ERROR
                                            : RestCallback.StatusCode.UNDEFINED_ERROR);
                                }
                            }

                            // The chain emits at most one item, so everything happens in onNext.
                            @Override
                            public void onComplete() {
                                // no need
                            }
                        })
        );
    }

    /**
     * Copies the server's patient profile into the local database through four DAOs, then marks
     * the app as logged in.
     */
    private void applyUserData(PatientInfoResponse response) {
        LocalUserDao localUserDao = App.getInstance().getDatabaseManager().daos().getLocalUserDao();
        RemindersDao remindersDao = App.getInstance().getDatabaseManager().daos().getRemindersDao();
        ResistanceDao resistanceDao = App.getInstance().getDatabaseManager().daos().getResistanceDao();
        UserDefaultTestValueNamesDao defaultValueNamesDao = App.getInstance().getDatabaseManager().daos()
                .getUserDefaultTestValueNamesDao();

        String login = response.getLogin().getIdentifier();
        // Null reminder settings are replaced with INTERVAL_30_MIN before branching, so neither
        // the insert path nor the update path receives null for them.
        if (response.getReminderInterval() == null) {
            response.setReminderInterval(LocalUser.PendingReminderInterval.INTERVAL_30_MIN);
        }
        if (response.getReminderTime() == null) {
            response.setReminderTime(LocalUser.PendingReminderInterval.INTERVAL_30_MIN);
        }

        // The local user is looked up by the login identifier from the response, not by the alias
        // that was typed.
        LocalUser localUser = localUserDao.getByLogin(login);
        if (localUser == null) {
            // First login on this device: a full record is built. Country, tropism and abacavir
            // tests, server id and protection mode (NO_PROTECTION) are set only here.
            localUser = new LocalUser();
            localUser.setLogin(login);
            localUser.setServerId(response.getPatientId());
            localUser.setGender(response.getGender());
            localUser.setTropismTest(response.getTropismTest());
            localUser.setAbacavirTest(response.getAbakavirTest());
            localUser.setCountry(response.getCountry());
            localUser.setProtectionMode(LocalUser.ProtectionMode.NO_PROTECTION);
            localUser.setReminderCount(response.getReminderCount());
            localUser.setReminderInterval(response.getReminderInterval());
            localUser.setReminderTime(response.getReminderTime());
            localUser.setLastLoginDate(DateTime.now());
            localUser.setRateStatus(response.getRateStatus());
            localUser.setLastRateAttempt(response.getLastRateAttempt());
            localUserDao.insert(localUser);
        } else {
            // Known user: only gender, reminder settings, last login date and rating values are
            // refreshed; the other stored fields keep their values.
            localUserDao.updateGender(response.getGender());
            localUserDao.updateRemindersSettings(response.getReminderCount(), response.getReminderInterval(), response.getReminderTime(), false);
            localUserDao.updateLastLoginDate(DateTime.now());
            localUserDao.updateRateParams(response.getRateStatus(), response.getLastRateAttempt(), false);
        }
        // Reminders, resistance ids and default test value names are written in both cases, after
        // the user record exists.
        remindersDao.insertOrUpdate(response.getReminders());
        resistanceDao.updateResistance(response.getResistanceIds());
        defaultValueNamesDao.updateDefaultValueNames(response.getDefaultTestValueNames());
        // logIn is called last, after every DAO write has finished.
        App.getInstance().logIn();
    }

    @Override
    protected boolean validate() {
        imgLoginError.setVisibility(View.GONE);
        imgPasswordError.setVisibility(View.GONE);
        if (etAlias.getText() == null || etAlias.getText().toString().isEmpty()) {
            imgLoginError.setVisibility(View.VISIBLE);
            return false;
        } else if (etAlias.getText().length() < RegistrationFragment.MIN_ALIAS_LENGTH) {
            imgLoginError.setVisibility(View.VISIBLE);
            return false;
        }

        if (etPassword.getText() == null) {
            imgPasswordError.setVisibility(View.VISIBLE);
            return false;
        }

        String password = etPassword.getText().toString();
        // The password must be between MIN_PASSWORD_LENGTH and MAX_PASSWORD_LENGTH, both bounds
        // included.
        if (password.length() < RegistrationFragment.MIN_PASSWORD_LENGTH || password.length() > RegistrationFragment.MAX_PASSWORD_LENGTH) {
            imgPasswordError.setVisibility(View.VISIBLE);
            return false;
        }

        return true;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == REGISTRATION_ACTIVITY_REQUEST_CODE) {
            if (resultCode == Activity.RESULT_OK) {
                // A successful registration counts as a login: sync starts, the back stack is
                // emptied, and the same PatientLoginEvent as signIn is posted. Cancelled
                // registration does nothing.
                SynchronizationCommandService.syncAll(getActivity());
                clearBackStack();
                App.getInstance().logIn();
                EventBus.getDefault().post(new PatientLoginEvent(true));
            }
        } else {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        // Any editor action from the password field is handled here, whatever actionId it has.
        // Returning true consumes it; other views return false and get the default handling.
        if (v.getId() == R.id.etPassword) {
            UiUtils.hideSoftKeyboard(getActivity(), etPassword);
            precessSignInClick();
            return true;
        }
        return false;
    }

    /**
     * Marks an HTTP failure of the login call so onError can show it with the LOGIN error target.
     */
    private class LoginException extends HttpException {
        public LoginException(Response<LoginResponse> response) {
            super(response);
        }
    }

    /**
     * Marks an HTTP failure of the patient-info call; onError handles it the same way as a
     * LoginException.
     */
    private class PatientInfoException extends HttpException {
        public PatientInfoException(Response<PatientInfoResponse> response) {
            super(response);
        }
    }
}
