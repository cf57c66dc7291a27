/*
 * Lets the user pick a discrimination problem from a list fetched from the REST service. onCreate
 * logs the screen. loadData shows a progress dialog, requests the problems, and on success fills
 * the adapter; on failure it shows the error and closes the screen. getResultDiscriminationProblem
 * reads the chosen item back from the result intent.
 */
package com.peldalia.ui.activities.choosers.activities;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.peldalia.App;
import com.peldalia.R;
import com.peldalia.datalayer.analytics.Screen;
import com.peldalia.datalayer.models.discriminations.DiscriminationProblem;
import com.peldalia.datalayer.rest.RestCallback;
import com.peldalia.datalayer.rest.SimpleRestCallback;
import com.peldalia.ui.activities.choosers.ChooseActivity;
import com.peldalia.ui.activities.choosers.adapters.BaseChooseAdapter;
import com.peldalia.ui.activities.choosers.adapters.DiscriminationProblemChooserAdapter;
import com.peldalia.ui.utils.ErrorHandler;

import java.util.List;

public class DiscriminationProblemChooserActivity extends ChooseActivity {

    private DiscriminationProblemChooserAdapter mAdapter;

    /**
     * Builds a bare intent with no extras; loadData here ignores its bundle, so none is needed.
     */
    public static Intent newIntent(Context context) {
        return new Intent(context, DiscriminationProblemChooserActivity.class);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        App.getInstance().getAnalyticsManager().send(this, Screen.SELECT_DISCRIMINATION_CASE);
    }

    @Override
    protected void loadData(Bundle extras) {
        showProgressDialog();
        // The request completes asynchronously, and mAdapter is used there unchecked, so
        // getAdapter must already have created it.
        App.getInstance().getRestServiceManager().getDiscriminationProblems(new SimpleRestCallback<List<DiscriminationProblem>>() {
            @Override
            public void onSuccess(List<DiscriminationProblem> data) {
                hideProgressDialog();

                mAdapter.setAllItems(data);
            }

            @Override
            public void onFail(RestCallback.StatusCode code) {
                // On failure the error is shown, the dialog is hidden and the activity finishes,
                // so the caller gets no selection.
                ErrorHandler.showRestError(
                        DiscriminationProblemChooserActivity.this,
                        code,
                        ErrorHandler.Target.DISCRIMINATION_PROBLEMS_LOADING);
                hideProgressDialog();
                finish();
            }
        });
    }

    @Override
    protected BaseChooseAdapter getAdapter() {
        if (mAdapter == null)
            mAdapter = new DiscriminationProblemChooserAdapter(this);

        return mAdapter;
    }

    public static DiscriminationProblem getResultDiscriminationProblem(Intent result) {
        // Reads the chosen problem from the result_arg extra; the result is null if that extra is
        // absent.
        return result.getParcelableExtra("result_arg");
    }

    @Override
    protected int getTitleRes() {
        return R.string.discrimination_problem_caption;
    }
}
