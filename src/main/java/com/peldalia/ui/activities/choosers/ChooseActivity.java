/*
 * Abstract picker screen: subclasses supply the title, adapter and data loading, and callers start
 * it with the static getIntent, passing an optional arguments bundle and a flag that allows
 * free-text entries. Typing in the search field filters the adapter. Tapping an item returns it as
 * a Parcelable under RESULT_ARG. When custom entries are allowed, Done or the create button
 * returns the trimmed text under CUSTOM_RESULT_ARG. Both return paths set RESULT_OK, hide the
 * keyboard and finish, while the up button finishes without setting a result. Subscriptions that
 * subclasses register are cleared in onDestroy.
 */
package com.peldalia.ui.activities.choosers;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.peldalia.R;
import com.peldalia.ui.activities.base.BaseActivity;
import com.peldalia.ui.activities.choosers.adapters.BaseChooseAdapter;
import com.peldalia.ui.utils.UiUtils;
import com.peldalia.utils.Logger;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;

public abstract class ChooseActivity extends BaseActivity
        implements TextView.OnEditorActionListener, View.OnClickListener {
    private static final String TAG = ChooseActivity.class.getCanonicalName();

    /**
     * Result extra for a picked item; CUSTOM_RESULT_ARG carries typed text instead, and each
     * result holds only one of the two.
     */
    protected static final String RESULT_ARG = "result_arg";
    protected static final String CUSTOM_RESULT_ARG = "custom_result_arg";
    private static final String ARGUMENTS_ARG = "arguments_arg";

    /**
     * Read with a default of false, so an intent without it disables custom entry.
     */
    private static final String HAS_CUSTOM_ARG = "has_custom_arg";

    /**
     * Filled through addDisposable and cleared in onDestroy, which disposes every entry.
     */
    private CompositeDisposable mDisposable = new CompositeDisposable();
    private EditText etSearch;

    protected abstract int getTitleRes();

    /**
     * Receives null when getIntent was called with no args bundle.
     */
    protected abstract void loadData(Bundle args);

    /**
     * Called in onCreate and again on every text change, so it must return the same instance for
     * filtering to affect the list on screen.
     */
    protected abstract BaseChooseAdapter getAdapter();

    public static String getCustomResult(Intent data) {
        // Returns null when the result came from an item tap, since that path never sets this
        // extra.
        return data.getStringExtra(CUSTOM_RESULT_ARG);
    }

    /**
     * The flag is always written, but args are stored only when non-null.
     */
    protected static Intent getIntent(Context context, Class clazz, Bundle args, boolean hasCustom) {
        Intent intent = getIntent(clazz, context);
        intent.putExtra(HAS_CUSTOM_ARG, hasCustom);
        if (args != null) {
            intent.putExtra(ARGUMENTS_ARG, args);
        }
        return intent;
    }

    private static Intent getIntent(Class clazz, Context context) {
        return new Intent(context, clazz);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_chooser);
        initToolbar();
        // Has to follow initToolbar, since setting the icon throws without an action bar.
        setToolBarHomeButtonIcon(ToolBarIcon.BACK_ICON);
        setTitle(getTitleRes());
        Bundle arguments = getArguments();
        boolean hasCustom = getIntent().getBooleanExtra(HAS_CUSTOM_ARG, false);
        etSearch = (EditText) findViewById(R.id.etSearch);
        View btnCreate = findViewById(R.id.btnCreate);
        etSearch.addTextChangedListener(mTextWatcher);
        // Without custom entry the create button is hidden and no editor listener is attached, so
        // the search field only filters.
        btnCreate.setVisibility(hasCustom ? View.VISIBLE : View.GONE);
        if (hasCustom) {
            etSearch.setOnEditorActionListener(this);
            btnCreate.setOnClickListener(this);
        }
        RecyclerView rvResult = (RecyclerView) findViewById(R.id.rvResult);
        rvResult.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        BaseChooseAdapter adapter = getAdapter();
        adapter.setClickListener(mItemClickListener);
        rvResult.setAdapter(adapter);
        // Data loads last, so the adapter and its click listener are in place before any results
        // arrive.
        loadData(arguments);
    }

    protected Bundle getArguments() {
        return getIntent().getBundleExtra(ARGUMENTS_ARG);
    }

    protected void addDisposable(Disposable disposable) {
        mDisposable.add(disposable);
    }

    protected void handleError(Throwable e) {
        // Errors are only logged under TAG, and nothing is shown on screen.
        Logger.e(TAG, e);
    }

    @Override
    protected void onDestroy() {
        mDisposable.clear();
        super.onDestroy();
    }

    private TextWatcher mTextWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            // Runs on every edit, including clearing the field to an empty string.
            getAdapter().filter(s.toString());
        }
    };

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        // Other actions return false, so the framework handles them as usual.
        if (v.getId() == R.id.etSearch && actionId == EditorInfo.IME_ACTION_DONE) {
            sendCustom();
            return true;
        }
        return false;
    }

    private void sendCustom() {
        String customResult = etSearch.getText().toString().trim();
        // Blank input is ignored and the screen stays open; for example "  ab " is sent as "ab".
        if (customResult.length() > 0) {
            processCustomReturn(customResult);
        }
    }

    private void processCustomReturn(String customResult) {
        Intent data = new Intent();
        data.putExtra(CUSTOM_RESULT_ARG, customResult);
        setResult(Activity.RESULT_OK, data);
        UiUtils.hideSoftKeyboard(this, etSearch);
        finish();
    }

    public BaseChooseAdapter.OnAutocompleteItemClickListener mItemClickListener =
            new BaseChooseAdapter.OnAutocompleteItemClickListener() {
                @Override
                public void onAutocompleteItemClicked(Parcelable item) {
                    processItemReturn(item);
                }
            };

    private void processItemReturn(Parcelable item) {
        Intent data = new Intent();
        data.putExtra(RESULT_ARG, item);
        setResult(Activity.RESULT_OK, data);
        UiUtils.hideSoftKeyboard(this, etSearch);
        finish();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // No setResult call, so the caller receives RESULT_CANCELED with no data.
        if (id == android.R.id.home) {
            UiUtils.hideSoftKeyboard(this, etSearch);
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onClick(View v) {
        // This listener is attached only when custom entry is allowed.
        if (v.getId() == R.id.btnCreate) {
            sendCustom();
        }
    }
}
