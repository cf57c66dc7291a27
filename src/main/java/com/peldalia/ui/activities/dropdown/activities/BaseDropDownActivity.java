/*
 * Shared frame for single-choice lists: a toolbar screen with one RecyclerView whose adapter,
 * title, items and preselected row come from subclass hooks. onCreate calls getAdapter, attaches
 * this activity as the selection listener, then calls initData and then getSelectedItemPosition.
 * Subclasses can therefore rely on the adapter existing in initData, and on their data being
 * loaded when the position is computed. Picking a row returns the adapter's Intent with RESULT_OK
 * and closes the screen; the home button closes it with RESULT_CANCELED.
 */
package com.peldalia.ui.activities.dropdown.activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;

import androidx.annotation.StringRes;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.peldalia.R;
import com.peldalia.ui.activities.base.BaseActivity;
import com.peldalia.ui.activities.dropdown.adapters.BaseDropDownAdapter;

public abstract class BaseDropDownActivity extends BaseActivity
                                           implements BaseDropDownAdapter.OnDropDownSelectedListener {

    protected static final String SELECTED_VALUE_ARG = "selected_value_arg";

    protected static final String EXCEPT_VALUES_ARG = "except_value_arg";

    private RecyclerView rcArrayList;

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_drop_down_list);
        initToolbar();
        setToolBarHomeButtonIcon(ToolBarIcon.BACK_ICON);
        setTitle(getTitleRes());
        rcArrayList = findViewById(R.id.rcTags);
        rcArrayList.setLayoutManager(new LinearLayoutManager(BaseDropDownActivity.this,
                RecyclerView.VERTICAL, false));

        final BaseDropDownAdapter<?> adapter = getAdapter();
        adapter.setOnItemSelectedListener(BaseDropDownActivity.this);
        rcArrayList.setAdapter(adapter);
        initData();
        // A negative position, which subclasses use for no preselection or an unknown value,
        // leaves the list unscrolled and unmarked.
        final int selectedItemPosition = getSelectedItemPosition();
        if (selectedItemPosition >= 0) {
            setSelectedPosition(selectedItemPosition);
        }
    }

    @StringRes
    protected abstract int getTitleRes();

    protected abstract int getSelectedItemPosition();

    /**
     * Scrolls the row into view and asks the adapter to mark it as chosen.
     */
    protected void setSelectedPosition(final int position) {
        rcArrayList.getLayoutManager().scrollToPosition(position);
        getAdapter().setSelectedPosition(position);
    }

    protected abstract void initData();

    /**
     * The adapter builds the result Intent; this method only hands it back and closes the screen.
     */
    @Override
    public void onSelected(final Intent result) {
        setResult(RESULT_OK, result);
        finish();
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                setResult(RESULT_CANCELED);
                finish();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    /**
     * Called more than once, so subclasses must return the same instance each time. Each subclass
     * here creates it lazily on the first call.
     */
    protected abstract BaseDropDownAdapter<?> getAdapter();
}
