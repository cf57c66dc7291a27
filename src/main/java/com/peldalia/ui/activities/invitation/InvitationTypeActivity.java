/*
 * Lets the user tick one or more invitation types and returns them to the caller as a bit mask
 * plus free text for the OTHER type. The launching intent and the result intent use the same two
 * extra keys, which callers read back through getTypeMask and getOtherTypeText. On start the boxes
 * are ticked from the incoming mask. On save the mask is rebuilt from the ticked boxes, after
 * validate has checked that OTHER, if ticked, has non-blank text.
 */
package com.peldalia.ui.activities.invitation;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnCheckedChanged;
import butterknife.OnClick;

import com.peldalia.App;
import com.peldalia.R;
import com.peldalia.datalayer.analytics.Screen;
import com.peldalia.datalayer.models.invitations.Invitation;
import com.peldalia.ui.activities.base.BaseActivity;
import com.peldalia.utils.BitwiseUtils;

public class InvitationTypeActivity extends BaseActivity {

    private static final String TYPE_MASK_ARG = "type_mask_arg";
    private static final String OTHER_TYPE_TEXT_ARG = "other_type_text_arg";

    @BindView(R.id.cbVisitTheDoctor)
    CheckBox cbVisitTheDoctor;
    @BindView(R.id.cbDeliveryOfTests)
    CheckBox cbDeliveryOfTests;
    @BindView(R.id.cbGraft)
    CheckBox cbGraft;
    @BindView(R.id.cbDressing)
    CheckBox cbDressing;
    @BindView(R.id.cbOther)
    CheckBox cbOther;
    @BindView(R.id.layOther)
    View layOther;
    @BindView(R.id.etOther)
    EditText etOther;
    @BindView(R.id.imgOtherError)
    View imgOtherError;

    /**
     * The other text may be null, and it is shown only when the OTHER bit is set.
     */
    public static Intent getIntent(Context context, int typeMask, String otherTypeText) {
        Intent intent = new Intent(context, InvitationTypeActivity.class);
        intent.putExtra(TYPE_MASK_ARG, typeMask);
        intent.putExtra(OTHER_TYPE_TEXT_ARG, otherTypeText);
        return intent;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_invitation_type);
        ButterKnife.bind(this);
        initToolbar();
        setToolBarHomeButtonIcon(ToolBarIcon.BACK_ICON);

        setTitle(R.string.invitation_type_caption);

        // A missing mask reads as 0, which leaves all boxes unticked.
        int typeMask = getIntent().getIntExtra(TYPE_MASK_ARG, 0);
        String otherTypeText = getIntent().getStringExtra(OTHER_TYPE_TEXT_ARG);

        for (Invitation.Type type : Invitation.Type.values()) {
            if (BitwiseUtils.check(typeMask, type.getMask())) {
                // Calling setChecked on cbOther fires onOtherCheckChanged, which shows layOther
                // along with the restored text. The cursor is then placed at the end of that text.
                CheckBox checkBox = getCheckbox(type);
                if (checkBox != null) {
                    checkBox.setChecked(true);
                    if (type.equals(Invitation.Type.OTHER)) {
                        etOther.setText(otherTypeText);
                        etOther.setVisibility(View.VISIBLE);
                        etOther.setSelection(etOther.getText().length());
                    }
                }
            }
        }
        // The result defaults to RESULT_CANCELED, so leaving by back or home returns no choice.
        setResult(RESULT_CANCELED);
        App.getInstance().getAnalyticsManager().send(this, Screen.SELECT_TYPE_FOR_AN_APPOINTMENT);
    }

    /**
     * Maps each type to its checkbox. A type with no checkbox gets null and is skipped both when
     * restoring and when saving, so its bit is dropped from the returned mask.
     */
    private CheckBox getCheckbox(Invitation.Type type) {
        switch (type) {
            case VISIT_THE_DOCTOR:
                return cbVisitTheDoctor;
            case DELIVERY_OF_TESTS:
                return cbDeliveryOfTests;
            case GRAFT:
                return cbGraft;
            case DRESSING:
                return cbDressing;
            case OTHER:
                return cbOther;
            default:
                return null;
        }
    }

    @OnCheckedChanged(R.id.cbOther)
    void onOtherCheckChanged(boolean checked) {
        // Hides the whole other-text row when OTHER is unticked, but the text itself is kept.
        layOther.setVisibility(checked ? View.VISIBLE : View.GONE);
    }

    @OnClick(R.id.btnSave)
    void onSaveClicked() {
        if (validate()) {
            // Every ticked box sets its type's bit. For example, ticking the visit box and OTHER
            // with "X" returns both bits and "X". With nothing ticked the mask is 0, which the add
            // and edit screen rejects on save. The other text is saved untrimmed and stays null
            // unless OTHER is ticked.
            int typeMask = 0;
            String otherTypeText = null;
            for (Invitation.Type type : Invitation.Type.values()) {
                CheckBox checkBox = getCheckbox(type);
                if (checkBox != null && checkBox.isChecked()) {
                    typeMask = BitwiseUtils.setBit(typeMask, type.getMask());
                    if (type.equals(Invitation.Type.OTHER)) {
                        otherTypeText = etOther.getText().toString();
                    }
                }
            }
            Intent intent = new Intent();
            intent.putExtra(TYPE_MASK_ARG, typeMask);
            intent.putExtra(OTHER_TYPE_TEXT_ARG, otherTypeText);
            setResult(RESULT_OK, intent);
            finish();
        }
    }

    public static int getTypeMask(Intent intent) {
        return intent.getIntExtra(TYPE_MASK_ARG, 0);
    }

    public static String getOtherTypeText(Intent intent) {
        return intent.getStringExtra(OTHER_TYPE_TEXT_ARG);
    }

    @Override
    protected boolean validate() {
        // The error icon is hidden first, so a corrected entry clears an earlier error.
        imgOtherError.setVisibility(View.GONE);

        // Trimming makes whitespace-only text count as empty. Text left in the hidden row is
        // ignored when OTHER is unticked.
        String otherText = etOther.getText().toString().trim();
        if (cbOther.isChecked() && otherText.isEmpty()) {
            showError(R.string.invitation_other_text_empty_error_message);
            imgOtherError.setVisibility(View.VISIBLE);
            return false;
        }

        // After this screen's own rule passes, the base class checks run.
        return super.validate();
    }
}
