/*
 * Binds rgVariants and imgValueError from the view's own layout and clears them in unbind; both
 * are required, so a missing id fails when binding.
 */
package com.peldalia.ui.fragments.personal.tests.dialogs;

import android.view.View;
import android.widget.RadioGroup;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.peldalia.R;

public class UserParameterValueDialogView_ViewBinding implements Unbinder {
    private UserParameterValueDialogView target;

    public UserParameterValueDialogView_ViewBinding(UserParameterValueDialogView target) {
        this(target, target);
    }

    public UserParameterValueDialogView_ViewBinding(UserParameterValueDialogView target, View source) {
        this.target = target;

        View view;
        target.rgVariants = Utils.findRequiredViewAsType(source, R.id.rgVariants, "field 'rgVariants'", RadioGroup.class);
        view = Utils.findRequiredView(source, R.id.imgValueError, "field 'imgValueError'");
        target.imgValueError = view;
    }

    @Override
    public void unbind() {
        UserParameterValueDialogView target = this.target;
        // A second unbind throws because the target is already cleared.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.rgVariants = null;
        target.imgValueError = null;
    }
}
