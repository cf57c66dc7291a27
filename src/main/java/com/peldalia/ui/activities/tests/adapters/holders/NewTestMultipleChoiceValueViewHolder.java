/*
 * Holder that only wraps its row view and adds nothing to the base holder's position tracking.
 */
package com.peldalia.ui.activities.tests.adapters.holders;

import android.view.View;

public class NewTestMultipleChoiceValueViewHolder extends NewTestBaseParameterViewHolder {

    public NewTestMultipleChoiceValueViewHolder(View view) {
        super(view);
    }
}
