/*
 * Lists discrimination problems by name. A synthetic "other problem" entry is appended to every
 * item list, and items flagged as other stay visible under any typed filter.
 */
package com.peldalia.ui.activities.choosers.adapters;

import android.content.Context;

import com.peldalia.R;
import com.peldalia.datalayer.models.discriminations.DiscriminationProblem;

public class DiscriminationProblemChooserAdapter extends BaseChooseAdapter<DiscriminationProblem> {

    public DiscriminationProblemChooserAdapter(Context context) {
        super(context);
    }

    @Override
    public String getItemText(DiscriminationProblem item) {
        return item.getName();
    }

    @Override
    protected boolean isOther(DiscriminationProblem item) {
        return item.isOther();
    }

    @Override
    protected DiscriminationProblem createOther() {
        // The entry is created with a null first argument and a localized name, so a fresh
        // instance is added on each setAllItems call.
        return new DiscriminationProblem(null, getContext().getString(R.string.discrimination_other_problem));
    }

    @Override
    protected boolean hasOtherVariant() {
        return true;
    }

}
