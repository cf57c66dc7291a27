/*
 * Builds the add/edit dialog for a measure. The dialog holds an AddEditMeasureDialogView filled
 * from the measure, is titled with the type's caption, and has Save and Cancel buttons. Date and
 * time taps in the view are forwarded to the listener. Save hands over the view's measure and
 * closes the dialog only when the view validates.
 */
package com.peldalia.ui.fragments.diary.measurements.dialogs;

import android.content.Context;
import android.content.DialogInterface;
import android.view.Gravity;

import com.peldalia.R;
import com.peldalia.datalayer.models.measurements.Measure;
import com.peldalia.ui.dialogs.BaseAlertDialog;

public class AddEditMeasureDialogFactory {

    public static BaseAlertDialog createAddEditMeasureDialog(Context context,
                                                             Measure measure, final OnTestSaveClickedListener listener ) {

        Measure.Type measureType = measure.getType();

        BaseAlertDialog.Builder builder = new BaseAlertDialog.Builder(context);
        builder.setTitleGravity(Gravity.CENTER_HORIZONTAL);

        // setMeasure must run before the view is shown, because it fills the date, time and value
        // fields from the measure.
        final BaseAddEditMeasureDialogView view = new AddEditMeasureDialogView(context);
        view.setMeasure(measure);


        builder.setTitle(measureType.getCaptionRes());
        builder.setContentView(view);


        // The listener may be null, so each forwarded callback checks it first.
        view.setListener(new BaseAddEditMeasureDialogView.OnDateClickedListener() {
            @Override
            public void onDateClicked(Measure measure) {
                if (listener != null) {
                    listener.onMeasureDateClicked(measure);
                }
            }

            @Override
            public void onTimeClicked(Measure measure) {
                if (listener != null) {
                    listener.onMeasureTimeClicked(measure);
                }
            }
        });

        builder.setPositiveButton(R.string.save_caption, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

                // dismiss is called only after validate() returns true. On a failed check the
                // listener hears nothing.
                if (view.validate()) {
                    if (listener != null) {
                        // Passes the view's own measure reference, which readData and the clear
                        // buttons update in place.
                        listener.onMeasureSaveClicked(view.getMeasure());
                    }
                    dialog.dismiss();
                }
            }

        });
        // Cancel has no handler of its own.
        builder.setNegativeButton(R.string.cancel_caption, null);

        return builder.build();
    }


    public interface OnTestSaveClickedListener {

        void onMeasureSaveClicked(Measure measure);

        void onMeasureDateClicked(Measure measure);

        void onMeasureTimeClicked(Measure measure);


    }

}
