package com.peldalia.ui.utils;

import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.fragment.app.FragmentManager;

/**
 * Full-screen progress overlay with an optional text under the spinner. It can't be cancelled by
 * the user; dismiss may be called late or more than once.
 */
public class FullscreenProgressDialog extends BaseFullscreenDialog {

    private static final String TEXT_ARG = "text_arg";

    private boolean mShowing;

    /**
     * Overloads DialogFragment.getDialog(); text may be null for no text.
     */
    public static FullscreenProgressDialog getDialog(String text) {
        FullscreenProgressDialog dialog = new FullscreenProgressDialog();
        Bundle args = new Bundle();
        args.putString(TEXT_ARG, text);
        dialog.setArguments(args);
        return dialog;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        setCancelable(false);

        LinearLayout content = new LinearLayout(inflater.getContext());
        content.setOrientation(LinearLayout.VERTICAL);
        content.setGravity(Gravity.CENTER_HORIZONTAL);
        content.addView(new ProgressBar(inflater.getContext()));

        String text = getArguments() != null ? getArguments().getString(TEXT_ARG) : null;
        if (text != null) {
            TextView tvText = new TextView(inflater.getContext());
            tvText.setGravity(Gravity.CENTER);
            tvText.setText(text);
            content.addView(tvText);
        }

        FrameLayout root = new FrameLayout(inflater.getContext());
        root.addView(content, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        return root;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState != null) {
            mShowing = true;
        }
    }

    @Override
    public void show(FragmentManager manager, String tag) {
        mShowing = true;
        super.show(manager, tag);
    }

    /**
     * True from show until dismiss, including while the show transaction is still pending.
     */
    public boolean isShowing() {
        return mShowing;
    }

    /**
     * Allows state loss, so a dismiss after the activity saved its state does not throw. Does
     * nothing for a dialog that is not shown.
     */
    @Override
    public void dismiss() {
        if (mShowing) {
            mShowing = false;
            dismissAllowingStateLoss();
        }
    }
}
