/*
 * Builds the alert dialogs for entering or editing a test result. createAddEditTestParameterDialog
 * picks a content view from the first parameter of the test data, fills it, forwards date taps
 * from the view to the caller's listener, and calls the save listener and dismiss only after the
 * view validates. crateEditUserParamDialog does the same for the two user-level test types, using
 * a radio-choice view. Both register Cancel with no listener of their own.
 */
package com.peldalia.ui.fragments.personal.tests.dialogs;

import android.content.Context;
import android.content.DialogInterface;
import android.view.Gravity;

import com.peldalia.R;
import com.peldalia.datalayer.models.tests.NewTestData;
import com.peldalia.datalayer.models.tests.NewTestParameterData;
import com.peldalia.datalayer.models.tests.TestValueName;
import com.peldalia.datalayer.models.tests.UserParameterData;
import com.peldalia.ui.dialogs.BaseAlertDialog;

public class AddEditTestValueDialogFactory {

    public interface OnTestSaveClickedListener {
        void onTestSaveClicked(NewTestData data);
        void onTestDateClicked(NewTestData data);
    }

    public interface OnUserParameterSaveClickedListener {
        void onUserParameterSaveClicked(UserParameterData data);
    }

    public static BaseAlertDialog createAddEditTestParameterDialog(Context context,
                                                                   NewTestData data,
                                                                   final OnTestSaveClickedListener listener) {

        // Null or empty data is rejected up front because the choice of view below depends on
        // element 0.
        if (data == null || data.getSize() == 0) {
            throw new RuntimeException("Wrong data");
        }

        final NewTestParameterData parameter = data.get(0);

        String text = data.getName();

        BaseAlertDialog.Builder builder = new BaseAlertDialog.Builder(context);
        builder.setTitleGravity(Gravity.CENTER_HORIZONTAL);

        BaseAddEditTestValueDialogView view;

        // A custom parameter always gets the custom view, whatever its declared type; otherwise
        // getView maps the type to a view and throws for types it does not handle.
        if (parameter.isCustom()) {
            view = new AddEditCustomTestValueDialogView(context);
        } else {
            view = getView(context, parameter.getType());
        }

        view.setData(data);

        builder.setTitle(text);
        builder.setContentView(view);

        // The save handler reads the edited data back through this reference when clicked, so it
        // gets whatever the view holds at that moment.
        final BaseAddEditTestValueDialogView mView = view;

        // Date taps are passed on with the view's data, which the view refreshes from its inputs
        // first; a null listener makes the tap a no-op.
        view.setListener(new BaseAddEditTestValueDialogView.OnDateClickedListener() {
            @Override
            public void onDateClicked(NewTestData data) {
                if (listener != null) {
                    listener.onTestDateClicked(data);
                }
            }
        });

        builder.setPositiveButton(R.string.save_caption, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

                // A failed check skips both the listener and dismiss, so nothing is saved.
                if (mView.validate()) {
                    if (listener != null) {
                        listener.onTestSaveClicked(mView.getData());
                    }
                    dialog.dismiss();
                }
            }
        });
        builder.setNegativeButton(R.string.cancel_caption, null);

        return builder.build();
    }

    public static BaseAlertDialog crateEditUserParamDialog(Context context,
                                                                UserParameterData data,
                                                                final OnUserParameterSaveClickedListener listener) {
        if (data == null) {
            throw new RuntimeException("Wrong data");
        }

        TestValueName.Type type = data.getType();

        // Only these two types have a radio view and a title, so any other type fails here rather
        // than in the view.
        if (type != TestValueName.Type.ABAKAVIR_HYPERSENSITIVITY_TEST &&
                type != TestValueName.Type.TEST_FOR_TROPISM) {
            throw new RuntimeException("Wrong type");
        }

        int titleRes = (type == TestValueName.Type.ABAKAVIR_HYPERSENSITIVITY_TEST) ? R.string.abacavir_test_caption : R.string.tropism_test_caption;

        BaseAlertDialog.Builder builder = new BaseAlertDialog.Builder(context);
        builder.setTitleGravity(Gravity.CENTER_HORIZONTAL);
        builder.setTitle(titleRes);

        final UserParameterValueDialogView view = new UserParameterValueDialogView(context);
        view.setData(data);

        builder.setContentView(view);

        builder.setPositiveButton(R.string.save_caption, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (view.validate()) {
                    if (listener != null) {
                        listener.onUserParameterSaveClicked(view.getData());
                    }
                    dialog.dismiss();
                }
            }
        });
        builder.setNegativeButton(R.string.cancel_caption, null);

        return builder.build();
    }

    /**
     * One view class per supported value type; the caller has already routed custom parameters
     * elsewhere.
     */
    private static BaseAddEditTestValueDialogView getView(Context context, TestValueName.Type type) {
        switch (type) {
            case BOOLEAN_VALUE:
                return new AddEditBooleanTestValueViewDialogView(context);
            case FLOAT_VALUE:
                return new AddEditFloatTestValueViewDialogView(context);
            case FLOAT_BOOLEAN_VALUE:
                return new AddEditFloatBooleanTestValueViewDialogView(context);
            case SINGLE_CHOICE_VALUE:
                return new AddEditSingleChoiceTestValueDialogView(context);
            case MULTIPLE_CHOICE_VALUE:
                throw new UnsupportedOperationException("Not implemented yet");
            default:
                throw new RuntimeException("Wrong type");
        }
    }
}
