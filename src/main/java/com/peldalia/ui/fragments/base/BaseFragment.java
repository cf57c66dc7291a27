/*
 * Base class for the app's fragments that forwards navigation, toolbar, title, message and
 * progress-dialog calls to the hosting BaseActivity and manages an optional inline error panel.
 * Subclasses call initErrorLayout with their root view before calling showError. validate clears
 * that panel and accepts by default, so subclasses can extend it. TabFragment and SubFragment
 * override the navigation methods to send them into child fragment managers instead of the
 * activity.
 */
package com.peldalia.ui.fragments.base;

import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityCompat;
import androidx.fragment.app.Fragment;

import com.peldalia.R;
import com.peldalia.ui.activities.base.BaseActivity;

/**
 * Base fragment class
 */
public class BaseFragment extends Fragment {
    private View layError;
    private TextView tvError;

    /**
     * @return base activity
     */
    public BaseActivity getBaseActivity() {
        // The cast assumes the host is a BaseActivity. getActivity returns null while the fragment
        // is detached, so every delegate except hideProgressDialog needs an attached fragment.
        return ((BaseActivity)getActivity());
    }

    protected Toolbar getToolbar() {
        return getBaseActivity().getToolbar();
    }

    public void configFragment(boolean reset) {}

    protected void replaceFragment(BaseFragment fragment,
                                   boolean addInBackStack) {
        getBaseActivity().replaceFragment(fragment, addInBackStack);
    }

    protected void addFragment(BaseFragment fragment, boolean addInBackStack) {
        getBaseActivity().addFragment(fragment, addInBackStack);
    }

    protected void setTitle(String title) {
        getBaseActivity().setTitle(title);
    }

    protected void setTitle(final int resTitleID) {
        getBaseActivity().setTitle(resTitleID);
    }

    protected void setToolBarHomeButtonIcon(
                    BaseActivity.ToolBarIcon icon) {
        getBaseActivity().setToolBarHomeButtonIcon(icon);
    }

    protected void popBackStack() {
        getBaseActivity().getSupportFragmentManager().popBackStack();
    }

    protected void clearBackStack() {
        getBaseActivity().clearBackStack();
    }

    protected void showToolBar(boolean show) {
        getBaseActivity().showToolBar(show);
    }

    protected void enableBack(boolean enable) {
        getBaseActivity().enableBack(enable);
    }

    protected void showMessage(int message) {
        getBaseActivity().showMessage(message);
    }

    protected void showMessage(String message) {
        getBaseActivity().showMessage(message);
    }

    protected void showProgressDialog() {
        showProgressDialog(null);
    }

    protected void showProgressDialog(String message) {
        getBaseActivity().showProgressDialog(message);
    }

    protected void initErrorLayout(View root) {
        layError = root.findViewById(R.id.layError);
        tvError = (TextView) root.findViewById(R.id.tvError);
    }

    public void hideProgressDialog() {
        // The null check lets this run after the fragment has been detached from its activity.
        if(getBaseActivity() != null) {
            getBaseActivity().hideProgressDialog();
        }
    }

    protected void showError(String error) {
        // Requires initErrorLayout to have run on this view first, whereas hideError does nothing
        // when the panel was never looked up.
        tvError.setText(error);
        layError.setVisibility(View.VISIBLE);
    }

    protected void showError(int resErrorId) {
        tvError.setText(resErrorId);
        layError.setVisibility(View.VISIBLE);
    }

    protected void hideError() {
        if (layError != null) {
            layError.setVisibility(View.GONE);
        }
    }

    protected boolean validate() {
        // The base rule clears any shown error and accepts. An override can call this first and
        // then add its own checks.
        hideError();
        return true;
    }

    public void invalidateOptionMenu() {
        ActivityCompat.invalidateOptionsMenu(getBaseActivity());
    }
}
