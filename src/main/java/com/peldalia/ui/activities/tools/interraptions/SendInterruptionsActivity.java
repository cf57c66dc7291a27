/*
 * Form for reporting an interruption: problem, date, country, city, name, email, chosen medicines
 * of the ARV group and a message, sent to a REST service. Everything is kept in one
 * SavedInterruption draft, mInterruption. onCreate restores this draft from preferences or creates
 * one dated now, and applyInterruption pushes it into the views. The problem, country and medicine
 * pickers run as activities for result and write back through the set methods. Typed text reaches
 * the draft only through readFields when Send is pressed. send validates and posts the report:
 * success clears the stored draft, and any failure saves it and closes the screen.
 */
package com.peldalia.ui.activities.tools.interraptions;

import android.app.DatePickerDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnCheckedChanged;
import butterknife.OnClick;

import com.peldalia.App;
import com.peldalia.R;
import com.peldalia.datalayer.analytics.Screen;
import com.peldalia.datalayer.database.daos.drugs.DrugNamesDao;
import com.peldalia.datalayer.models.drugs.DrugName;
import com.peldalia.datalayer.models.interaptions.Interruption;
import com.peldalia.datalayer.models.interaptions.InterruptionProblem;
import com.peldalia.datalayer.models.interaptions.SavedInterruption;
import com.peldalia.datalayer.preferences.PreferencesManager;
import com.peldalia.datalayer.rest.RestCallback;
import com.peldalia.datalayer.rest.SimpleRestCallback;
import com.peldalia.settings.AppLanguage;
import com.peldalia.ui.activities.base.BaseActivity;
import com.peldalia.ui.activities.choosers.activities.CountryChooserActivity;
import com.peldalia.ui.activities.choosers.activities.InterruptionProblemChooserActivity;
import com.peldalia.ui.dialogs.DialogUtils;
import com.peldalia.ui.utils.Country;
import com.peldalia.ui.utils.ErrorHandler;
import com.peldalia.ui.utils.RegexpUtils;
import com.peldalia.utils.DateUtils;
import com.peldalia.utils.Logger;
import com.peldalia.utils.NetworkUtils;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.observers.DisposableSingleObserver;
import io.reactivex.schedulers.Schedulers;

import java.util.List;

import org.joda.time.DateTime;

public class SendInterruptionsActivity extends BaseActivity {
    private static final String TAG = SendInterruptionsActivity.class.getCanonicalName();

    /**
     * Request codes tell the three pickers apart in onActivityResult and must differ from one
     * another.
     */
    private static final int MEDICINES_REQUEST_CODE = 101;
    private static final int COUNTRY_REQUEST_CODE = 202;
    private static final int PROBLEMS_REQUEST_CODE = 303;

    @BindView(R.id.tvProblem)
    TextView tvProblem;
    @BindView(R.id.tvProblemHint)
    TextView tvProblemHint;
    @BindView(R.id.imgProblemError)
    View imgProblemError;
    @BindView(R.id.tvCountryHint)
    TextView tvCountryHint;
    @BindView(R.id.tvCountry)
    TextView tvCountry;
    @BindView(R.id.etCustomCity)
    EditText etCustomCity;
    @BindView(R.id.etEmail)
    EditText etEmail;
    @BindView(R.id.etName)
    EditText etName;
    @BindView(R.id.tvMedicines)
    TextView tvMedicines;
    @BindView(R.id.layMedicines)
    View layMedicines;
    @BindView(R.id.tvMedicinesHint)
    TextView tvMedicinesHint;
    @BindView(R.id.tvDate)
    TextView tvDate;
    @BindView(R.id.etMessage)
    EditText etMessage;
    @BindView(R.id.imgMessageError)
    View imgMessageError;
    @BindView(R.id.imgEmailError)
    View imgEmailError;
    @BindView(R.id.btnSend)
    Button btnSend;
    @BindView(R.id.imgCountryError)
    View imgCountryError;

    /**
     * Holds the picked values at all times and the typed text only after readFields has run.
     */
    private SavedInterruption mInterruption;
    private AppLanguage mAppLanguage;
    private DatePickerDialog mDatePickerDialog;
    private CompositeDisposable mDisposable = new CompositeDisposable();

    //region Service
    public static Intent getIntent(Context context) {
        return new Intent(context, SendInterruptionsActivity.class);
    }

    //endregion

    //region Override methods
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_send_interruption);

        // Without a network the screen shows a message and closes before the views are bound; the
        // return skips the rest of onCreate.
        if (!NetworkUtils.isNetworkAvailable(this)) {
            showMessage(R.string.no_internet_connection_error_message);
            finish();
            return;
        }

        initToolbar();
        setTitle(R.string.interruptions_title);
        setToolBarHomeButtonIcon(ToolBarIcon.BACK_ICON);
        // Binding must come before applyInterruption, which writes to the bound views.
        ButterKnife.bind(this);

        mAppLanguage = PreferencesManager.getAppLanguage(this);
        mInterruption = PreferencesManager.getSavedInterruption(this);

        // A null draft from preferences is replaced by a new one dated with the current date and
        // time.
        if (mInterruption == null) {
            mInterruption = new SavedInterruption();
            mInterruption.setDate(DateTime.now());
        }
        applyInterruption(mInterruption);
        App.getInstance().getAnalyticsManager().send(this, Screen.INTERRUPTIONS);
    }

    @OnCheckedChanged(R.id.cbIAgree)
    public void onIAgreeChecked(CompoundButton button, boolean isChecked) {
        // The Send button's enabled state follows the cbIAgree checkbox.
        btnSend.setEnabled(isChecked);
    }

    /**
     * Text fields are filled directly, while problem, date, country and medicines go through
     * setters that also write the value back into the draft.
     */
    private void applyInterruption(SavedInterruption interruption) {
        setProblem(interruption.getProblem());
        setData(interruption.getDate());
        setCountry(interruption.getCountry());
        setCustomCity(interruption.getCustomCity());
        setName(interruption.getName());
        setEmail(interruption.getEmail());
        setMedicines(interruption.getMedicineIds());
        setMessage(interruption.getMessage());
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @OnClick(R.id.layDate)
    public void onDateClicked() {
        // The draft's current date is preselected in the picker.
        DateTime dateTime = mInterruption.getDate();

        // The dialog is kept in a field so onDestroy can dismiss it if it is still showing.
        mDatePickerDialog = DialogUtils.getDatePickerDialog(this, new DialogUtils.OnDateSetListener() {
            @Override
            public void onDateSet(int id, DateTime data) {
                // The picked date goes through setData, which updates both the draft and tvDate.
                setData(data);
            }
        }, 0, dateTime, null, null);
        mDatePickerDialog.show();
    }

    public void setProblem(InterruptionProblem problem) {
        mInterruption.setProblem(problem);
        // A null problem is still stored in the draft but leaves the previous text and hint
        // visibility as they were.
        if (problem != null) {
            tvProblem.setText(problem.getName());
            tvProblemHint.setVisibility(View.VISIBLE);
        }
    }

    private void setCustomCity(String customCity) {
        etCustomCity.setText(customCity);
    }

    private void setCountry(Country country) {
        mInterruption.setCountry(country);
        // As with problems, a null country clears the draft's value but not the displayed text.
        if (country != null) {
            tvCountry.setText(country.getStringRes());
        }
    }

    private void setName(String name) {
        etName.setText(name);
    }

    private void setEmail(String email) {
        etEmail.setText(email);
    }

    private void setMessage(String message) {
        etMessage.setText(message);
    }

    private void setData(DateTime data) {
        // A null date is ignored completely, so the draft keeps its previous date.
        if (data == null) {
            return;
        }
        mInterruption.setDate(data);
        tvDate.setText(DateUtils.toInterruptionsDateString(this, data));
    }

    private void setMedicines(List<String> ids) {
        // The ids are stored before the lookup, so the draft is right even if the name lookup
        // fails.
        mInterruption.setMedicineIds(ids);

        // Null shows the placeholder caption and hides the hint; the text colour is not changed on
        // this path.
        if (ids == null) {
            tvMedicines.setText(R.string.interruptions_medicines_caption);
            tvMedicinesHint.setVisibility(View.GONE);
        } else {
            DrugNamesDao dao = App.getInstance().getDatabaseManager().daos().getDrugNamesDao();
            // The DAO turns the ids into one display string in the app language, off the main
            // thread.
            mDisposable.add(dao.getDrugNamesStringById(ids, mAppLanguage.getTag())
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribeWith(new DisposableSingleObserver<String>() {
                        @Override
                        public void onSuccess(String medicines) {
                            int textColor;
                            // An empty string falls back to the placeholder in darkText with the
                            // hint hidden; otherwise the names show in blackText with the hint
                            // visible.
                            if (medicines.length() > 0) {
                                tvMedicines.setText(medicines);
                                textColor = getResources().getColor(R.color.blackText);
                                tvMedicinesHint.setVisibility(View.VISIBLE);
                            } else {
                                tvMedicines.setText(R.string.interruptions_medicines_caption);
                                textColor = getResources().getColor(R.color.darkText);
                                tvMedicinesHint.setVisibility(View.GONE);
                            }
                            tvMedicines.setTextColor(textColor);
                        }

                        @Override
                        public void onError(Throwable e) {
                            Logger.e(TAG, e);
                        }
                    }));
        }
    }

    @OnClick(R.id.layProblem)
    public void onProblemCLick() {
        startActivityForResult(InterruptionProblemChooserActivity.getIntent(this), PROBLEMS_REQUEST_CODE);
    }

    @OnClick(R.id.layMedicines)
    public void onMedicinesClicked() {
        // The picker opens only while tvMedicines is enabled.
        if (tvMedicines.isEnabled()) {
            DrugName.Group group = DrugName.Group.ARV;
            // The current ids are passed as the prior selection, and the group is fixed to ARV
            // because DrugsSelectionActivity.getIntent throws for AUX.
            startActivityForResult(DrugsSelectionActivity.getIntent(this, mInterruption.getMedicineIds(), group), MEDICINES_REQUEST_CODE);
        }
    }

    @OnClick(R.id.layCountry)
    public void onCoutryClicked() {
        // The chooser is given this activity's class along with the context.
        startActivityForResult(CountryChooserActivity.getIntent(this, SendInterruptionsActivity.class), COUNTRY_REQUEST_CODE);
    }

    /**
     * Typed fields are copied into the draft only here, and only send calls it.
     */
    private void readFields() {
        String tmp = etName.getText().toString().trim();
        // Blank input after trimming is stored as null, so validate treats a blank email as absent
        // and a blank message as missing.
        mInterruption.setName(tmp.isEmpty() ? null : tmp);

        tmp = etEmail.getText().toString().trim();
        mInterruption.setEmail(tmp.isEmpty() ? null : tmp);

        tmp = etMessage.getText().toString().trim();
        mInterruption.setMessage(tmp.trim().isEmpty() ? null : tmp);

        tmp = etCustomCity.getText().toString().trim();
        // The city is stored trimmed but is never turned into null, so it may be an empty string.
        mInterruption.setCustomCity(tmp);
    }

    @OnClick(R.id.btnSend)
    public void send(View view) {
        // readFields runs first so that validate checks the current text rather than what was
        // restored.
        readFields();

        if (validate()) {
            // Final so the success callback can choose its message by whether an email was given.
            final Interruption interruption = mInterruption.getInterruption();

            // The progress dialog is shown before the network check, and both branches hide it
            // again.
            showProgressDialog();
            if (NetworkUtils.isNetworkAvailable(this)) {
                App.getInstance().getRestServiceManager().sendInterruption(interruption, new SimpleRestCallback<Void>() {
                    @Override
                    public void onSuccess(Void response) {

                        // The stored draft is cleared only on success, so a failed attempt keeps
                        // the user's input for the next launch.
                        PreferencesManager.clearSavedInteruption(SendInterruptionsActivity.this);

                        // A null email selects the _0 message; any email selects the _1 message.
                        int messageId = interruption.getEmail() == null ? R.string.interruptions_sent_successfully_message_0 : R.string.interruptions_sent_successfully_message_1;
                        showLongMessage(messageId);
                        hideProgressDialog();

                        SendInterruptionsActivity.this.finish();
                    }

                    @Override
                    public void onFail(RestCallback.StatusCode code) {
                        hideProgressDialog();
                        processSendingFail(code);
                    }
                });
            } else {
                hideProgressDialog();
                // With no network at send time the report takes the same failure path, using
                // NO_INTERNET_ERROR.
                processSendingFail(RestCallback.StatusCode.NO_INTERNET_ERROR);
            }

        }
    }

    /**
     * Saves the whole draft, including typed text, shows the error for the code, and closes;
     * onCreate restores the draft on the next launch.
     */
    private void processSendingFail(RestCallback.StatusCode code) {
        PreferencesManager.saveInterruption(this, mInterruption);

        ErrorHandler.showRestError(this, code, ErrorHandler.Target.INTERRUPTION_SENDING);
        finish();
    }

    @Override
    protected boolean validate() {
        // All markers are hidden first, so only the marker of the first failing check is shown.
        imgProblemError.setVisibility(View.GONE);
        imgMessageError.setVisibility(View.GONE);
        imgEmailError.setVisibility(View.GONE);
        imgCountryError.setVisibility(View.GONE);

        // Checks run in the order problem, country, email format, message and stop at the first
        // failure; with no problem and a bad email, only the problem error appears.
        if (mInterruption.getProblem() == null) {
            showError(R.string.interruptions_empty_problem_error_message);
            imgProblemError.setVisibility(View.VISIBLE);
            return false;
        }

        if (mInterruption.getCountry() == null) {
            showError(R.string.country_error_message);
            imgCountryError.setVisibility(View.VISIBLE);
            return false;
        }

        String text = mInterruption.getEmail();
        // A missing email is allowed; only an email that was given is checked with
        // RegexpUtils.matchEmail.
        if (text != null) {
            if (!RegexpUtils.matchEmail(text)) {
                showError(R.string.interruptions_wrong_email_error_message);
                imgEmailError.setVisibility(View.VISIBLE);
                return false;
            }
        }

        if (mInterruption.getMessage() == null) {
            showError(R.string.interruptions_empty_message_error_message);
            imgMessageError.setVisibility(View.VISIBLE);
            return false;
        }

        // Once its own checks pass, the result is left to BaseActivity.validate.
        return super.validate();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            // Medicine and problem results return here and skip the superclass, while country
            // results break out and still reach super.onActivityResult, as do unknown codes.
            case MEDICINES_REQUEST_CODE:
                // A cancelled picker leaves the previous selection untouched.
                if (resultCode == RESULT_OK) {
                    setMedicines(DrugsSelectionActivity.getSelected(data));
                }
                return;

            case COUNTRY_REQUEST_CODE:
                if (resultCode == RESULT_OK) {
                    setCountry(CountryChooserActivity.getCountry(data));
                }
                break;

            case PROBLEMS_REQUEST_CODE:
                if (resultCode == RESULT_OK) {
                    setProblem(InterruptionProblemChooserActivity.getInterruptionProblemResult(data));
                }
                return;
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onDestroy() {
        // Dismisses a date dialog that is still open before the activity goes away.
        if (mDatePickerDialog != null && mDatePickerDialog.isShowing()) {
            mDatePickerDialog.dismiss();
        }

        // Disposes pending medicine lookups so their onSuccess cannot update views after destroy.
        mDisposable.clear();
        super.onDestroy();
    }

    //endregion


}
