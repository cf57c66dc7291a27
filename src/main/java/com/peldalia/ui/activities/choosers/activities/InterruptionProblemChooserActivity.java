/*
 * Lets the user pick an interruption problem from a list fetched from the REST service. Static
 * helpers let callers build the launch intent and read the picked item back. onCreate reports the
 * screen to analytics. loadData shows a progress dialog while it requests the list, then either
 * fills the lazily created adapter or shows an error and finishes the activity. The picked item
 * comes back as a parcelable InterruptionProblem under the "result_arg" extra.
 */
package com.peldalia.ui.activities.choosers.activities;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.peldalia.App;
import com.peldalia.R;
import com.peldalia.datalayer.analytics.Screen;
import com.peldalia.datalayer.models.interaptions.InterruptionProblem;
import com.peldalia.datalayer.rest.RestCallback;
import com.peldalia.datalayer.rest.SimpleRestCallback;
import com.peldalia.ui.activities.choosers.ChooseActivity;
import com.peldalia.ui.activities.choosers.adapters.BaseChooseAdapter;
import com.peldalia.ui.activities.choosers.adapters.InterruptionProblemChooserAdapter;
import com.peldalia.ui.utils.ErrorHandler;

import java.util.List;

public class InterruptionProblemChooserActivity extends ChooseActivity {

    /**
     * Created on the first call to getAdapter. The success callback in loadData writes to this
     * field directly rather than through getAdapter, so it must already be set when the response
     * arrives.
     */
    private InterruptionProblemChooserAdapter mAdapter;

    /**
     * Builds the launch intent through the inherited helper, with no argument bundle and false for
     * the last flag.
     */
    public static Intent getIntent(Context context) {
        return getIntent(context, InterruptionProblemChooserActivity.class, null, false);
    }

    /**
     * Reads the chosen item from the "result_arg" extra of the returned intent, and gives null
     * when that extra is absent.
     */
    public static InterruptionProblem getInterruptionProblemResult(Intent intent) {
        return intent.getParcelableExtra("result_arg");
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        App.getInstance().getAnalyticsManager().send(this, Screen.SELECT_INTERRUPTION_ISSUE);
    }

    @Override
    protected void loadData(Bundle arguments) {
        // The dialog is hidden on both outcomes: after the adapter is filled, or after the error
        // is shown.
        showProgressDialog();
        App.getInstance().getRestServiceManager().getInterruptionProblems(
                new SimpleRestCallback<List<InterruptionProblem>>() {
                    @Override
                    public void onSuccess(List<InterruptionProblem> response) {
                        mAdapter.setAllItems(response);
                        hideProgressDialog();
                    }

                    @Override
                    public void onFail(RestCallback.StatusCode code) {
                        ErrorHandler.showRestError(InterruptionProblemChooserActivity.this,
                                code, ErrorHandler.Target.INTERRUPTION_PROBLEMS_LOADING);
                        hideProgressDialog();
                        // On failure the activity finishes after showing the error, so no empty
                        // chooser stays open.
                        finish();
                    }
                });
    }

    @Override
    protected BaseChooseAdapter getAdapter() {
        // Lazily creates the adapter so every caller gets the same instance.
        if (mAdapter == null) {
            mAdapter = new InterruptionProblemChooserAdapter(this);
        }
        return mAdapter;
    }

    @Override
    protected int getTitleRes() {
        return R.string.interruptions_problem_caption;
    }
}
