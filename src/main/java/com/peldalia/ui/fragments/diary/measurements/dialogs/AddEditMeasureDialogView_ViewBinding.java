/*
 * ButterKnife binding for AddEditMeasureDialogView's own fields: the caption, the single-value and
 * two-value layouts with their inputs and unit labels, and the error icons. The base binding runs
 * first and sets the shared fields and click handlers. unbind nulls these fields and then lets the
 * base clear its own. A repeated unbind throws.
 */
package com.peldalia.ui.fragments.diary.measurements.dialogs;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.internal.Utils;

import com.peldalia.R;

public class AddEditMeasureDialogView_ViewBinding extends BaseAddEditMeasureDialogView_ViewBinding {
    private AddEditMeasureDialogView target;

    public AddEditMeasureDialogView_ViewBinding(AddEditMeasureDialogView target) {
        // Uses the view itself as the root searched for the child views.
        this(target, target);
    }

    public AddEditMeasureDialogView_ViewBinding(AddEditMeasureDialogView target, View source) {
        // Runs the base binding first, so the shared date, time and error views and their click
        // handlers are in place before the subclass fields.
        super(target, source);

        this.target = target;

        // findRequiredViewAsType fails when the view is absent or of another type. The description
        // string names the field in that error.
        target.tvCaption = Utils.findRequiredViewAsType(source, R.id.tvCaption, "field 'tvCaption'", TextView.class);
        target.laySingleValue = Utils.findRequiredView(source, R.id.laySingleValue, "field 'laySingleValue'");
        target.etSingleValue = Utils.findRequiredViewAsType(source, R.id.etSingleValue, "field 'etSingleValue'", EditText.class);
        target.layDoubleValue = Utils.findRequiredView(source, R.id.layDoubleValue, "field 'layDoubleValue'");
        target.etFirstValue = Utils.findRequiredViewAsType(source, R.id.etFirstValue, "field 'etFirstValue'", EditText.class);
        target.tvFirstUnit = Utils.findRequiredViewAsType(source, R.id.tvFirstUnit, "field 'tvFirstUnit'", TextView.class);
        target.etSecondValue = Utils.findRequiredViewAsType(source, R.id.etSecondValue, "field 'etSecondValue'", EditText.class);
        target.tvSecondUnit = Utils.findRequiredViewAsType(source, R.id.tvSecondUnit, "field 'tvSecondUnit'", TextView.class);
        target.imgSingleValueError = Utils.findRequiredView(source, R.id.imgSingleValueError, "field 'imgSingleValueError'");
        target.imgDoubleValueError = Utils.findRequiredView(source, R.id.imgDoubleValueError, "field 'imgDoubleValueError'");
    }

    @Override
    public void unbind() {
        AddEditMeasureDialogView target = this.target;
        // A second unbind finds target already null and throws instead of nulling fields again.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // Cleared before the fields, so any later call hits the guard above.
        this.target = null;

        target.tvCaption = null;
        target.laySingleValue = null;
        target.etSingleValue = null;
        target.layDoubleValue = null;
        target.etFirstValue = null;
        target.tvFirstUnit = null;
        target.etSecondValue = null;
        target.tvSecondUnit = null;
        target.imgSingleValueError = null;
        target.imgDoubleValueError = null;

        // The base binding holds its own target reference and runs its own guard.
        super.unbind();
    }
}
