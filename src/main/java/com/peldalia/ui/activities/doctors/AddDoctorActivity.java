/*
 * Hosts the add-doctor flow in the shared fragment-host layout with a back arrow. The activity
 * only places the first fragment and closes on the home button.
 */
package com.peldalia.ui.activities.doctors;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;

import com.peldalia.R;
import com.peldalia.ui.activities.base.BaseActivity;
import com.peldalia.ui.fragments.personal.dashboard.doctors.AddDoctorFragment;

/**
 * Hosts AddDoctorFragment, then AddedDoctorInfoFragment, which sets RESULT_OK once a doctor is
 * linked and finishes this activity.
 */
public class AddDoctorActivity extends BaseActivity {

    public static Intent getIntent(Context context) {
        return new Intent(context, AddDoctorActivity.class);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fragment_host);
        initToolbar();
        setToolBarHomeButtonIcon(ToolBarIcon.BACK_ICON);
        // Only on first creation; after recreation the fragment manager restores whichever
        // fragment was showing, so the flow does not restart from the first step.
        if (savedInstanceState == null) {
            replaceFragment(AddDoctorFragment.newInstance(), false);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            // Closing here sets no result, so the caller gets the default RESULT_CANCELED unless a
            // fragment already set RESULT_OK.
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
