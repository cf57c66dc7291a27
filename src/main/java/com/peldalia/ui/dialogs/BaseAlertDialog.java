/*
 * Builds app-styled alert dialogs from one custom root layout instead of the platform's built-in
 * title, message and button areas. Builder gathers the optional title, title gravity, message,
 * content view, two buttons and cancelable flag, and build() passes it to the constructor. The
 * constructor themes the context and calls init, which fills the layout or hides each absent part.
 * Button clicks go to the builder's DialogInterface listeners with the matching BUTTON_ constant,
 * or simply dismiss the dialog when no listener was given.
 */
package com.peldalia.ui.dialogs;

import android.content.Context;
import android.content.DialogInterface;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.view.ContextThemeWrapper;

import com.peldalia.R;

public class BaseAlertDialog extends AlertDialog {
	/**
	 * The builder's context is wrapped in DialogLightTheme before super, so getContext() in init
	 * inflates the root layout with that theme; init runs here, so the dialog is complete when
	 * build() returns.
	 */
	protected BaseAlertDialog(Builder builder) {
		super(new ContextThemeWrapper(builder.mContext, R.style.DialogLightTheme));
		init(builder);
	}

	/**
	 * Each optional part is shown only when its builder field is non-null; otherwise it is set to
	 * GONE so the layout collapses around the parts that remain.
	 */
	protected void init(final Builder builder) {
		LayoutInflater inflater = LayoutInflater.from(getContext());
		// Inflated without a parent; it becomes the dialog body only through setView at the end of
		// init.
		View view = inflater.inflate(R.layout.alert_dialog_root_view, null);

		LinearLayout layTitle = (LinearLayout)view.findViewById(R.id.layTitle);
		TextView tvTitle = (TextView)view.findViewById(R.id.tvTitle);
		if (builder.mTitle != null) {
			layTitle.setGravity(builder.mTitleGravity);
			tvTitle.setText(builder.mTitle);
		} else {
			layTitle.setVisibility(View.GONE);
		}

		TextView tvMessage = (TextView)view.findViewById(R.id.tvMessage);
		if (builder.mMessage != null) {
			tvMessage.setText(builder.mMessage);
		} else {
			tvMessage.setVisibility(View.GONE);
		}

		if (builder.mContentView != null) {
			LinearLayout layContentContainer = (LinearLayout)view.findViewById(R.id.layContentContainer);
			// The caller's view is appended to the container, so a view that already has a parent
			// cannot be passed here.
			layContentContainer.addView(builder.mContentView);
		}

		Button btnPositive = (Button)view.findViewById(R.id.btnPositive);
		if (builder.mPositiveText != null) {
			btnPositive.setText(builder.mPositiveText);
			// With a listener, the click is only forwarded with BUTTON_POSITIVE and the dialog
			// stays open; the listener has to call dismiss itself if it should close.
			if (builder.mPositiveListener != null) {
                btnPositive.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        builder.mPositiveListener.onClick(BaseAlertDialog.this, DialogInterface.BUTTON_POSITIVE);
                    }
                });
			} else {
                btnPositive.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dismiss();
                    }
                });
			}
		} else {
			btnPositive.setVisibility(View.GONE);
		}

		Button btnNegative = (Button)view.findViewById(R.id.btnNegative);
		if (builder.mNegativeText != null) {
			btnNegative.setText(builder.mNegativeText);
			if (builder.mNegativeListener != null) {
                btnNegative.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        builder.mNegativeListener.onClick(BaseAlertDialog.this, DialogInterface.BUTTON_NEGATIVE);
                    }
                });
            } else {
                btnNegative.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dismiss();
                    }
                });
            }
		} else {
			btnNegative.setVisibility(View.GONE);
		}

		// Builder default is true, so the dialog is cancelable unless setCancelable(false) was the
		// last value set.
		setCancelable(builder.mCancelable);
		setView(view);
	}


	/**
	 * Setters overwrite their field and return the builder for chaining, so the last call wins;
	 * the int overloads resolve the string resource at once through the builder's context.
	 */
	public static class Builder {
		private final Context mContext;
		private View mContentView;
		private String mMessage;
		private String mTitle;
		/**
		 * Left-aligned title unless setTitleGravity is called; only used when a title is set.
		 */
		private int mTitleGravity = Gravity.LEFT | Gravity.START;
		private String mPositiveText;
		private OnClickListener mPositiveListener;
		private String mNegativeText;
		private OnClickListener mNegativeListener;
		private boolean mCancelable = true;

		public Builder(Context context) {
			mContext = context;
		}

		/**
		 * Inflated with a null root, so the layout's own root layout_ attributes are not applied
		 * until it is added to the content container.
		 */
		public Builder setContentView(int layoutId) {
			return setContentView(LayoutInflater.from(mContext).inflate(layoutId, null));
		}

		public Builder setContentView(View view) {
			mContentView = view;
			return this;
		}

		public Builder setMessage(String message) {
			mMessage = message;
			return this;
		}

		public Builder setMessage(int resId) {
			return setMessage(mContext.getString(resId));
		}

		public Builder setTitle(String title) {
			mTitle = title;
			return this;
		}

		public Builder setTitle(int resId) {
			return setTitle(mContext.getString(resId));
		}

		public Builder setPositiveButton(String text, OnClickListener listener) {
			mPositiveText = text;
			mPositiveListener = listener;
			return this;
		}

		public Builder setPositiveButton(int resId, OnClickListener listener) {
			return setPositiveButton(mContext.getString(resId), listener);
		}

		public Builder setNegativeButton(String text, OnClickListener listener) {
			mNegativeText = text;
			mNegativeListener = listener;
			return this;
		}

		public Builder setNegativeButton(int resId, OnClickListener listener) {
			return setNegativeButton(mContext.getString(resId), listener);
		}

		public Builder setCancelable(boolean cancelable) {
			mCancelable = cancelable;
			return this;
		}

		public Builder setTitleGravity(int gravity) {
			this.mTitleGravity = gravity;
			return this;
		}

		/**
		 * Each call constructs a new dialog from the builder's current values.
		 */
		public BaseAlertDialog build() {
			return new BaseAlertDialog(this);
		}
	}
}
