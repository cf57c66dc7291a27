/*
 * Connects the base dialog view's fields and click handlers to views in its layout and undoes that
 * in unbind. layError is found with a plain lookup and tvError as optional, so either may stay
 * null; tvDate, layDate and btnClear are required. Taps on layDate and btnClear go through
 * debouncing listeners to onDateClicked and onClearClicked.
 */
package com.peldalia.ui.fragments.personal.tests.dialogs;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.peldalia.R;

public class BaseAddEditTestValueDialogView_ViewBinding implements Unbinder {
    private BaseAddEditTestValueDialogView target;

    /**
     * These keep the clicked views so unbind can detach their listeners.
     */
    private View view2131296746;
    private View view2131296393;

    public BaseAddEditTestValueDialogView_ViewBinding(BaseAddEditTestValueDialogView target) {
        // With one argument the view searches its own children for the ids.
        this(target, target);
    }

    public BaseAddEditTestValueDialogView_ViewBinding(final BaseAddEditTestValueDialogView target, View source) {
        this.target = target;

        View view;
        view = source.findViewById(R.id.layError);
        target.layError = view;
        target.tvError = Utils.findOptionalViewAsType(source, R.id.tvError, "field 'tvError'", TextView.class);
        target.tvDate = Utils.findRequiredViewAsType(source, R.id.tvDate, "field 'tvDate'", TextView.class);
        view = Utils.findRequiredView(source, R.id.layDate, "method 'onDateClicked'");
        view2131296746 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.onDateClicked();
            }
        });
        view = Utils.findRequiredView(source, R.id.btnClear, "method 'onClearClicked'");
        view2131296393 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.onClearClicked();
            }
        });
    }

    @Override
    public void unbind() {
        BaseAddEditTestValueDialogView target = this.target;
        // Unbinding works once; a second call throws because the target is already cleared.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.layError = null;
        target.tvError = null;
        target.tvDate = null;

        view2131296746.setOnClickListener(null);
        view2131296746 = null;
        view2131296393.setOnClickListener(null);
        view2131296393 = null;
    }
}
