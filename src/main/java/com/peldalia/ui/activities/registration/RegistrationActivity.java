package com.peldalia.ui.activities.registration;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;

import com.peldalia.R;
import com.peldalia.ui.activities.base.BaseActivity;
import com.peldalia.ui.fragments.base.registration.RegistrationFragment;

/**
 * Hosts the registration steps, starting with RegistrationFragment. A guest identifier turns a
 * guest into a registered account; null registers a new one. RegistrationSuccessFragment sets
 * RESULT_OK and finishes.
 */
public class RegistrationActivity extends BaseActivity {

    private static final String GUEST_IDENTIFIER_ARG = "guest_identifier_arg";

    public static Intent getIntent(Context context, String guestIdentifier) {
        Intent intent = new Intent(context, RegistrationActivity.class);
        intent.putExtra(GUEST_IDENTIFIER_ARG, guestIdentifier);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fragment_host);
        initToolbar();
        setToolBarHomeButtonIcon(ToolBarIcon.BACK_ICON);
        if (savedInstanceState == null) {
            replaceFragment(RegistrationFragment.newInstance(getIntent().getStringExtra(GUEST_IDENTIFIER_ARG)), false);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * The user may not be logged in yet, so the app lock is not shown here.
     */
    @Override
    public boolean hasProtection() {
        return false;
    }
}
