/*
 * Connects DateEditView to its inflated views. The constructor looks up each required view by id,
 * stores tvDate and btnClearDate in the target's package-visible fields, and attaches debouncing
 * click listeners that call the target's handler methods. References to the clickable views are
 * kept here so that unbind can detach the listeners later. unbind clears everything and can
 * succeed only once.
 */
package com.peldalia.ui.view;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.peldalia.R;

public class DateEditView_ViewBinding implements Unbinder {
	private DateEditView target;

	private View btnClearDateView;
	private View btnDecrementView;
	private View btnIncrementView;
	private View layDateView;

	@UiThread
	public DateEditView_ViewBinding(DateEditView target) {
		// DateEditView inflates its layout into itself, so the view is both the target object and
		// the root that is searched for child views.
		this(target, target);
	}

	@UiThread
	public DateEditView_ViewBinding(final DateEditView target, View source) {
		this.target = target;

		View view;
		target.tvDate = Utils.findRequiredViewAsType(source, R.id.tvDate, "field 'tvDate'", TextView.class);
		// The description string names the field and method that rely on this view, for the
		// lookup's error report.
		view = Utils.findRequiredView(source, R.id.btnClearDate, "field 'btnClearDate' and method 'onClearClicked'");
		target.btnClearDate = view;
		btnClearDateView = view;
		// DebouncingOnClickListener drops clicks that arrive in quick succession, so a fast double
		// tap does not run the handler twice.
		view.setOnClickListener(new DebouncingOnClickListener() {
			@Override
			public void doClick(View clicked) {
				target.onClearClicked();
			}
		});
		view = Utils.findRequiredView(source, R.id.btnDecrement, "method 'onDecrementClicked'");
		btnDecrementView = view;
		view.setOnClickListener(new DebouncingOnClickListener() {
			@Override
			public void doClick(View clicked) {
				target.onDecrementClicked();
			}
		});
		view = Utils.findRequiredView(source, R.id.btnIncrement, "method 'onIncrementClicked'");
		btnIncrementView = view;
		view.setOnClickListener(new DebouncingOnClickListener() {
			@Override
			public void doClick(View clicked) {
				target.onIncrementClicked();
			}
		});
		view = Utils.findRequiredView(source, R.id.layDate, "method 'onDateClicked'");
		layDateView = view;
		view.setOnClickListener(new DebouncingOnClickListener() {
			@Override
			public void doClick(View clicked) {
				target.onDateClicked();
			}
		});
	}

	@Override
	@CallSuper
	public void unbind() {
		DateEditView target = this.target;
		// A second unbind call throws, because the target has already been cleared.
		if (target == null) throw new IllegalStateException("Bindings already cleared.");
		this.target = null;

		target.tvDate = null;
		target.btnClearDate = null;

		// Only tvDate and btnClearDate are fields of the target; the other three views are kept
		// here only so their listeners can be removed.
		btnClearDateView.setOnClickListener(null);
		btnClearDateView = null;
		btnDecrementView.setOnClickListener(null);
		btnDecrementView = null;
		btnIncrementView.setOnClickListener(null);
		btnIncrementView = null;
		layDateView.setOnClickListener(null);
		layDateView = null;
	}
}
