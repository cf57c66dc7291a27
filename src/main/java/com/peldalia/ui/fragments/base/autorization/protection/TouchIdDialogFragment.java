/*
 * Shows a non-cancelable full-screen dialog that waits for a fingerprint through
 * FingerprintHelper, which calls back into this fragment. Errors, unrecognized fingers and help
 * messages all use one display that turns red and returns to the hint after a second. On success
 * the display turns green, and a second later the helper is stopped, the dialog is dismissed and
 * the listener is told. The login button stops the helper and clears the protection mode in the
 * background, and it logs out only if that update succeeded.
 */
package com.peldalia.ui.fragments.base.autorization.protection;

import android.content.Context;
import android.hardware.fingerprint.FingerprintManager;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.peldalia.App;
import com.peldalia.R;
import com.peldalia.datalayer.analytics.Screen;
import com.peldalia.utils.FingerprintHelper;

public class TouchIdDialogFragment extends ProtectionDialog implements FingerprintHelper.FingerprintCallback,
        View.OnClickListener {

    /**
     * Both delays are in milliseconds: how long an error stays shown, and how long the success
     * state shows before dismissal.
     */
    private static final long ERROR_TIMEOUT_MILLIS = 1000;
    private static final long SUCCESS_TIMEOUT_MILLIS = 1000;
    private FingerprintManager mFingerprintManager;
    private FingerprintHelper mHelper;
    private ImageView imgFingerprintIcon;
    private TextView tvFingerprintStatus;
    private View btnLogin;

    public static TouchIdDialogFragment newInstance() {
        return new TouchIdDialogFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        App.getInstance().getAnalyticsManager().send(getActivity(), Screen.TOUCH_ID);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        setIsShowingState();
        setCancelable(false);
        View v = inflater.inflate(R.layout.fragment_fingerprint_dialog, container, false);
        // The manager must exist before the helper is built with it below.
        initFingerprintManager();
        v.findViewById(R.id.btnLogin).setOnClickListener(this);
        imgFingerprintIcon = (ImageView) v.findViewById(R.id.imgFingerprintIcon);
        tvFingerprintStatus = (TextView) v.findViewById(R.id.tvFingerprintStatus);
        btnLogin = v.findViewById(R.id.btnLogin);
        mHelper = new FingerprintHelper(getActivity(), mFingerprintManager, this);
        // Authentication starts as soon as the view exists, and the matching stop is in
        // onDestroyView.
        mHelper.authenticate();
        return v;
    }

    @Override
    public void onDestroyView() {
        mHelper.stop();
        super.onDestroyView();
    }

    private void initFingerprintManager() {
        mFingerprintManager = getActivity().getSystemService(FingerprintManager.class);
    }

    @Override
    public void onFingerprintAuthenticationError(String message) {
        showError(message);
    }

    @Override
    public void onFingerprintAuthenticationFailed() {
        Context context = getActivity();
        // getActivity returns null once the fragment is detached, and in that case the failure is
        // not shown.
        if (context != null) {
            showError(context.getString(R.string.fingerprint_not_recognized_error_message));
        }
    }

    @Override
    public void onFingerprintAuthenticationHelp(String message) {
        showError(message);
    }

    @Override
    public void onFingerprintAuthenticationSucceeded() {
        showSuccess();
    }

    private void showError(String message) {
        imgFingerprintIcon.setImageResource(R.drawable.ic_fingerprint_error);
        tvFingerprintStatus.setTextColor(tvFingerprintStatus.getResources().getColor(R.color.red_2, null));
        tvFingerprintStatus.setText(message);
        // Any pending reset is removed first, so the latest error gets a full second. Example:
        // errors at 0 ms and 600 ms lead to a single reset at 1600 ms, not at 1000 ms.
        tvFingerprintStatus.removeCallbacks(mErrorReset);
        tvFingerprintStatus.postDelayed(mErrorReset, ERROR_TIMEOUT_MILLIS);
    }

    /**
     * Restores the normal icon, the gray text color and the hint text.
     */
    private Runnable mErrorReset = new Runnable() {
        @Override
        public void run() {
            imgFingerprintIcon.setImageResource(R.drawable.ic_fp_40px);
            tvFingerprintStatus.setTextColor(tvFingerprintStatus.getResources().getColor(R.color.gray_alpha_1, null));
            tvFingerprintStatus.setText(R.string.fingerprint_hint);
        }
    };

    private void showSuccess() {
        // A pending error reset is cancelled so it cannot overwrite the success state.
        tvFingerprintStatus.removeCallbacks(mErrorReset);
        imgFingerprintIcon.setImageResource(R.drawable.ic_fingerprint_success);
        tvFingerprintStatus.setTextColor(tvFingerprintStatus.getResources().getColor(R.color.green_3, null));
        tvFingerprintStatus.setText(R.string.fingerprint_success_message);
        // The dismissal runs on the UI thread SUCCESS_TIMEOUT_MILLIS after success, so the green
        // state stays visible for that long.
        imgFingerprintIcon.postDelayed(new Runnable() {
            @Override
            public void run() {
                onAuthenticated();
                dismiss();
                setIsDismissedState();
            }
        }, SUCCESS_TIMEOUT_MILLIS);
    }

    /**
     * Called just before dismissal, and here it only stops the helper.
     */
    protected void onAuthenticated() {
        mHelper.stop();
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btnLogin) {
            mHelper.stop();
            // The click listener is removed so repeated taps cannot start more cleaning tasks.
            btnLogin.setOnClickListener(null);
            new ProtectionModeCleaningTask() {
                @Override
                protected void onPostExecute(Boolean success) {
                    // Logout follows only a successful update; unlike in the PIN dialog, a false
                    // result leaves this dialog open.
                    if (success) {
                        logout();
                    }
                }
            }.execute();
        }
    }
}
