package com.peldalia.utils;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.hardware.fingerprint.FingerprintManager;
import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.peldalia.App;
import com.peldalia.datalayer.Session;
import com.peldalia.datalayer.database.daos.roles.LocalUserDao;
import com.peldalia.datalayer.models.roles.LocalUser;
import com.peldalia.ui.activities.base.BaseActivity;
import com.peldalia.ui.fragments.base.autorization.protection.PinCodeDialogFragment;
import com.peldalia.ui.fragments.base.autorization.protection.ProtectionDialog;
import com.peldalia.ui.fragments.base.autorization.protection.TouchIdDialogFragment;

/**
 * App lock. When the app comes back from the background (and on its first start), the first
 * resumed BaseActivity whose hasProtection() is true gets a PIN code or fingerprint dialog,
 * according to the local user's protection mode. While a lock dialog is shown, every other
 * protected activity that resumes is locked too.
 * A modal activity that went to the background by opening its sub-activity (an external viewer)
 * is not locked when it comes back.
 */
public class Protector implements Application.ActivityLifecycleCallbacks {

    private static final String TAG = Protector.class.getName();
    private static final String PROTECTION_DIALOG_TAG = "ProtectionDialog";

    private boolean mProtectionEnabled = true;
    private int mStartedActivities = 0;
    /**
     * Set on start and whenever the app goes to the background, cleared once it is handled.
     */
    private boolean mLockRequired = true;
    /**
     * True while a lock dialog is shown.
     */
    private boolean mLocked = false;

    private final ProtectionDialog.ProtectionDialogStateListener mStateListener =
            new ProtectionDialog.ProtectionDialogStateListener() {
                @Override
                public void onShow() {
                    mLocked = true;
                }

                @Override
                public void onDismiss() {
                    mLocked = false;
                }
            };

    public Protector(Application application) {
        application.registerActivityLifecycleCallbacks(this);
    }

    public void enableProtection(boolean enable) {
        mProtectionEnabled = enable;
    }

    public static boolean checkFingerprintAvailable(Context context) {
        FingerprintManager fingerprintManager = context.getSystemService(FingerprintManager.class);
        return fingerprintManager != null
                && fingerprintManager.isHardwareDetected()
                && fingerprintManager.hasEnrolledFingerprints();
    }

    @Override
    public void onActivityStarted(Activity activity) {
        mStartedActivities++;
    }

    @Override
    public void onActivityStopped(Activity activity) {
        if (mStartedActivities > 0) {
            mStartedActivities--;
        }
        // A configuration change stops and restarts the activity without leaving the app.
        if (mStartedActivities == 0 && !activity.isChangingConfigurations()
                && !isLeftForSubActivity(activity)) {
            mLockRequired = true;
        }
    }

    @Override
    public void onActivityResumed(Activity activity) {
        if (!(activity instanceof BaseActivity)) {
            return;
        }
        BaseActivity baseActivity = (BaseActivity) activity;
        // The sub-activity, if any, has returned.
        baseActivity.setSubActivityName(null);

        FragmentManager fragmentManager = baseActivity.getSupportFragmentManager();
        Fragment shownDialog = fragmentManager.findFragmentByTag(PROTECTION_DIALOG_TAG);
        if (shownDialog instanceof ProtectionDialog) {
            // A dialog restored with its activity is followed again.
            ((ProtectionDialog) shownDialog).setStateListener(mStateListener);
            mLockRequired = false;
            mLocked = true;
            return;
        }

        if (!mProtectionEnabled || !baseActivity.hasProtection() || (!mLockRequired && !mLocked)
                || fragmentManager.isStateSaved()) {
            return;
        }

        mLockRequired = false;
        ProtectionDialog dialog = createProtectionDialog();
        if (dialog == null) {
            mLocked = false;
            return;
        }
        mLocked = true;
        dialog.setStateListener(mStateListener);
        dialog.show(fragmentManager, PROTECTION_DIALOG_TAG);
    }

    private boolean isLeftForSubActivity(Activity activity) {
        return activity instanceof BaseActivity
                && ((BaseActivity) activity).isModal()
                && ((BaseActivity) activity).getSubActivityName() != null;
    }

    /**
     * Null when there is no logged-in user or the user has no protection.
     */
    private ProtectionDialog createProtectionDialog() {
        Session session = App.getInstance().getSession();
        if (!session.hasUser()) {
            return null;
        }
        try {
            LocalUserDao localUserDao = App.getInstance().getDatabaseManager().daos().getLocalUserDao();
            switch (localUserDao.getProtectionMode()) {
                case PIN_CODE:
                    LocalUser user = localUserDao.getByLogin(session.getIdentifier());
                    if (user != null && user.getPinCode() != null) {
                        return PinCodeDialogFragment.newInstance(user.getPinCode());
                    }
                    break;
                case TOUCH_ID:
                    return TouchIdDialogFragment.newInstance();
                default:
                    break;
            }
        } catch (RuntimeException e) {
            Logger.e(TAG, e);
        }
        return null;
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
    }

    @Override
    public void onActivityPaused(Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
    }
}
