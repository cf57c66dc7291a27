/*
 * Lists interruption problems by name. A synthetic "other problem" entry is appended to every item
 * list and stays visible under any filter.
 */
package com.peldalia.ui.activities.choosers.adapters;

import android.content.Context;

import com.peldalia.R;
import com.peldalia.datalayer.models.interaptions.InterruptionProblem;

public class InterruptionProblemChooserAdapter extends BaseChooseAdapter<InterruptionProblem> {

    public InterruptionProblemChooserAdapter(Context context) {
        super(context);
    }

    @Override
    public String getItemText(InterruptionProblem item) {
        return item.getName();
    }

    @Override
    protected boolean isOther(InterruptionProblem item) {
        return item.isOther();
    }

    @Override
    protected InterruptionProblem createOther() {
        return getOther(getContext());
    }

    /**
     * Static so other code can build the same entry: a null first argument and a localized name,
     * creating a new instance on every call.
     */
    public static InterruptionProblem getOther(Context context) {
        InterruptionProblem problem = new InterruptionProblem(null,
                context.getString(R.string.interruptions_other_problem));
        return problem;
    }

    @Override
    protected boolean hasOtherVariant() {
        return true;
    }

}
