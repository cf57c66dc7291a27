/*
 * Lists drug names with a caption for each row. The caption and whether a row can be picked come
 * from the drug's visibility bits checked against a mask for three groups. Items in the AUX group
 * are always selectable and get no caption.
 */
package com.peldalia.ui.activities.choosers.adapters;

import android.content.Context;

import com.peldalia.R;
import com.peldalia.datalayer.models.drugs.DrugName;
import com.peldalia.utils.BitwiseUtils;

public class DrugNameChooserAdapter extends BaseChooseAdapter<DrugName> {

    /**
     * Built once per adapter by initBits from the ARV, HEPA and AUX group masks.
     */
    private final int MASK = BitwiseUtils.initBits(new int[]{
            DrugName.Group.ARV.getMask(),
            DrugName.Group.HEPA.getMask(),
            DrugName.Group.AUX.getMask()
    });

    private final String mIsAvailableCaption;
    private final String mIsNotAvailableCaption;

    public DrugNameChooserAdapter(Context context, boolean hasInfo) {
        super(context, hasInfo);
        mIsAvailableCaption = context.getString(R.string.prep_is_available_caption);
        mIsNotAvailableCaption = context.getString(R.string.prep_expecting_caption);
    }

    @Override
    public String getItemText(DrugName item) {
        return item.getName();
    }

    @Override
    public String getItemInfo(DrugName item) {
        // AUX items return null, so their info line text is set to null.
        if(item.getGroupMask() == DrugName.Group.AUX.getMask()) {
            return null;
        }
        // Reuses isAvailable, so the caption always agrees with the name colour and with whether
        // the row can be tapped.
        return isAvailable(item) ? mIsAvailableCaption : mIsNotAvailableCaption;
    }

    @Override
    protected boolean isAvailable(DrugName item) {
        if(item.getGroupMask() == DrugName.Group.AUX.getMask()) {
            return true;
        }
        // Any overlap between the visibility bits and MASK is enough, unlike PrepChooserAdapter,
        // which needs every PREP bit.
        return (item.getVisible() & MASK) > 0;
    }
}
