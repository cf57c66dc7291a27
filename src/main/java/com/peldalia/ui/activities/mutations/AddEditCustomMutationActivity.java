/*
 * Lets the user add a new custom mutation or edit a stored one, changing only its name. An ID
 * extra above zero selects edit mode: the record is loaded from the database off the main thread
 * into mMutation and the name field. Otherwise mMutation starts as a new CustomMutation. A save
 * runs only once mMutation is set and the name is not blank. It writes the record through
 * CustomMutationSavingTask and, on success, returns RESULT_OK, starts a custom mutation sync and
 * finishes. The overridden showError and hideError keep the error icon in step with the base
 * class's error display.
 */
package com.peldalia.ui.activities.mutations;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.peldalia.App;
import com.peldalia.R;
import com.peldalia.datalayer.analytics.Screen;
import com.peldalia.datalayer.database.daos.mutations.CustomMutationsDao;
import com.peldalia.datalayer.models.mutations.CustomMutation;
import com.peldalia.datalayer.services.sync.SynchronizationCommandService;
import com.peldalia.ui.activities.base.BaseActivity;
import com.peldalia.ui.activities.mutations.tasks.CustomMutationSavingTask;
import com.peldalia.utils.Logger;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.observers.DisposableSingleObserver;
import io.reactivex.schedulers.Schedulers;

/**
 * View controller for Custom Mutation addition or edit
 */
public class AddEditCustomMutationActivity extends BaseActivity implements View.OnClickListener {

    private final static String TAG = AddEditCustomMutationActivity.class.getName();
    private EditText etName;
    private CompositeDisposable mDisposable;
    /**
     * In edit mode this stays null until the load succeeds. onClick ignores save taps while it is
     * null, so tapping save before the record arrives does nothing.
     */
    private CustomMutation mMutation;
    private static final String CUSTOM_MUTATION_ID_ARG = "custom_mutation_id_arg";
    private static final String CUSTOM_MUTATION_NAME_ARG = "custom_mutation_name_arg";

    public AddEditCustomMutationActivity() {
        mDisposable = new CompositeDisposable();
    }

    /**
     * Intent for Add New CustomMutation
     *
     * @param context The application context
     * @return intent
     */
    public static Intent getIntent(Context context) {
        return new Intent(context, AddEditCustomMutationActivity.class);
    }

    /**
     * Intent for Edit CustomMutation
     *
     * @param context The application context
     * @param id      The id of the custom mutation
     * @param name    The name of the custom mutation
     * @return intent
     */
    public static Intent getIntentForEdit(Context context, long id, String name) {
        // putExtra returns the same intent, so the edit intent is the add intent with the ID and
        // name extras added.
        return getIntent(context).putExtra(CUSTOM_MUTATION_ID_ARG, id).putExtra(CUSTOM_MUTATION_NAME_ARG, name);
    }

    @SuppressWarnings({"ConstantConditions"})
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_edit_custom_mutation);
        initToolbar();
        setToolBarHomeButtonIcon(ToolBarIcon.BACK_ICON);
        etName = findViewById(R.id.etName);
        // A missing extra gives -1, so any ID of zero or less opens add mode. For example,
        // getIntent(context) alone leads to the else branch below.
        long id = getIntent().getLongExtra(CUSTOM_MUTATION_ID_ARG, -1);
        Button btnSave = findViewById(R.id.btnSave);
        if (id > 0) {
            btnSave.setText(R.string.addillness_savebutton_editcustom_resistance);
            setTitle(getString(R.string.custom_resistance_edit_title));
            loadData(id);
            App.getInstance().getAnalyticsManager().send(this, Screen.EDIT_RESISTANCE_MUTATION);
        } else {
            setTitle(getString(R.string.custom_resistances_add_title));
            mMutation = new CustomMutation();
            // In add mode the name field gets focus at once; in edit mode focus is left alone
            // while the record loads.
            etName.requestFocus();
            App.getInstance().getAnalyticsManager().send(this, Screen.ADD_RESISTANCE_MUTATION);
        }
        btnSave.setOnClickListener(this);
    }

    /**
     * Reads the stored record by ID and fills the name field. On error it logs and shows a general
     * error, so the field stays empty.
     */
    private void loadData(long id) {
        CustomMutationsDao dao = App.getInstance().getDatabaseManager().daos().getCustomMutationsDao();
        // The load completes once, with either a record or an error.
        mDisposable.add(dao.getRxMutations(id)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(new DisposableSingleObserver<CustomMutation>() {
                    @Override
                    public void onSuccess(CustomMutation mutation) {
                        applyData(mutation);
                    }

                    @Override
                    public void onError(Throwable e) {
                        // After an error, mMutation stays null, so later save taps are ignored.
                        Logger.e(TAG, e);
                        showMessage(R.string.general_error_message);
                    }
                }));
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            // The cancelled result tells the calling list not to reload.
            setResult(RESULT_CANCELED);
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onDestroy() {
        // Pending loads are disposed before the base class tears down, so applyData cannot run on
        // a destroyed activity.
        mDisposable.clear();
        super.onDestroy();
    }

    @Override
    public void onClick(View view) {
        // The checks run in this order, so validate, and any error it shows, runs only for the
        // save button and only once a record is present.
        if (view.getId() == R.id.btnSave && mMutation != null && validate()) {
            // The name is stored as typed. validate trims it only for the check, so "  abc " is
            // saved with its spaces.
            mMutation.setName(etName.getText().toString());
            new CustomMutationSavingTask(mMutation) {
                @Override
                protected void onPostExecute(Boolean result) {
                    // On failure the activity stays open with the typed name, so the user can try
                    // again.
                    if (result) {
                        setResult(RESULT_OK);
                        SynchronizationCommandService.syncCustomMutations(AddEditCustomMutationActivity.this);
                        finish();
                    } else {
                        showMessage(R.string.general_error_message);
                    }
                }
            }.execute();
        }
    }

    @Override
    protected void hideError() {
        super.hideError();
        // The icon is looked up on every call, so the layout must contain imgError.
        findViewById(R.id.imgError).setVisibility(View.GONE);
    }

    @Override
    protected void showError(String errorMsg) {
        super.showError(errorMsg);
        findViewById(R.id.imgError).setVisibility(View.VISIBLE);
    }

    @Override
    protected void showError(int errorResourceMsgKey) {
        super.showError(errorResourceMsgKey);
        findViewById(R.id.imgError).setVisibility(View.VISIBLE);
    }

    @Override
    protected boolean validate() {
        // Whitespace-only input trims to length 0. For example, "   " shows the empty-name error
        // and blocks the save.
        if (etName.getText().toString().trim().length() > 0) {
            hideError();
            return true;
        } else {
            showError(R.string.custom_resistance_name_is_empty_error_message);
            return false;
        }
    }

    private void applyData(CustomMutation mutation) {
        mMutation = mutation;
        etName.setText(mMutation.getName());
        // Puts the cursor after the loaded name, ready for editing.
        etName.setSelection(etName.length());
    }
}
