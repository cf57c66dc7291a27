/*
 * Lists drug groups, labelling each wrapped group with its localized title resource, with
 * filtering and clicks inherited.
 */
package com.peldalia.ui.activities.choosers.adapters;

import android.content.Context;

import com.peldalia.datalayer.models.drugs.Drug;
import com.peldalia.datalayer.models.drugs.DrugName;

public class GroupChooserAdapter extends BaseChooseAdapter<Drug.GroupWrapper> {
    public GroupChooserAdapter(Context context) {
        super(context);
    }

    @Override
    public String getItemText(Drug.GroupWrapper group) {
        DrugName.Group g = group.getGroup();
        return getContext().getString(g.getTitleRes());
    }
}
