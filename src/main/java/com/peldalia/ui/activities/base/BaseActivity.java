/*
 * Base activity that the screens extend: it applies the stored app language to the context, swaps
 * fragments in the R.id.content container, shows a tagged full-screen progress dialog, toasts and
 * an inline error panel, and runs the logout flow. It registers itself on the default EventBus in
 * onCreate and unregisters in onDestroy. While registered, a token-invalid or logout event makes
 * it freeze the session, run LogoutCompletable off the main thread under the progress dialog, and
 * then restart MainActivity in a cleared task. Subclasses must call initToolbar after setting a
 * layout that has R.id.toolbar, before they set the home icon.
 */
package com.peldalia.ui.activities.base;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.peldalia.App;
import com.peldalia.R;
import com.peldalia.datalayer.events.AccessTokenInvalidEvent;
import com.peldalia.datalayer.events.BackPressedEvent;
import com.peldalia.datalayer.events.LogoutEvent;
import com.peldalia.datalayer.preferences.PreferencesManager;
import com.peldalia.settings.AppLanguage;
import com.peldalia.settings.LocaleUtils;
import com.peldalia.ui.activities.MainActivity;
import com.peldalia.ui.fragments.base.BaseFragment;
import com.peldalia.ui.utils.FullscreenProgressDialog;
import com.peldalia.ui.utils.UiUtils;
import com.peldalia.utils.LocaleContextWrapper;
import com.peldalia.utils.Logger;
import com.peldalia.utils.LogoutCompletable;
import com.peldalia.utils.RtlUtils;

import io.reactivex.CompletableObserver;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.Locale;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public abstract class BaseActivity extends AppCompatActivity {

    /**
     * When false, onBackPressed skips the default back handling, but it still hides the keyboard
     * and posts BackPressedEvent.
     */
    private boolean mBackEnabled = true;
    /**
     * Null until a caller sets it with setSubActivityName.
     */
    private String mSubActivityName = null;
    /**
     * Only the latest dialog from showProgressDialog is tracked here, and hideProgressDialog does
     * not reset it.
     */
    private FullscreenProgressDialog mProgressDialog;
    /**
     * Starts true and turns false only through invalidateAndFinish.
     */
    private boolean mIsValid = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A progress dialog restored with the activity has lost the task that would hide it.
        Fragment restoredProgress = getSupportFragmentManager().findFragmentByTag("Progress");
        // The instanceof check also covers the case where no fragment with that tag was restored,
        // when the lookup returns null.
        if (restoredProgress instanceof FullscreenProgressDialog) {
            ((FullscreenProgressDialog) restoredProgress).dismiss();
        }
        // Each live instance receives the posted events, which is why logout guards itself with
        // the session freeze flag.
        EventBus.getDefault().register(this);
    }

    @Override
    protected void attachBaseContext(Context context) {
        // The stored language wins; otherwise the LocaleUtils default is used, and if neither
        // gives a locale the context is attached unwrapped.
        AppLanguage appLanguage = PreferencesManager.getAppLanguage(context);
        Locale desieredLocale = null;

        if (appLanguage != null) {
            desieredLocale = appLanguage.getLocale();
        } else {
            appLanguage = LocaleUtils.getDefaultAppLanguage();
            if (appLanguage != null) {
                desieredLocale = appLanguage.getLocale();
            }
        }

        if (desieredLocale != null) {
            super.attachBaseContext(LocaleContextWrapper.wrap(context, desieredLocale));
        } else {
            super.attachBaseContext(context);
        }
    }

    public boolean isValid() {
        return mIsValid;
    }

    public void invalidateAndFinish() {
        mIsValid = false;
        finish();
    }

    public Toolbar getToolbar() {
        return (Toolbar) findViewById(R.id.toolbar);
    }

    protected void initToolbar() {
        setSupportActionBar(getToolbar());
        setToolBarHomeButtonIcon(ToolBarIcon.NO_ICON);
    }

    public enum ToolBarIcon {
        NO_ICON,
        BACK_ICON,
        BACK_ICON_WHITE
    }

    public void setToolBarHomeButtonIcon(ToolBarIcon toolBarIcon) {
        ActionBar actionBar = getSupportActionBar();
        // Precondition: initToolbar or setSupportActionBar has already run, otherwise this throws.
        if (actionBar == null) throw new RuntimeException("Toolbar is null.");
        switch (toolBarIcon) {
            case BACK_ICON: {
                // In right-to-left layouts the mirrored right-pointing arrow is used.
                if (RtlUtils.isRtl(getBaseContext())) {
                    actionBar.setDisplayHomeAsUpEnabled(true);
                    actionBar.setHomeAsUpIndicator(R.drawable.right_blue_arrow);
                } else {
                    actionBar.setDisplayHomeAsUpEnabled(true);
                    actionBar.setHomeAsUpIndicator(R.drawable.left_blue_arrow);
                }
                break;
            }
            case BACK_ICON_WHITE: {
                if (RtlUtils.isRtl(getBaseContext())) {
                    actionBar.setDisplayHomeAsUpEnabled(true);
                    actionBar.setHomeAsUpIndicator(R.drawable.ic_arrow_back_white_rtl);
                } else {
                    actionBar.setDisplayHomeAsUpEnabled(true);
                    actionBar.setHomeAsUpIndicator(R.drawable.ic_arrow_back_white);
                }
                break;
            }
            // Only the up button is turned off; the indicator drawable set earlier is left as it
            // was.
            case NO_ICON:
            default: {
                actionBar.setDisplayHomeAsUpEnabled(false);
                break;
            }
        }
    }

    public Fragment getCurrentFragment() {
        // Returns null when the container holds no fragment, and the result is not cast to
        // BaseFragment.
        return getSupportFragmentManager().findFragmentById(R.id.content);
    }

    public void replaceFragment(BaseFragment fragment, boolean addToStack) {
        // "Content" serves as both the fragment tag and the back stack entry name.
        replaceFragment(fragment, addToStack, "Content");
    }

    public void replaceFragment(BaseFragment fragment, boolean addToStack, String name) {
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        ft.replace(R.id.content, fragment, name);
        if (addToStack) {
            ft.addToBackStack(name);
        }
        // commit is asynchronous and throws if called after the state is saved; the container is
        // made visible before the fragment attaches.
        ft.commit();
        findViewById(R.id.content).setVisibility(View.VISIBLE);
    }

    public void addFragment(BaseFragment fragment, boolean addToStack) {
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        // Unlike replaceFragment, this stacks the fragment over those already in the container,
        // always under the "Content" tag.
        ft.add(R.id.content, fragment, "Content");
        if (addToStack) {
            ft.addToBackStack("Content");
        }
        ft.commit();
        findViewById(R.id.content).setVisibility(View.VISIBLE);
    }

    public void clearBackStack() {
        // A null name with POP_BACK_STACK_INCLUSIVE pops every entry; the pop runs asynchronously.
        getSupportFragmentManager().popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
    }

    public void showToolBar(boolean show) {
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            if (show) {
                actionBar.show();
            } else {
                actionBar.hide();
            }
        }
    }

    public void enableBack(boolean enable) {
        mBackEnabled = enable;
    }

    @Override
    public void onBackPressed() {
        UiUtils.hideSoftKeyboard(this, getCurrentFocus());

        if (mBackEnabled) {
            super.onBackPressed();
        }

        // Posted after the default handling, whether or not back is enabled, so subscribers see
        // every press.
        EventBus.getDefault().post(new BackPressedEvent());
    }

    // region progress dialog region
    protected void showProgressDialog() {
        showProgressDialog(null);
    }

    public void showProgressDialog(String text) {
        // The shown dialog is dismissed first, so at most one tracked dialog is visible.
        if (mProgressDialog != null && mProgressDialog.isShowing()) {
            mProgressDialog.dismiss();
        }

        // While finishing, no dialog is created and the field keeps its old reference; the
        // "Progress" tag is the one onCreate looks up.
        if (!isFinishing()) {
            mProgressDialog = FullscreenProgressDialog.getDialog(text);
            mProgressDialog.show(getSupportFragmentManager(), "Progress");
        }
    }

    public void showLongMessage(int textId) {
        Toast.makeText(this, textId, Toast.LENGTH_LONG).show();
    }

    public void showLongMessage(String text) {
        Toast.makeText(this, text, Toast.LENGTH_LONG).show();
    }

    public void showMessage(int textId) {
        Toast.makeText(this, textId, Toast.LENGTH_SHORT).show();
    }

    public void showMessage(String text) {
        Toast.makeText(this, text, Toast.LENGTH_SHORT).show();
    }

    public void hideProgressDialog() {
        if (mProgressDialog != null) {
            mProgressDialog.dismiss();
        }
    }

    @Override
    protected void onDestroy() {
        // Unregistering here balances the register call in onCreate, so a destroyed activity stops
        // receiving logout events.
        EventBus.getDefault().unregister(this);

        if (mProgressDialog != null && mProgressDialog.isShowing()) {
            mProgressDialog.dismiss();
        }
        super.onDestroy();
    }

    //endregion

    protected void showError(String text) {
        ((TextView) findViewById(R.id.tvError)).setText(text);
        // Needs a layout containing both tvError and layError, otherwise findViewById returns null
        // and this throws.
        findViewById(R.id.layError).setVisibility(View.VISIBLE);
    }

    /**
     * This overload takes a string resource id.
     */
    protected void showError(int text) {
        ((TextView) findViewById(R.id.tvError)).setText(text);
        findViewById(R.id.layError).setVisibility(View.VISIBLE);
    }

    @Subscribe
    public void onAccessTokenInvalid(AccessTokenInvalidEvent event) {
        // The token-invalid path shows the forced-logout toast, while a plain logout event does
        // not.
        logout(true);
    }

    @Subscribe
    public void onLogOut(LogoutEvent event) {
        logout(false);
    }

    protected void restartApp() {
        // CLEAR_TASK with NEW_TASK empties the whole task, so MainActivity starts alone and this
        // activity goes with the old task.
        Intent i = new Intent(this, MainActivity.class);
        i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
        i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(i);
    }

    private void logout(final boolean showMessage) {
        // If in logout phase
        if (App.getInstance().getSession().isFreeze()) {
            return;
        }

        // The freeze flag is set before the async work and is not cleared in this class, so events
        // reaching other registered activities return early.
        App.getInstance().getSession().setFreeze(true);
        // The logout runs on the io scheduler and callbacks come back on the main thread, where
        // the dialog and restart calls run; the subscription is not kept.
        LogoutCompletable.create(getApplicationContext()).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new CompletableObserver() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        showProgressDialog();
                    }

                    @Override
                    public void onComplete() {
                        hideProgressDialog();
                        doRestart();
                    }

                    @Override
                    public void onError(Throwable e) {
                        // A failed logout still hides the dialog and restarts the app.
                        Logger.e("Logout", e);
                        hideProgressDialog();
                        doRestart();
                    }

                    private void doRestart() {
                        if (showMessage) {
                            Toast.makeText(BaseActivity.this, R.string.forcedlogout_alert_message, Toast.LENGTH_LONG).show();
                        }

                        restartApp();
                    }
                });
    }

    protected void hideError() {
        findViewById(R.id.layError).setVisibility(View.GONE);
    }

    protected boolean validate() {
        // The base check only hides the error panel and accepts; it needs layError in the layout.
        hideError();
        return true;
    }

    public String getActivityName() {
        // Fully qualified name of the runtime subclass, not of BaseActivity.
        return this.getClass().getName();
    }

    public String getSubActivityName() {
        return mSubActivityName;
    }

    public void setSubActivityName(String subActivityName) {
        mSubActivityName = subActivityName;
    }

    public boolean hasProtection() {
        // Defaults are protection on and not modal, and subclasses override them.
        return true;
    }

    public boolean isModal() {
        return false;
    }
}
