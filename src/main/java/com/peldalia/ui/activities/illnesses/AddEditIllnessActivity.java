/*
 * Screen that creates a new illness or renames an existing one, chosen by whether the intent
 * carries a positive illness id. In edit mode the illness is loaded from IllnessesDao off the main
 * thread and its name put into the text field; in add mode a blank Illness is created. Saving
 * validates the non-blank name, writes it through IllnessSavingTask and, on success, returns
 * RESULT_OK, requests an illness sync and closes. The load subscription is held in a
 * CompositeDisposable and cleared in onDestroy.
 */
package com.peldalia.ui.activities.illnesses;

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
import com.peldalia.datalayer.database.daos.illnesses.IllnessesDao;
import com.peldalia.datalayer.models.illnesses.Illness;
import com.peldalia.datalayer.services.sync.SynchronizationCommandService;
import com.peldalia.ui.activities.base.BaseActivity;
import com.peldalia.ui.fragments.diary.illnesses.tasks.IllnessSavingTask;
import com.peldalia.utils.Logger;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.observers.DisposableSingleObserver;
import io.reactivex.schedulers.Schedulers;

public class AddEditIllnessActivity extends BaseActivity implements View.OnClickListener {

    private static final String TAG = AddEditIllnessActivity.class.getName();
    private static final String ILLNESS_ID_ARG = "illness_id_arg";
    private static final String ILLNESS_NAME_ARG = "illness_name_arg";

    public static Intent getIntent(Context context) {
        return new Intent(context, AddEditIllnessActivity.class);
    }

    /**
     * The id puts the screen into edit mode; the name shown in the field comes from the loaded
     * record, not from this extra.
     */
    public static Intent getIntentForEdit(Context context, long illnessId, String illnessName) {
        return getIntent(context).putExtra(ILLNESS_ID_ARG, illnessId).putExtra(ILLNESS_NAME_ARG, illnessName);
    }

    private Illness mIllness;
    private EditText etName;

    /**
     * Created in the constructor so it exists before onCreate can add the load subscription.
     */
    private CompositeDisposable mDisposable;

    public AddEditIllnessActivity() {
        mDisposable = new CompositeDisposable();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_edit_illness);

        initToolbar();

        setToolBarHomeButtonIcon(ToolBarIcon.BACK_ICON);

        etName = (EditText) findViewById(R.id.etName);

        // A missing extra gives -1, and any id of zero or less is treated as adding a new illness.
        long illnessId = getIntent().getLongExtra(ILLNESS_ID_ARG, -1);
        Button btnSave = (Button) findViewById(R.id.btnSave);
        if (illnessId > 0) {
            btnSave.setText(R.string.addillness_savebutton_editillness);
            setTitle(getString(R.string.illness_edit_title));
            // mIllness stays null until the load finishes, which keeps save disabled in the
            // meantime.
            loadData(illnessId);

            App.getInstance().getAnalyticsManager().send(this, Screen.EDIT_DIAGNOSIS);
        } else {
            setTitle(getString(R.string.illness_add_title));
            mIllness = new Illness();
            etName.requestFocus();

            App.getInstance().getAnalyticsManager().send(this, Screen.ADD_DIAGNOSIS);
        }
        btnSave.setOnClickListener(this);
    }

    private void loadData(long illnessId) {
        IllnessesDao illnessesDao = App.getInstance().getDatabaseManager().daos().getIllnessesDao();
        // Work is done on the io scheduler and the result delivered on the main thread, so
        // applyData can touch the views.
        mDisposable.add(illnessesDao.getRxIllness(illnessId).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribeWith(new DisposableSingleObserver<Illness>() {
            @Override
            public void onSuccess(Illness illness) {
                applyData(illness);
            }

            @Override
            public void onError(Throwable e) {
                // A failed load is only logged; mIllness stays null and the save button does
                // nothing.
                Logger.e(TAG, e);
            }
        }));
    }

    @Override
    protected void onDestroy() {
        // Clearing disposes any pending load so its result never reaches views of a destroyed
        // activity.
        mDisposable.clear();
        super.onDestroy();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        if (item.getItemId() == android.R.id.home) {
            // Leaving through the toolbar back button reports a cancelled result to the caller.
            setResult(RESULT_CANCELED);
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.btnSave) {

            // A tap before the edit-mode load has finished is ignored, and an empty name shows an
            // error instead of saving.
            if (mIllness != null && validate()) {

                // The name is stored as typed, so "  flu " passes validation and is saved with its
                // spaces.
                mIllness.setName(etName.getText().toString());
                // The onPostExecute override receives the task's Boolean result and either
                // finishes the screen or shows an error.
                new IllnessSavingTask(mIllness) {
                    @Override
                    protected void onPostExecute(Boolean success) {
                        if (success) {
                            setResult(RESULT_OK);
                            // Sync is requested only after the local save has succeeded.
                            SynchronizationCommandService.syncIllnesses(AddEditIllnessActivity.this);
                            finish();
                        } else {

                            showMessage(R.string.general_error_message);
                        }
                    }
                }.execute();
            }
        }
    }

    @Override
    protected void hideError() {
        super.hideError();

        // The error icon in this layout is toggled together with the base class's error display.
        findViewById(R.id.imgError).setVisibility(View.GONE);
    }

    @Override
    protected void showError(String message) {
        super.showError(message);
        findViewById(R.id.imgError).setVisibility(View.VISIBLE);
    }

    @Override
    protected void showError(int messageId) {
        super.showError(messageId);
        findViewById(R.id.imgError).setVisibility(View.VISIBLE);
    }

    @Override
    protected boolean validate() {
        // Whitespace-only input such as "   " fails; any visible character passes.
        if (etName.getText().toString().trim().length() > 0) {
            hideError();
            return true;
        }

        showError(R.string.illness_name_is_empty_error_message);
        return false;
    }

    private void applyData(Illness illness) {
        this.mIllness = illness;

        etName.setText(illness.getName());
        // Puts the cursor at the end of the loaded name so editing continues after the existing
        // text.
        etName.setSelection(etName.length());
    }
}
