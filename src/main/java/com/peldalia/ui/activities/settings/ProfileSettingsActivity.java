/*
 * Opens the profile settings screen. onCreate sets up the shared host layout and back-arrow
 * toolbar. It adds a new ProfileSettingsFragment only on first creation, so a recreated activity
 * keeps the one the fragment manager restored.
 */
package com.peldalia.ui.activities.settings;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;

import com.peldalia.R;
import com.peldalia.ui.activities.base.BaseActivity;
import com.peldalia.ui.fragments.base.settings.ProfileSettingsFragment;

/**
 * Hosts ProfileSettingsFragment, which sets the result and finishes this activity itself.
 */
public class ProfileSettingsActivity extends BaseActivity {

    public static Intent getIntent(Context context) {
        return new Intent(context, ProfileSettingsActivity.class);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fragment_host);
        initToolbar();
        setToolBarHomeButtonIcon(ToolBarIcon.BACK_ICON);
        if (savedInstanceState == null) {
            replaceFragment(ProfileSettingsFragment.newInstance(), false);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar's back arrow finishes the activity directly, without going through
        // back-press handling.
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
