/*
 * Shows a non-cancelable full-screen dialog that asks for a four-digit PIN and compares it with
 * the expected code given to newInstance. Each key from the custom keyboard goes into a buffer and
 * lights one indicator. On the fourth digit the buffer is checked. A mismatch shakes the keys,
 * shows an error and clears the buffer. A match dismisses the dialog and notifies the state
 * listener. The login button instead clears the stored protection mode in the background and then
 * logs out through the base class.
 */
package com.peldalia.ui.fragments.base.autorization.protection;

import android.animation.ObjectAnimator;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.peldalia.App;
import com.peldalia.R;
import com.peldalia.datalayer.analytics.Screen;
import com.peldalia.ui.view.CustomKeyboard;
import com.peldalia.utils.RtlUtils;

public class PinCodeDialogFragment extends ProtectionDialog implements
        CustomKeyboard.KeyPressListener, View.OnClickListener {

    private final static String TAG = PinCodeDialogFragment.class.getName();
    public final static int PIN_CODE_LENGTH = 4;
    private final static String ARG_PIN_CODE = "pin_code";
    private ImageView[] mIndicators;
    private StringBuilder mPin = new StringBuilder();
    private String mPinCode;
    private TextView tvError;
    private View layError;
    private View layPinKeys;
    private View btnLogin;

    /**
     * The code is stored both in the arguments and in the field. onCreate reads the argument back
     * when the system recreates the fragment without going through this factory.
     */
    public static PinCodeDialogFragment newInstance(String pinCode) {
        PinCodeDialogFragment fragment = new PinCodeDialogFragment();
        Bundle args = new Bundle();
        args.putString(ARG_PIN_CODE, pinCode);
        fragment.setArguments(args);
        fragment.setPinCode(pinCode);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The field is filled only when setPinCode has not already set it, so a value set after
        // construction is not overwritten by the argument.
        if (mPinCode == null && getArguments() != null) {
            mPinCode = getArguments().getString(ARG_PIN_CODE);
        }
        App.getInstance().getAnalyticsManager().send(getActivity(), Screen.PIN_CODE);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The state listener is told the dialog is showing each time the view is created, before
        // inflation.
        setIsShowingState();
        // Back and outside touches cannot close the dialog, so it ends only on a correct PIN or a
        // logout.
        setCancelable(false);
        View v = inflater.inflate(R.layout.fragment_pin_code, container, false);

        initErrorLayout(v);
        btnLogin = v.findViewById(R.id.btnLogin);
        btnLogin.setOnClickListener(this);

        layPinKeys = v.findViewById(R.id.layPinKeys);
        // There is one indicator per digit, matching PIN_CODE_LENGTH, and index n stands for the
        // (n+1)th typed digit.
        mIndicators = new ImageView[]
                {
                        (ImageView) v.findViewById(R.id.img0),
                        (ImageView) v.findViewById(R.id.img1),
                        (ImageView) v.findViewById(R.id.img2),
                        (ImageView) v.findViewById(R.id.img3)
                };

        ImageView btnDelKey = (ImageView) v.findViewById(R.id.btnDelKey);
        // The delete arrow is flipped in right-to-left layouts.
        if (RtlUtils.isRtl(v.getContext())) {
            btnDelKey.setRotation(180);
        }
        btnDelKey.setOnClickListener(this);
        CustomKeyboard keyboard = (CustomKeyboard) v.findViewById(R.id.keyboard);
        keyboard.setListener(this);
        return v;
    }

    public void setPinCode(String pinCode) {
        mPinCode = pinCode;
    }

    @Override
    public void onKeyPressed(String key) {
        // Keys past the fourth are ignored. Example: after typing "1" and then "2", the buffer is
        // "12" and indicator 1 is selected.
        if (mPin.length() < PIN_CODE_LENGTH) {
            mPin.append(key);
            if (mPin.length() > 0 && mPin.length() <= PIN_CODE_LENGTH) {
                mIndicators[mPin.length() - 1].setSelected(true);
            }
        }
        // Example: with an expected "1234", typing "1235" shakes the keys, shows the error and
        // resets; typing "1234" hides the error, dismisses the dialog and reports dismissal.
        if (mPin.length() == PIN_CODE_LENGTH) {
            // mPinCode is assigned through setPinCode or restored from arguments and must be set before the fourth key.
            if (!mPinCode.equals(mPin.toString())) {
                // The shake moves the keys by these horizontal offsets over 1000 ms and ends at 0,
                // so the keys return to place.
                ObjectAnimator.ofFloat(layPinKeys, "translationX", 0, 25, -25, 25, -25, 15, -15, 6, -6, 0).setDuration(1000).start();
                showError(getString(R.string.incorrect_pin_code_message));
                // Clearing here means the next attempt starts again from the first indicator.
                resetProgress();
            } else {
                hideError();
                // The listener hears of dismissal only after dismiss has been called.
                dismiss();
                setIsDismissedState();
            }
        }
    }

    protected void initErrorLayout(View parent) {
        layError = parent.findViewById(R.id.layError);
        tvError = (TextView) parent.findViewById(R.id.tvError);
    }

    protected void showError(String errorMessage) {
        tvError.setText(errorMessage);
        layError.setVisibility(View.VISIBLE);
    }

    protected void showError(int errorMessageId) {
        tvError.setText(errorMessageId);
        layError.setVisibility(View.VISIBLE);
    }

    protected void hideError() {
        layError.setVisibility(View.GONE);
    }

    private void resetProgress() {
        // Empties the buffer in place, keeping the same builder.
        mPin.replace(0, mPin.length(), "");
        resetIndicatorsProgress();
    }

    private void resetIndicatorsProgress() {
        mIndicators[0].setSelected(false);
        mIndicators[1].setSelected(false);
        mIndicators[2].setSelected(false);
        mIndicators[3].setSelected(false);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btnDelKey:
                // Delete does nothing on an empty buffer. The last indicator, at index length - 1,
                // is cleared before its digit is removed, because that index depends on the
                // current length.
                if (mPin.length() > 0 && mPin.length() < PIN_CODE_LENGTH) {
                    mIndicators[mPin.length() - 1].setSelected(false);
                    mPin.deleteCharAt(mPin.length() - 1);
                }
                break;
            case R.id.btnLogin:
                hideError();
                // The click listener is detached so that repeated taps cannot start a second
                // cleaning task.
                btnLogin.setOnClickListener(null);
                new ProtectionModeCleaningTask(){
                    @Override
                    protected void onPostExecute(Boolean success) {
                        // Logout runs whether or not the database update reported success.
                        logout();
                    }
                }.execute();
                break;
        }
    }
}
