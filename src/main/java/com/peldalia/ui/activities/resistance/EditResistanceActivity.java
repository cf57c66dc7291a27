/*
 * Screen for choosing resistances from a list and saving the choice. onCreate sets up the toolbar
 * and a vertical RecyclerView backed by EditResistanceAdapter. It then starts two chained database
 * reads on an io thread, with results delivered on the main thread: first all resistances for the
 * app language, then, only after that succeeds, the saved selection. The save button runs
 * SaveResistanceTask with the adapter's selected ids and finishes with RESULT_OK on success. Both
 * read subscriptions are kept in one CompositeDisposable that onDestroy clears.
 */
package com.peldalia.ui.activities.resistance;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Pair;
import android.view.MenuItem;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.peldalia.App;
import com.peldalia.R;
import com.peldalia.datalayer.database.daos.resistance.ResistanceDao;
import com.peldalia.datalayer.models.resistance.ResistanceData;
import com.peldalia.datalayer.preferences.PreferencesManager;
import com.peldalia.settings.AppLanguage;
import com.peldalia.ui.activities.base.BaseActivity;
import com.peldalia.ui.activities.resistance.adapters.EditResistanceAdapter;
import com.peldalia.ui.activities.resistance.loader.SaveResistanceTask;
import com.peldalia.utils.Logger;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.observers.DisposableSingleObserver;
import io.reactivex.schedulers.Schedulers;

import java.util.List;

public class EditResistanceActivity extends BaseActivity implements View.OnClickListener {
    private static final String TAG = EditResistanceActivity.class.getCanonicalName();
    /**
     * Callers starting this for a result get RESULT_CANCELED unless a save succeeds.
     */
    public static Intent getIntent(Context ctx) {
        return new Intent(ctx, EditResistanceActivity.class);
    }

    private AppLanguage mAppLanguage;

    private EditResistanceAdapter mEditResistanceAdapter;

    /**
     * Holds both read subscriptions so onDestroy can dispose them. This stops their callbacks from
     * touching the adapter after the activity is destroyed.
     */
    private CompositeDisposable mDisposable = new CompositeDisposable();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_edit_resistance);

        initToolbar();
        setToolBarHomeButtonIcon(BaseActivity.ToolBarIcon.BACK_ICON);
        setTitle(R.string.edit_resistance_title);

        // Read once per creation. Its tag is passed to getRxAllResistances to choose which
        // resistance data is loaded.
        mAppLanguage = PreferencesManager.getAppLanguage(this);

        RecyclerView rvItems = findViewById(R.id.rvItems);
        rvItems.setLayoutManager(new LinearLayoutManager(this,
                RecyclerView.VERTICAL, false));
        mEditResistanceAdapter = new EditResistanceAdapter(this);
        rvItems.setAdapter(mEditResistanceAdapter);

        findViewById(R.id.btnSave).setOnClickListener(this);

        // Get all resistances, then the saved selection
        loadData();
        // The default result is cancelled, so leaving through back or the home button reports no
        // change. Only a successful save replaces it with RESULT_OK.
        setResult(RESULT_CANCELED);
    }

    private void loadData() {
        ResistanceDao resistanceDao = App.getInstance().getDatabaseManager().daos().getResistanceDao();
        Disposable getAllDrugsDisposable = resistanceDao.getRxAllResistances(mAppLanguage.getTag())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(new DisposableSingleObserver<List<ResistanceData>>() {
                    @Override
                    public void onSuccess(List<ResistanceData> resistances) {
                        mEditResistanceAdapter.setResistances(resistances);
                        // The selection is requested only after the list is set, so its
                        // notifyDataSetChanged redraws rows that already exist. If this first read
                        // fails, the selection is never requested.
                        loadSelectionData();
                    }

                    @Override
                    public void onError(Throwable e) {
                        // Errors are only logged. The list stays empty and no message is shown to
                        // the user.
                        Logger.e(TAG, e);
                    }
                });

        mDisposable.add(getAllDrugsDisposable);
    }

    private void loadSelectionData() {
        ResistanceDao resistanceDao = App.getInstance().getDatabaseManager().daos().getResistanceDao();
        Disposable getResistance = resistanceDao.getRxEditResistance()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(new DisposableSingleObserver<List<String>>() {
                    @Override
                    public void onSuccess(List<String> selected) {
                        mEditResistanceAdapter.setSelected(selected);
                    }

                    @Override
                    public void onError(Throwable e) {
                        Logger.e(TAG, e);
                    }
                });

        mDisposable.add(getResistance);
    }

    @Override
    protected void onDestroy() {
        // Clearing disposes any read still running, so onSuccess cannot call into the adapter
        // after destruction.
        mDisposable.clear();
        super.onDestroy();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The home arrow only finishes, so the result stays RESULT_CANCELED.
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btnSave) {
            showProgressDialog();
            // getSelected returns the adapter's own list, not a copy. It is null if the saved
            // selection has not arrived and nothing was checked.
            new SaveResistanceTask(mEditResistanceAdapter.getSelected()) {
                @Override
                protected void onPostExecute(Pair<Void, Boolean> result) {
                    hideProgressDialog();
                    // second carries the success flag. On failure the screen stays open with the
                    // general error message so the user can try again.
                    if (result.second) {
                        setResult(RESULT_OK);
                        finish();
                    } else {
                        showMessage(R.string.general_error_message);
                    }
                }
            }.execute();
        }
    }
}
