/*
 * A form screen that sends a theme, contacts and body, either to one institution when it is
 * started with that institution's id, or as general feedback otherwise. The id from the intent
 * decides three things: whether the recipient row is shown and filled from the local database,
 * which fields validate requires, and which rest call send uses. The database lookup runs off the
 * main thread and is cancelled in onDestroy.
 */
package com.peldalia.ui.activities.tools.messages;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.peldalia.App;
import com.peldalia.R;
import com.peldalia.datalayer.analytics.Screen;
import com.peldalia.datalayer.database.daos.institutions.InstitutionsDao;
import com.peldalia.datalayer.models.institutions.Institution;
import com.peldalia.datalayer.models.institutions.Message;
import com.peldalia.datalayer.rest.RestCallback;
import com.peldalia.datalayer.rest.SimpleRestCallback;
import com.peldalia.ui.activities.base.BaseActivity;
import com.peldalia.utils.Logger;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.observers.DisposableSingleObserver;
import io.reactivex.schedulers.Schedulers;

public class SendMessageActivity extends BaseActivity implements View.OnClickListener {
    private static final String TAG = SendMessageActivity.class.getCanonicalName();
    /**
     * Intent extra key for the institution id; when the extra is absent, the screen works in
     * feedback mode.
     */
    private static final String INSTITUTION_ID_ARG = "institution_id_arg";

    /**
     * Opens the screen in feedback mode, with no recipient.
     */
    public static Intent getIntent(@NonNull Context context) {
        return new Intent(context, SendMessageActivity.class);
    }

    public static Intent getIntent(@NonNull Context context, @NonNull String InstitutionId) {
        Intent intent = new Intent(context, SendMessageActivity.class);
        intent.putExtra(INSTITUTION_ID_ARG, InstitutionId);
        return intent;
    }

    private CompositeDisposable mDisposable = new CompositeDisposable();

    private @Nullable String mInstitutionId;
    private TextView tvClinicName;
    private EditText etMessageTheme;
    private ImageView imgMessageThemeError;
    private EditText etContacts;
    private ImageView imgContactsError;
    private EditText etMessageBody;
    private ImageView imgMessageBodyError;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_send_message);
        initToolbar();
        setToolBarHomeButtonIcon(ToolBarIcon.BACK_ICON);
        setTitle(getString(R.string.send_message_activity_title));

        // Null when the screen was started through the one-argument getIntent.
        mInstitutionId = getIntent().getStringExtra(INSTITUTION_ID_ARG);

        View whomLayout = findViewById(R.id.layWhom);
        tvClinicName = findViewById(R.id.tvClinicName);
        etMessageTheme = findViewById(R.id.etMessageTheme);
        imgMessageThemeError = findViewById(R.id.imgMessageThemeError);
        etContacts = findViewById(R.id.etContacts);
        imgContactsError = findViewById(R.id.imgContactsError);
        etMessageBody = findViewById(R.id.etMessageBody);
        imgMessageBodyError = findViewById(R.id.imgMessageBodyError);
        Button btnSend = findViewById(R.id.btnSendMessage);
        btnSend.setOnClickListener(this);

        if (mInstitutionId != null) {
            loadInstitution(mInstitutionId);
        } else {
            // Feedback mode has no recipient, so the recipient row is hidden.
            whomLayout.setVisibility(View.GONE);
        }
        App.getInstance().getAnalyticsManager().send(this, Screen.SEND_A_MESSAGE);
    }

    private void loadInstitution(@NonNull String institutionId) {
        InstitutionsDao dao = App.getInstance().getDatabaseManager().daos().getInstitutionsDao();
        // The query runs on the io scheduler and its result arrives on the main thread, because
        // onSuccess touches a view. The subscription is stored in mDisposable so onDestroy can
        // cancel it. Errors are only logged, and the clinic name is then left as the layout set
        // it.
        mDisposable.add(dao.getRxInstitutionById(institutionId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(new DisposableSingleObserver<Institution>() {
                    @Override
                    public void onSuccess(Institution institution) {
                        tvClinicName.setText(institution.getName());
                    }

                    @Override
                    public void onError(Throwable throwable) {
                        Logger.e(TAG, throwable);
                    }
                })
        );
    }

    @Override
    protected void onDestroy() {
        // clear disposes a pending lookup so its callback cannot write to views of a destroyed
        // activity.
        mDisposable.clear();
        super.onDestroy();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onClick(View v) {
        // The send button is the only view registered with this listener.
        send();
    }

    private void send() {
        if (validate()) {
            String messageTheme = etMessageTheme.getText().toString();
            String contacts = etContacts.getText().toString();
            String messageBody = etMessageBody.getText().toString();

            // The message is final so that both callbacks can log it.
            final Message message = new Message(messageTheme, contacts, messageBody);
            SimpleRestCallback<Void> callback =
                    new SimpleRestCallback<Void>() {
                        @Override
                        public void onSuccess(Void aVoid) {
                            Logger.d(TAG, "Success:" + message.toString());
                            showMessage(R.string.feedback_sent_message);
                        }

                        @Override
                        public void onFail(RestCallback.StatusCode statusCode) {
                            Logger.d(TAG, "Error:" + statusCode.getCode());
                            showMessage(R.string.feedback_sending_error_message);
                        }
                    };
            // The mode picks the endpoint: the institution-specific call needs the id, and the
            // feedback call takes none.
            if (mInstitutionId != null) {
                App.getInstance().getRestServiceManager()
                        .sendMessage(mInstitutionId, message, callback);
            } else {
                App.getInstance().getRestServiceManager().sendFeedback(message, callback);
            }
            // finish is called right after the request is started, not when its result arrives, so
            // the screen closes whether or not the send later succeeds.
            finish();
        }
    }

    @Override
    protected boolean validate() {
        // All error icons are reset first so that an icon from an earlier attempt does not stay
        // visible.
        imgMessageThemeError.setVisibility(View.GONE);
        imgContactsError.setVisibility(View.GONE);
        imgMessageBodyError.setVisibility(View.GONE);
        boolean isValidate;

        String messageTheme = etMessageTheme.getText().toString();
        if (messageTheme.isEmpty()) {
            showMessage(R.string.empty_theme_error_message);
            imgMessageThemeError.setVisibility(View.VISIBLE);
            isValidate = false;
        } else {
            if (mInstitutionId != null) {
                String contacts = etContacts.getText().toString();
                if (contacts.isEmpty()) {
                    showError(R.string.empty_contacts_error_message);
                    imgContactsError.setVisibility(View.VISIBLE);
                    isValidate = false;
                } else {
                    String messageBody = etMessageBody.getText().toString();
                    if (messageBody.isEmpty()) {
                        showError(R.string.empty_message_error_message);
                        imgMessageBodyError.setVisibility(View.VISIBLE);
                        isValidate = false;
                    } else {
                        // Once every field check passes, the base class's validate decides the
                        // result.
                        isValidate = super.validate();
                    }
                }
            } else {
                String messageBody = etMessageBody.getText().toString();
                if (messageBody.isEmpty()) {
                    showError(R.string.empty_message_error_message);
                    imgMessageBodyError.setVisibility(View.VISIBLE);
                    isValidate = false;
                } else {
                    isValidate = super.validate();
                }
            }
        }
        return isValidate;
    }
}
