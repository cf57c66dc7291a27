/*
 * Shows four switches that restrict synchronization to Wi-Fi and keeps them in step with
 * PreferencesManager. onCreate binds the views, then loads each switch from preferences, and the
 * checked-change handlers write every change straight back. The all-content switch overrides the
 * other three: turning it on forces them on and locks them, turning it off only unlocks them.
 */
package com.peldalia.ui.activities.settings;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.widget.Switch;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnCheckedChanged;

import com.peldalia.App;
import com.peldalia.R;
import com.peldalia.datalayer.analytics.Screen;
import com.peldalia.datalayer.preferences.PreferencesManager;
import com.peldalia.ui.activities.base.BaseActivity;

public class SynchronizationSettingsActivity extends BaseActivity {

    /**
     * Builds an explicit intent for this activity; callers start it themselves.
     */
    public static Intent getIntent(Context context) {
        return new Intent(context, SynchronizationSettingsActivity.class);
    }

    @BindView(R.id.swSyncAllByWifiOnly)
    Switch swSyncAllByWifiOnly;

    @BindView(R.id.swSyncBlogAndNewsByWifiOnly)
    Switch swSyncBlogAndNewsByWifiOnly;

    @BindView(R.id.swSyncArticlesAndMaterialsByWifiOnly)
    Switch swSyncArticlesAndMaterialsByWifiOnly;

    @BindView(R.id.swSyncMapsByWifiOnly)
    Switch swSyncMapsByWifiOnly;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_synchronization_settings);
        // Binding must come before the setChecked calls below, because it assigns the switch
        // fields and attaches the checked-change listeners.
        ButterKnife.bind(this);
        initToolbar();
        setTitle(R.string.synchronization_settings_title);
        setToolBarHomeButtonIcon(ToolBarIcon.BACK_ICON);
        // Because listeners are already attached, setChecked runs a handler whenever the state
        // changes. Example: with the all-Wi-Fi preference true and the switch starting unchecked,
        // this line runs onSyncAllCheckChanged(true), which checks and disables the other three
        // before their own lines run; with it false, no handler fires and the others stay enabled.
        swSyncAllByWifiOnly.setChecked(PreferencesManager.getSyncAllByWifi(this));
        swSyncArticlesAndMaterialsByWifiOnly.setChecked(PreferencesManager.getSyncArticlesAndMaterialsByWifi(this));
        swSyncBlogAndNewsByWifiOnly.setChecked(PreferencesManager.getSyncBlogAndNewsByWifi(this));
        swSyncMapsByWifiOnly.setChecked(PreferencesManager.getSyncMapsByWifi(this));
        App.getInstance().getAnalyticsManager().send(this, Screen.SYNCHRONIZATION_SETTINGS);
    }

    @OnCheckedChanged(R.id.swSyncAllByWifiOnly)
    void onSyncAllCheckChanged(boolean isChecked) {
        PreferencesManager.setSyncAllByWifi(this, isChecked);
        // Checking a sub-switch through setChecked runs its own handler only if its state changes;
        // the explicit writes below set the three preferences to true in either case.
        if (isChecked) {
            swSyncBlogAndNewsByWifiOnly.setChecked(true);
            swSyncBlogAndNewsByWifiOnly.setEnabled(false);
            swSyncArticlesAndMaterialsByWifiOnly.setChecked(true);
            swSyncArticlesAndMaterialsByWifiOnly.setEnabled(false);
            swSyncMapsByWifiOnly.setChecked(true);
            swSyncMapsByWifiOnly.setEnabled(false);
            PreferencesManager.setSyncArticlesAndMaterialsByWifi(this, true);
            PreferencesManager.setSyncBlogAndNewsByWifi(this, true);
            PreferencesManager.setSyncMapsByWifi(this, true);
        } else {
            swSyncBlogAndNewsByWifiOnly.setEnabled(true);
            swSyncArticlesAndMaterialsByWifiOnly.setEnabled(true);
            swSyncMapsByWifiOnly.setEnabled(true);
        }
    }

    @OnCheckedChanged(R.id.swSyncBlogAndNewsByWifiOnly)
    void onSyncBlogAndNewsCheckChanged(boolean isChecked) {
        PreferencesManager.setSyncBlogAndNewsByWifi(this, isChecked);
    }

    @OnCheckedChanged(R.id.swSyncArticlesAndMaterialsByWifiOnly)
    void onSyncArticlesAndMaterialsCheckChanged(boolean isChecked) {
        PreferencesManager.setSyncArticlesAndMaterialsByWifi(this, isChecked);
    }

    @OnCheckedChanged(R.id.swSyncMapsByWifiOnly)
    void onSyncMapCheckChanged(boolean isChecked) {
        PreferencesManager.setSyncMapsByWifi(this, isChecked);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar home button closes the screen; other items go to the base class.
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
