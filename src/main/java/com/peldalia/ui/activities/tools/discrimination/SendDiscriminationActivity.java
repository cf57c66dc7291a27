/*
 * Runs the form for reporting a discrimination case. It either restores a draft from preferences
 * or starts a new one dated now, then fills the views from it. Problem, country and date are
 * picked through chooser activities and a date dialog. On send it copies the text fields into the
 * draft, validates it and posts it through the REST service manager. The SavedDiscrimination in
 * mDiscrimination is the shared state that every setter writes into. A successful send clears the
 * stored draft, while any failure stores the draft back and closes the screen.
 */
package com.peldalia.ui.activities.tools.discrimination;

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
import com.peldalia.datalayer.models.discriminations.Discrimination;
import com.peldalia.datalayer.models.discriminations.DiscriminationProblem;
import com.peldalia.datalayer.models.discriminations.SavedDiscrimination;
import com.peldalia.datalayer.preferences.PreferencesManager;
import com.peldalia.datalayer.rest.RestCallback;
import com.peldalia.datalayer.rest.SimpleRestCallback;
import com.peldalia.ui.activities.base.BaseActivity;
import com.peldalia.ui.activities.choosers.activities.CountryChooserActivity;
import com.peldalia.ui.activities.choosers.activities.DiscriminationProblemChooserActivity;
import com.peldalia.ui.dialogs.DialogUtils;
import com.peldalia.ui.utils.Country;
import com.peldalia.ui.utils.ErrorHandler;
import com.peldalia.ui.utils.RegexpUtils;
import com.peldalia.utils.DateUtils;
import com.peldalia.utils.NetworkUtils;

import io.reactivex.disposables.CompositeDisposable;

import java.util.List;

import org.joda.time.DateTime;

public class SendDiscriminationActivity extends BaseActivity {

    /**
     * Request codes that tell the two chooser results apart in onActivityResult.
     */
    private static final int PROBLEMS_REQUEST_CODE = 101;
    private static final int COUNTRY_REQUEST_CODE = 202;

    /**
     * Draft being edited: problem, country and date are written here as soon as they are chosen,
     * but typed text only reaches it through readFields.
     */
    private SavedDiscrimination mDiscrimination;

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
    @BindView(R.id.tvDate)
    TextView tvDate;
    @BindView(R.id.etMessage)
    EditText etMessage;
    @BindView(R.id.imgMessageError)
    View imgMessageError;
    @BindView(R.id.imgEmailError)
    View imgEmailError;
    @BindView(R.id.imgCountryError)
    View imgCountryError;
    @BindView(R.id.imgCityError)
    View imgCityError;
    @BindView(R.id.btnSend)
    Button btnSend;


    private DatePickerDialog mDatePickerDialog;

    private CompositeDisposable mDisposable = new CompositeDisposable();

    public static Intent getIntent(Context context) {
        return new Intent(context, SendDiscriminationActivity.class);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_send_discrimination);
        // Checked before binding views, so with no network the screen closes without touching any
        // view; the return keeps the rest of onCreate from running after finish.
        if(!NetworkUtils.isNetworkAvailable(this)){
            showMessage(R.string.no_internet_connection_error_message);
            finish();
            return;
        }
        initToolbar();
        setTitle(R.string.discrimination_title);
        setToolBarHomeButtonIcon(ToolBarIcon.BACK_ICON);

        ButterKnife.bind(this);

        // A stored draft has its problem re-resolved by loadProblem before the views are filled; a
        // missing draft becomes an empty one whose date is the current moment.
        mDiscrimination = PreferencesManager.getSavedDiscrimination(this);
        if(mDiscrimination == null){
            mDiscrimination = new SavedDiscrimination();
            mDiscrimination.setDate(DateTime.now());
        }else{
            loadProblem(mDiscrimination.getProblem());
        }
        applyDiscrimination(mDiscrimination);
        App.getInstance().getAnalyticsManager().send(this, Screen.DISCRIMINATION);
    }

    @Override
    protected void onDestroy() {
        // Dismissing here keeps the dialog window from outliving the activity that owns it.
        if(mDatePickerDialog != null && mDatePickerDialog.isShowing())
            mDatePickerDialog.dismiss();
        mDisposable.clear();
        super.onDestroy();
    }

    /**
     * A null problem does nothing. An "other" problem gets its localized name and is shown at
     * once, with no request. Any other problem is looked up in the server list by case-insensitive
     * id, and the server's object replaces the stored one. If no id matches, the label is left as
     * it was. A failed request shows an error and closes the screen.
     */
    private void loadProblem(final DiscriminationProblem savedProblem) {
        if(savedProblem == null)
            return;
        if(savedProblem.isOther()){
            savedProblem.setName(getString(R.string.discrimination_other_problem));
            setProblem(savedProblem, true);
            return;
        }
        showProgressDialog();
        App.getInstance().getRestServiceManager().getDiscriminationProblems(new SimpleRestCallback<List<DiscriminationProblem>>() {
            @Override
            public void onSuccess(List<DiscriminationProblem> list) {
                hideProgressDialog();
                for (DiscriminationProblem problem : list) {
                    if(problem.getId().equalsIgnoreCase(savedProblem.getId())){
                        setProblem(problem, true);
                        break;
                    }
                }
            }

            @Override
            public void onFail(RestCallback.StatusCode code) {
                ErrorHandler.showRestError(SendDiscriminationActivity.this, code, ErrorHandler.Target.DISCRIMINATION_PROBLEMS_LOADING);
                hideProgressDialog();
                finish();
            }
        });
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

    /**
     * Pushes every draft field into the views. The problem is stored without touching its label,
     * because loadProblem sets that label, possibly later when the request returns.
     */
    private void applyDiscrimination(SavedDiscrimination discrimination){
        setProblem(discrimination.getProblem(), false);
        setData(discrimination.getDate());
        setCountry(discrimination.getCountry());
        setCustomCity(discrimination.getCustomCity());
        setCustomCity(discrimination.getCustomCity());
        setName(discrimination.getName());
        setEmail(discrimination.getEmail());
        setMessage(discrimination.getMessage());
    }

    /**
     * With updateView true the problem must be non-null, since its name is read for the label.
     */
    public void setProblem(DiscriminationProblem discriminationProblem, boolean updateView) {
        mDiscrimination.setProblem(discriminationProblem);
        if(updateView)
            tvProblem.setText(discriminationProblem.getName());
    }

    private void setCustomCity(String customCity) {
        etCustomCity.setText(customCity);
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

    /**
     * A null date is ignored and the previous date kept; otherwise it is stored and shown in the
     * discrimination date format.
     */
    private void setData(DateTime date) {
        if(date == null)
            return;
        mDiscrimination.setDate(date);
        tvDate.setText(DateUtils.toDiscriminationDateString(this, date));
    }

    /**
     * A null country clears it in the draft but leaves the label showing the previous choice.
     */
    public void setCountry(Country country) {
        mDiscrimination.setCountry(country);
        if(country != null)
            tvCountry.setText(country.getStringRes());
    }

    @OnClick(R.id.layProblem)
    public void onProblemClick() {
        startActivityForResult(DiscriminationProblemChooserActivity.newIntent(this), PROBLEMS_REQUEST_CODE);
    }

    @OnClick(R.id.layCountry) public void onCountryClick(){
        // The chooser is told which activity launched it; the picked country comes back in
        // onActivityResult under COUNTRY_REQUEST_CODE.
        startActivityForResult(CountryChooserActivity.getIntent(this, SendDiscriminationActivity.class), COUNTRY_REQUEST_CODE);
    }

    @OnClick(R.id.layDate)
    public void onDateClicked(){
        // The dialog opens on the draft's current date, and the picked date goes through setData;
        // the request code 0 passed here is not read by the listener.
        DateTime date = mDiscrimination.getDate();
        mDatePickerDialog = DialogUtils.getDatePickerDialog(this, new DialogUtils.OnDateSetListener() {
            @Override
            public void onDateSet(int requestCode, DateTime date) {
                setData(date);
            }
        }, 0, date, null, null);
        mDatePickerDialog.show();
    }

    /**
     * The send button's enabled state follows this checkbox, so sending needs the agreement box
     * ticked.
     */
    @OnCheckedChanged(R.id.cbIAgree)
    public void onIAgreeChecked(CompoundButton buttonView, boolean isChecked){
        btnSend.setEnabled(isChecked);
    }

    /**
     * Each text is trimmed and an empty result becomes null, so blank input counts as missing in
     * validate. For example "  Lyon " is stored as "Lyon", and "   " is stored as null.
     */
    private void readFields(){
        String name = etName.getText().toString();
        name = name.trim();
        mDiscrimination.setName(name.isEmpty() ? null : name);

        String email = etEmail.getText().toString();
        email = email.trim();
        mDiscrimination.setEmail(email.isEmpty() ? null : email);

        String msg = etMessage.getText().toString();
        msg = msg.trim();
        mDiscrimination.setMessage(msg.trim().isEmpty() ? null : msg);

        String city = etCustomCity.getText().toString();
        city = city.trim();
        mDiscrimination.setCustomCity(city.trim().isEmpty() ? null : city);
    }

    @OnClick(R.id.btnSend)
    public void send(View v){
        // Must run before validate, which checks only the draft and never reads the text fields.
        readFields();
        if(validate()){
            // The outgoing object is taken from the draft only after validation passed, and it is
            // final so the callback can read its email.
            final Discrimination discrimination = mDiscrimination.getDiscrimination();
            showProgressDialog();
            // Connectivity is checked again because it may have dropped since onCreate; without it
            // the else branch reports NO_INTERNET_ERROR through the same failure path.
            if(NetworkUtils.isNetworkAvailable(SendDiscriminationActivity.this)) {
                App.getInstance().getRestServiceManager().sendDiscrimination(discrimination, new SimpleRestCallback<Void>() {
                    @Override
                    public void onSuccess(Void aVoid) {
                        PreferencesManager.clearSavedDiscrimination(SendDiscriminationActivity.this);
                        // The confirmation text differs depending on whether the user left an
                        // email.
                        int messageId = discrimination.getEmail() != null ? R.string.discrimination_sent_successfully_message_1 : R.string.discrimination_sent_successfully_message_0;
                        showLongMessage(messageId);
                        hideProgressDialog();
                        finish();
                    }

                    @Override
                    public void onFail(RestCallback.StatusCode code) {
                        hideProgressDialog();
                        processSendingFail(code);
                    }
                });
            }else{
                hideProgressDialog();
                processSendingFail(RestCallback.StatusCode.NO_INTERNET_ERROR);
            }
        }
    }

    /**
     * Stores the whole draft, typed text included because readFields already ran, so reopening the
     * screen restores it. It then shows the error and closes.
     */
    private void processSendingFail(RestCallback.StatusCode code) {
        PreferencesManager.saveDiscrimination(this, mDiscrimination);
        ErrorHandler.showRestError(this, code, ErrorHandler.Target.DISCRIMINATION_PROBLEMS_LOADING);
        finish();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A result other than RESULT_OK leaves the draft unchanged; unknown request codes go to
        // the base class.
        switch (requestCode){
            case PROBLEMS_REQUEST_CODE:
                if(resultCode == RESULT_OK){
                    DiscriminationProblem problem = DiscriminationProblemChooserActivity.getResultDiscriminationProblem(data);
                    setProblem(problem, true);
                }
                break;
            case COUNTRY_REQUEST_CODE:
                if(resultCode == RESULT_OK){
                    Country country = CountryChooserActivity.getCountry(data);
                    setCountry(country);
                }
                break;
            default:
                super.onActivityResult(requestCode, resultCode, data);
        }

    }

    /**
     * Hides every error marker first, so only the current failure is marked. The checks run in a
     * fixed order: problem, country, city, email, message. The first failure shows one message and
     * one marker and stops. Email is optional and is checked against the pattern only when
     * present. After all checks pass, the base class has the final say.
     */
    @Override
    protected boolean validate() {
        imgProblemError.setVisibility(View.GONE);
        imgEmailError.setVisibility(View.GONE);
        imgMessageError.setVisibility(View.GONE);
        imgCountryError.setVisibility(View.GONE);
        imgCityError.setVisibility(View.GONE);

        if(mDiscrimination.getProblem() == null){
            showError(R.string.discrimination_empty_problem_error_message);
            imgProblemError.setVisibility(View.VISIBLE);
            return false;
        }else if(mDiscrimination.getCountry() == null){
            showError(R.string.discrimination_empty_country_error_message);
            imgCountryError.setVisibility(View.VISIBLE);
            return false;
        }else if(mDiscrimination.getCustomCity() == null){
            showError(R.string.discrimination_empty_city_error_message);
            imgCityError.setVisibility(View.VISIBLE);
            return false;
        }else if(mDiscrimination.getEmail() != null && !RegexpUtils.matchEmail(mDiscrimination.getEmail())){
            showError(R.string.discrimination_wrong_email_error_message);
            imgEmailError.setVisibility(View.VISIBLE);
            return false;
        }else if(mDiscrimination.getMessage() == null){
            showError(R.string.discrimination_empty_message_error_message);
            imgMessageError.setVisibility(View.VISIBLE);
            return false;
        }
        return super.validate();
    }
}
