/*
 * Adds nothing to BaseLogsCacheUpdater and passes the context, log date and custom program id
 * straight through.
 */
package com.peldalia.ui.fragments.personal.medicines.adherence.updaters;

import android.content.Context;

import com.peldalia.ui.fragments.utils.logs.updater.BaseLogsCacheUpdater;

public class CacheUpdater extends BaseLogsCacheUpdater {
    public CacheUpdater(Context context, String logDate, String customProgramId) {
        super(context, logDate, customProgramId);
    }
}
