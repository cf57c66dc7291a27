/*
 * Final registration screen: the toolbar and back control are hidden, and the user can connect a
 * doctor, set up a PIN code or skip. finishRegistration sets RESULT_OK and closes the host
 * activity. It is reached through the connect-later button, a BackPressedEvent, or a successful
 * doctor add. A successful PIN setup only records the protection mode and keeps this screen open.
 * Back events arrive on the default EventBus between onStart and onStop.
 */
package com.peldalia.ui.fragments.base.registration;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.ButterKnife;
import butterknife.OnClick;

import com.peldalia.App;
import com.peldalia.R;
import com.peldalia.datalayer.analytics.Screen;
import com.peldalia.datalayer.database.daos.roles.LocalUserDao;
import com.peldalia.datalayer.events.BackPressedEvent;
import com.peldalia.datalayer.models.roles.LocalUser;
import com.peldalia.ui.activities.base.BaseActivity;
import com.peldalia.ui.activities.doctors.AddDoctorActivity;
import com.peldalia.ui.activities.settings.PinCodeSettingsActivity;
import com.peldalia.ui.fragments.base.BaseFragment;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class RegistrationSuccessFragment extends BaseFragment {

    /**
     * Request codes matched in onActivityResult; only these two get local handling.
     */
    private static final int ADD_DOCTOR_ACTIVITY_REQUEST_CODE = 101;
    private static final int PIN_CODE_SETTINGS_REQUEST_CODE = 202;

    public static RegistrationSuccessFragment newInstance() {
        return new RegistrationSuccessFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The completion screen event is sent on each onCreate, recreation included.
        App.getInstance().getAnalyticsManager().send(getActivity(), Screen.REGISTRATION_COMPLETED);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // With the toolbar hidden, back disabled and no home icon, leaving goes through this
        // screen's buttons or the back event.
        showToolBar(false);
        enableBack(false);
        setToolBarHomeButtonIcon(BaseActivity.ToolBarIcon.NO_ICON);
        return inflater.inflate(R.layout.fragment_registration_success, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        ButterKnife.bind(this, view);
    }

    @OnClick(R.id.btnConnectDoctor)
    void onConnectDoctorClicked() {
        startActivityForResult(AddDoctorActivity.getIntent(getActivity()), ADD_DOCTOR_ACTIVITY_REQUEST_CODE);
    }

    @OnClick(R.id.btnSetupPinCode)
    void onSetupPinCodeClicked() {
        startActivityForResult(PinCodeSettingsActivity.getIntent(getActivity()), PIN_CODE_SETTINGS_REQUEST_CODE);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            case ADD_DOCTOR_ACTIVITY_REQUEST_CODE: {
                // A cancelled doctor screen leaves the user here to pick another option.
                if (resultCode == Activity.RESULT_OK) {
                    finishRegistration();
                }
                break;
            }
            case PIN_CODE_SETTINGS_REQUEST_CODE: {
                if (resultCode == Activity.RESULT_OK) {
                    // The protection mode is stored only when the PIN settings screen reports
                    // RESULT_OK.
                    LocalUserDao localUserDao = App.getInstance().getDatabaseManager().daos().getLocalUserDao();
                    localUserDao.updateProtectionMode(LocalUser.ProtectionMode.PIN_CODE);
                }
                break;
            }
        }

        // Runs for every request code, handled or not, after the local handling.
        super.onActivityResult(requestCode, resultCode, data);
    }

    @OnClick(R.id.btnConnectLater)
    void onConnectLaterClicked() {
        finishRegistration();
    }

    /**
     * Receives the event only while registered on EventBus, from onStart until onStop.
     */
    @Subscribe
    public void onBackPressed(BackPressedEvent event) {
        finishRegistration();
    }

    /**
     * The result is set before finish so it is delivered to whoever started the host activity.
     */
    private void finishRegistration() {
        getBaseActivity().setResult(Activity.RESULT_OK);
        getBaseActivity().finish();
    }

    @Override
    public void onStart() {
        super.onStart();
        // Paired with unregister in onStop; EventBus throws if the same subscriber registers twice
        // without unregistering, so the two calls must stay balanced.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onStop() {
        super.onStop();
        EventBus.getDefault().unregister(this);
    }
}
