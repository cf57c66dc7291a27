/*
 * Creates a new allergy or renames an existing one. Without an id the screen starts in add mode
 * with a fresh Allergy. With an id from getIntentForEdit, onCreate loads the record from the DAO
 * on an IO thread and fills the name field. Saving checks for a non-blank name, writes through
 * AllergySavingTask, and on success returns RESULT_OK, asks for an allergy sync and finishes.
 * mAllergy is shared by loading and saving; it stays null until the edit load finishes, and saving
 * before then shows the generic error.
 */
package com.peldalia.ui.activities.allergies;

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
import com.peldalia.datalayer.database.daos.allergies.AllergiesDao;
import com.peldalia.datalayer.models.allergies.Allergy;
import com.peldalia.datalayer.services.sync.SynchronizationCommandService;
import com.peldalia.ui.activities.base.BaseActivity;
import com.peldalia.ui.fragments.diary.allergies.tasks.AllergySavingTask;
import com.peldalia.utils.Logger;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.observers.DisposableSingleObserver;
import io.reactivex.schedulers.Schedulers;

public class AddEditAllergyActivity extends BaseActivity implements View.OnClickListener {

    private static final String TAG = AddEditAllergyActivity.class.getName();

    private static final String ALLERGY_ID_ARG = "illness_id_arg";
    private static final String ALLERGY_NAME_ARG = "illness_name_arg";

    private EditText etName;

    private Allergy mAllergy;
    /**
     * Holds the load subscription so onDestroy can dispose of it.
     */
    private CompositeDisposable mDisposable = new CompositeDisposable();

    public static Intent getIntent(Context context) {
        return new Intent(context, AddEditAllergyActivity.class);
    }

    public static Intent getIntentForEdit(Context context, long id, String name) {
        return getIntent(context).putExtra(ALLERGY_ID_ARG, id).putExtra(ALLERGY_NAME_ARG, name);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_edit_allergy);
        initToolbar();
        setToolBarHomeButtonIcon(ToolBarIcon.BACK_ICON);

        etName = (EditText) findViewById(R.id.etName);
        // Defaults to -1; only an id above zero selects edit mode, so an id of 0 also opens the
        // add screen.
        long id = getIntent().getLongExtra(ALLERGY_ID_ARG, -1);
        Button btnSave = (Button) findViewById(R.id.btnSave);
        if(id > 0){
            btnSave.setText(R.string.addillness_savebutton_editallergy);
            setTitle( getString(R.string.allergy_edit_title) );
            // Loading is asynchronous, so the field stays empty and mAllergy null until applyData
            // runs.
            loadData(id);
            App.getInstance().getAnalyticsManager().send(this, Screen.EDIT_ALLERGY);
        }else{
            setTitle( getString(R.string.allergy_add_title) );
            mAllergy = new Allergy();
            etName.requestFocus();
            App.getInstance().getAnalyticsManager().send(this, Screen.ADD_ALLERGY);
        }
        btnSave.setOnClickListener(this);
    }

    /**
     * Queries on the IO scheduler and delivers on the main thread, because applyData touches
     * views. On failure the error is only logged, so mAllergy stays null and any save reports the
     * generic error.
     */
    private void loadData(long id) {
        AllergiesDao dao = App.getInstance().getDatabaseManager().daos().getAllergiesDao();
        mDisposable.add(dao.getRxAllergy(id)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(new DisposableSingleObserver<Allergy>() {
                        @Override
                        public void onSuccess(Allergy value) {
                            applyData(value);
                        }

                        @Override
                        public void onError(Throwable e) {
                            Logger.e(TAG, e);
                        }
                    })
            );
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()){
            case android.R.id.home:
                // Leaving through the home button reports a cancel to the caller.
                setResult(RESULT_CANCELED);
                finish();
                return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onDestroy() {
        // Disposing the pending load keeps applyData from running after the activity is destroyed.
        mDisposable.clear();
        super.onDestroy();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.btnSave:
                // mAllergy is still null while an edit load is pending or after it failed.
                if(mAllergy == null){
                    showMessage(R.string.general_error_message);
                    break;
                }
                if(validate()){
                    // Stores the text as typed, without trimming; only the validation trims it.
                    mAllergy.setName( etName.getText().toString() );
                    // A result of true means the save succeeded; otherwise the screen stays open
                    // with an error message.
                    new AllergySavingTask(mAllergy){
                        @Override
                        protected void onPostExecute(Boolean result) {
                            if(result){
                                setResult(RESULT_OK);
                                // The sync is requested only after the local save succeeded, and
                                // before the screen closes.
                                SynchronizationCommandService.syncAllergies(AddEditAllergyActivity.this);
                                finish();
                            }else{
                                showMessage(R.string.general_error_message);
                            }
                        }
                    }.execute();
                }
                break;
        }
    }

    @Override
    protected void hideError() {
        super.hideError();
        // Hides the error icon together with the base error display, so the two never disagree.
        findViewById(R.id.imgError).setVisibility(View.GONE);
    }

    @Override
    protected void showError(String message) {
        super.showError(message);
        findViewById(R.id.imgError).setVisibility(View.VISIBLE);
    }

    @Override
    protected void showError(int stringId) {
        super.showError(stringId);
        findViewById(R.id.imgError).setVisibility(View.VISIBLE);
    }

    @Override
    protected boolean validate() {
        // Trims first, so a name of only spaces such as "   " has length 0 and is rejected.
        if(etName.getText().toString().trim().length() > 0){
            hideError();
            return true;
        }
        showError(R.string.allergy_name_is_empty_error_message);
        return false;
    }

    private void applyData(Allergy allergy) {
        // Replaces the placeholder, so saving updates the loaded record instead of creating one.
        this.mAllergy = allergy;
        etName.setText(allergy.getName());
        // Puts the cursor after the loaded name so typing continues at its end.
        etName.setSelection(etName.length());
    }
}
