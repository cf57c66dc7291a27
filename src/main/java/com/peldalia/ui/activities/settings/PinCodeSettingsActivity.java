/*
 * Collects a new PIN entered twice on a custom keypad and saves it to the local user when both
 * entries match. Key presses fill mPin, then after a short pause mConfirmPin, lighting one
 * indicator per digit. The delete key removes a digit from whichever buffer is being typed. Saving
 * compares the two buffers and, on a mismatch, shows an error and starts over.
 */
package com.peldalia.ui.activities.settings;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.peldalia.App;
import com.peldalia.R;
import com.peldalia.datalayer.analytics.Screen;
import com.peldalia.ui.activities.base.BaseActivity;
import com.peldalia.ui.fragments.base.autorization.protection.PinCodeDialogFragment;
import com.peldalia.ui.view.CustomKeyboard;
import com.peldalia.utils.RtlUtils;

public class PinCodeSettingsActivity extends BaseActivity implements View.OnClickListener, CustomKeyboard.KeyPressListener {

    private TextView tvPinCodeLabel;
    private Button btnSavePinCode;

    private StringBuilder mPin = new StringBuilder();
    private StringBuilder mConfirmPin = new StringBuilder();
    /**
     * Blocks input during the pause between entering and confirming the PIN.
     */
    private boolean mCanType = true;

    /**
     * Four dots shared by both entry stages; they are cleared when entry switches to confirmation.
     */
    private ImageView[] mIndicators;

    public static Intent getIntent(Context context) {
        return new Intent(context, PinCodeSettingsActivity.class);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pin_code_settings);

        initToolbar();
        setTitle(R.string.pin_code_settings_title);

        setToolBarHomeButtonIcon(ToolBarIcon.BACK_ICON);

        tvPinCodeLabel = (TextView) findViewById(R.id.tvPinCodeLabel);

        CustomKeyboard keyboard = (CustomKeyboard) findViewById(R.id.keyboard);
        keyboard.setListener(this);

        btnSavePinCode = (Button) findViewById(R.id.btnSavePinCode);
        btnSavePinCode.setOnClickListener(this);

        ImageView btnDelKey = (ImageView) findViewById(R.id.btnDelKey);

        // A 180-degree rotation flips the delete icon to point the other way in right-to-left
        // layouts.
        if(RtlUtils.isRtl(getBaseContext())) {
            btnDelKey.setRotation(180);
        }

        btnDelKey.setOnClickListener(this);

        mIndicators = new ImageView[]{
                (ImageView) findViewById(R.id.img0),
                (ImageView) findViewById(R.id.img1),
                (ImageView) findViewById(R.id.img2),
                (ImageView) findViewById(R.id.img3)
        };
        resetIndicatorsProgress();
        // Default result, so leaving by back or the toolbar reports cancellation to the caller;
        // RESULT_OK is set only after a successful save.
        setResult(RESULT_CANCELED);

        App.getInstance().getAnalyticsManager().send(this, Screen.SETUP_PIN);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btnDelKey:
                // The first branch edits the first PIN only while it is incomplete and
                // confirmation has not started, so once mPin is full it can no longer be
                // shortened. The second branch edits the confirmation and disables saving, since
                // the confirmation is no longer complete.
                if (mPin.length() > 0 && mPin.length() < PinCodeDialogFragment.PIN_CODE_LENGTH && mConfirmPin.length() == 0) {
                    // Index length - 1 is the dot of the last digit; for example, with three
                    // digits typed it clears mIndicators[2].
                    mIndicators[mPin.length() - 1].setSelected(false);
                    mPin.deleteCharAt(mPin.length() - 1);
                } else if (mConfirmPin.length() > 0 && mConfirmPin.length() <= PinCodeDialogFragment.PIN_CODE_LENGTH && mPin.length() == PinCodeDialogFragment.PIN_CODE_LENGTH) {
                    mIndicators[mConfirmPin.length() - 1].setSelected(false);
                    mConfirmPin.deleteCharAt(mConfirmPin.length() - 1);
                    btnSavePinCode.setEnabled(false);
                }
                break;
            case R.id.btnSavePinCode:
                // On a mismatch validate has already reset both buffers, so nothing is saved and
                // the user starts again.
                if (validate()) {
                    String pin = mPin.toString();
                    App.getInstance().getDatabaseManager().daos().getLocalUserDao().updatePinCode(pin);
                    setResult(RESULT_OK);
                    finish();
                }
                break;
        }
    }

    @Override
    protected boolean validate() {
        String pin = mPin.toString();
        String confirmPin = mConfirmPin.toString();

        // Saving is enabled only once the confirmation is full, so equal strings mean the two
        // entries match.
        if (pin.equals(confirmPin)) {
            hideError();
            return true;
        } else {
            showError(R.string.pin_codes_are_not_equal_error_message);
            resetProgress();
            return false;
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handled back button event here
        int id = item.getItemId();
        if (id == android.R.id.home) {
            finish();
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    private void resetProgress() {
        // Replacing the full length empties each buffer in place.
        mPin.replace(0, mPin.length(), "");
        mConfirmPin.replace(0, mConfirmPin.length(), "");
        btnSavePinCode.setEnabled(false);
        tvPinCodeLabel.setText(R.string.enter_pin_code_caption);
        resetIndicatorsProgress();
    }

    private void resetIndicatorsProgress() {
        mIndicators[0].setSelected(false);
        mIndicators[1].setSelected(false);
        mIndicators[2].setSelected(false);
        mIndicators[3].setSelected(false);
    }

    @Override
    public void onKeyPressed(String key) {
        // Digits go to mPin until it reaches PIN_CODE_LENGTH, then to mConfirmPin; either needs
        // mCanType to be true.
        if (mPin.length() < PinCodeDialogFragment.PIN_CODE_LENGTH && mCanType) {
            mPin.append(key);
            if (mPin.length() > 0 && mPin.length() <= PinCodeDialogFragment.PIN_CODE_LENGTH)
                mIndicators[mPin.length() - 1].setSelected(true);

            if (mPin.length() == PinCodeDialogFragment.PIN_CODE_LENGTH) {
                // Input is held off for 500 ms so the filled indicators stay visible before they
                // are cleared for the confirmation stage.
                mCanType = false;
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        tvPinCodeLabel.setText(R.string.confirm_pin_code_caption);
                        resetIndicatorsProgress();
                        mCanType = true;
                    }
                }, 500);
            }

        } else if (mConfirmPin.length() < PinCodeDialogFragment.PIN_CODE_LENGTH && mCanType) {
            mConfirmPin.append(key);
            if (mConfirmPin.length() > 0 && mConfirmPin.length() <= PinCodeDialogFragment.PIN_CODE_LENGTH)
                mIndicators[mConfirmPin.length() - 1].setSelected(true);
        }

        // Checked on every press, so the save button turns on as soon as the confirmation is
        // complete.
        if (mConfirmPin.length() == PinCodeDialogFragment.PIN_CODE_LENGTH) {
            btnSavePinCode.setEnabled(true);
        }
    }
}
