/*
 * Narrows the shared logs cache updater to the PREP drug group by returning that group's mask; all
 * other behaviour comes from BaseLogsCacheUpdater.
 */
package com.peldalia.ui.fragments.personal.preps.updaters;

import android.content.Context;

import com.peldalia.datalayer.models.drugs.DrugName;
import com.peldalia.ui.fragments.utils.logs.updater.BaseLogsCacheUpdater;

public class CacheUpdater extends BaseLogsCacheUpdater {

    public CacheUpdater(Context ctx, String userId) {
        super(ctx, userId, null);
    }

    @Override
    public int getDrugsGroupMask() {
        return DrugName.Group.PREP.getMask();
    }
}
