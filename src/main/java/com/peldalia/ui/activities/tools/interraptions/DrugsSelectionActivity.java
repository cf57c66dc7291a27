/*
 * Lets the user pick drug names from one drug group and returns the chosen values to the calling
 * activity. A caller builds the launching intent with getIntent, passing the current selection and
 * a group. onCreate reads those extras back and loads the group's names for the app language on an
 * IO thread. It then gives the adapter both the names and the prior selection. The Select button
 * copies the adapter's selection into a result intent that the caller reads with getSelected, and
 * pending queries are cleared in onDestroy.
 */
package com.peldalia.ui.activities.tools.interraptions;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.peldalia.App;
import com.peldalia.R;
import com.peldalia.datalayer.analytics.Screen;
import com.peldalia.datalayer.database.daos.drugs.DrugNamesDao;
import com.peldalia.datalayer.models.drugs.DrugName;
import com.peldalia.datalayer.preferences.PreferencesManager;
import com.peldalia.settings.AppLanguage;
import com.peldalia.ui.activities.base.BaseActivity;
import com.peldalia.ui.activities.tools.interraptions.adapters.DrugsAdapter;
import com.peldalia.utils.Logger;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.observers.DisposableSingleObserver;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

public class DrugsSelectionActivity extends BaseActivity implements View.OnClickListener {

    private static final String TAG = DrugsSelectionActivity.class.getCanonicalName();

    /**
     * The same SELECTED_ARGS key carries the caller's selection in and the chosen selection back
     * out.
     */
    private static final String SELECTED_ARGS = "selected_args";
    private static final String GROUP_ARGS = "group_arg";

    private DrugsAdapter mAdapter;
    /**
     * Null when the caller passed null or an empty list, because getIntent adds the extra only for
     * a non-empty list.
     */
    private List<String> mSelected;
    private AppLanguage mAppLanguage;

    /**
     * Parsed in onCreate from the enum name stored by getIntent.
     */
    private DrugName.Group mGroup;

    private CompositeDisposable mDisposable = new CompositeDisposable();

    //region Service
    public static Intent getIntent(Context context, List<String> selected, DrugName.Group group) {
        // AUX is rejected before any intent is built, so the caller gets a RuntimeException.
        if (group == DrugName.Group.AUX) {
            throw new RuntimeException("AUX is not supported");
        }
        Intent intent = new Intent(context, DrugsSelectionActivity.class);
        // A null or empty list adds no extra, so the receiver reads null rather than an empty
        // list; the copy is needed because putStringArrayListExtra takes an ArrayList.
        if (selected != null && selected.size() > 0) {
            intent.putStringArrayListExtra(SELECTED_ARGS, new ArrayList<>(selected));
        }
        if (group != null) {
            // Stored by enum name and read back with valueOf in onCreate, so the two must stay in
            // step.
            intent.putExtra(GROUP_ARGS, group.name());
        }
        return intent;
    }

    /**
     * Returns null when the result intent carries no selection extra.
     */
    public static List<String> getSelected(Intent intent) {
        return intent.getStringArrayListExtra(SELECTED_ARGS);
    }


    //endregion

    //region Override methods
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit_resistance);

        initToolbar();
        setToolBarHomeButtonIcon(ToolBarIcon.BACK_ICON);
        setTitle(R.string.interruptions_medicines_caption);

        mSelected = getIntent().getStringArrayListExtra(SELECTED_ARGS);
        mGroup = DrugName.Group.valueOf(getIntent().getStringExtra(GROUP_ARGS));

        mAppLanguage = PreferencesManager.getAppLanguage(this);

        RecyclerView rvLookUps = (RecyclerView) findViewById(R.id.rvItems);
        rvLookUps.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        // The adapter is created before loadData so onSuccess has something to fill.
        rvLookUps.setAdapter(mAdapter = new DrugsAdapter(this));

        Button btnSave = (Button) findViewById(R.id.btnSave);
        btnSave.setOnClickListener(this);
        btnSave.setText(R.string.select_caption);

        loadData();

        // The default result is cancelled, so leaving by back or the toolbar home returns
        // RESULT_CANCELED; only the Select button replaces it.
        setResult(RESULT_CANCELED);
        App.getInstance().getAnalyticsManager().send(this, Screen.SELECT_MISSING_DRUG);
    }

    private void loadData() {
        DrugNamesDao dao = App.getInstance().getDatabaseManager().daos().getDrugNamesDao();
        // The query runs on the IO scheduler and its result is delivered on the main thread, where
        // the adapter may touch views.
        mDisposable.add(dao.getRxDrugNamesForChooser(mAppLanguage.getTag(), mGroup)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(new DisposableSingleObserver<List<DrugName>>() {
                    @Override
                    public void onSuccess(List<DrugName> drugNames) {
                        // The caller's selection is applied only after the names arrive; until
                        // then the list is empty.
                        DrugsSelectionActivity.this.mAdapter.setDrugNames(drugNames);
                        DrugsSelectionActivity.this.mAdapter.setSelected(mSelected);
                    }

                    @Override
                    public void onError(Throwable e) {
                        // A failed load is only logged: the list stays empty and the result stays
                        // cancelled unless Select is pressed.
                        Logger.e(TAG, e);
                    }
                }));
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btnSave:
                Intent intent = new Intent();
                List<String> selected = mAdapter.getSelected();
                // A null selection from the adapter yields RESULT_CANCELED with an empty intent,
                // while an empty list still counts as RESULT_OK.
                if (selected != null) {
                    intent.putStringArrayListExtra(SELECTED_ARGS, new ArrayList<>(selected));
                    setResult(RESULT_OK, intent);
                } else {
                    setResult(RESULT_CANCELED, intent);
                }
                finish();
                break;
        }
    }

    @Override
    protected void onDestroy() {
        // Disposes a query still in flight so onSuccess cannot reach the adapter after the
        // activity is destroyed.
        mDisposable.clear();
        super.onDestroy();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                // Finishes without setting a result, so the RESULT_CANCELED set in onCreate is
                // returned.
                finish();
                return true;
        }
        return super.onOptionsItemSelected(item);
    }

//endregion
}
