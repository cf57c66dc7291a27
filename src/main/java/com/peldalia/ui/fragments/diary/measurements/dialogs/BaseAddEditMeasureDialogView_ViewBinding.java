/*
 * ButterKnife binding for the base dialog view. It looks up the shared error, date and time views
 * and wires the date, time and two clear areas to the view's handler methods through debouncing
 * listeners. unbind nulls the target's fields, detaches each click listener and drops the held
 * views. A second call throws.
 */
package com.peldalia.ui.fragments.diary.measurements.dialogs;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.peldalia.R;

public class BaseAddEditMeasureDialogView_ViewBinding implements Unbinder {
    private BaseAddEditMeasureDialogView target;

    private View layDateView;
    private View layTimeView;
    private View btnDateClearView;
    private View btnTimeClearView;

    public BaseAddEditMeasureDialogView_ViewBinding(BaseAddEditMeasureDialogView target) {
        this(target, target);
    }

    public BaseAddEditMeasureDialogView_ViewBinding(
            final BaseAddEditMeasureDialogView target, View source) {
        this.target = target;

        // layError uses plain findViewById and tvError an optional lookup, so either may be
        // missing without failing. tvDate and tvTime are required.
        target.layError = source.findViewById(R.id.layError);
        target.tvError = Utils.findOptionalViewAsType(source, R.id.tvError, "field 'tvError'", TextView.class);
        target.tvDate = Utils.findRequiredViewAsType(source, R.id.tvDate, "field 'tvDate'", TextView.class);
        target.tvTime = Utils.findRequiredViewAsType(source, R.id.tvTime, "field 'tvTime'", TextView.class);

        // The description names the handler method in the error raised when the view is missing.
        layDateView = Utils.findRequiredView(source, R.id.layDate, "method 'onDateClicked'");
        // ButterKnife's debouncing listener ignores further clicks until the current one has been
        // handled, so a rapid double tap calls the handler once.
        layDateView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onDateClicked();
            }
        });


        layTimeView = Utils.findRequiredView(source, R.id.layTime, "method 'onTimeClicked'");
        layTimeView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onTimeClicked();
            }
        });

        btnDateClearView = Utils.findRequiredView(source, R.id.btnDateClear, "method 'onDateClearClicked'");
        btnDateClearView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onDateClearClicked();
            }
        });

        btnTimeClearView = Utils.findRequiredView(source, R.id.btnTimeClear, "method 'onTimeClearClicked'");
        btnTimeClearView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onTimeClearClicked();
            }
        });

    }

    @Override
    public void unbind() {
        BaseAddEditMeasureDialogView target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.layError = null;
        target.tvError = null;
        target.tvDate = null;
        target.tvTime = null;

        // Detaching the listeners stops these views from calling into the target after unbind.
        layDateView.setOnClickListener(null);
        layDateView = null;
        layTimeView.setOnClickListener(null);
        layTimeView = null;
        btnDateClearView.setOnClickListener(null);
        btnDateClearView = null;
        btnTimeClearView.setOnClickListener(null);
        btnTimeClearView = null;
    }
}
