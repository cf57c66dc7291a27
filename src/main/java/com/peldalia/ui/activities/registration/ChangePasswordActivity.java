/*
 * Opens the password change screen for the signed-in user. onCreate sets up the shared host layout
 * and back-arrow toolbar. On first creation it adds the fragment with the session alias and true
 * as its second argument.
 */
package com.peldalia.ui.activities.registration;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;

import com.peldalia.App;
import com.peldalia.R;
import com.peldalia.ui.activities.base.BaseActivity;
import com.peldalia.ui.fragments.base.recovery.PasswordRecoveryOrChangeFragment;

/**
 * Hosts PasswordRecoveryOrChangeFragment in its password changing mode for the session's alias.
 */
public class ChangePasswordActivity extends BaseActivity {

    public static Intent getIntent(Context context) {
        return new Intent(context, ChangePasswordActivity.class);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fragment_host);
        initToolbar();
        setToolBarHomeButtonIcon(ToolBarIcon.BACK_ICON);
        // On recreation the fragment manager restores the fragment, so adding another here would
        // stack a second copy.
        if (savedInstanceState == null) {
            String alias = App.getInstance().getSession().getAlias();
            replaceFragment(PasswordRecoveryOrChangeFragment.newInstance(alias, true), false);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Finishes directly instead of going through back-press handling.
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
