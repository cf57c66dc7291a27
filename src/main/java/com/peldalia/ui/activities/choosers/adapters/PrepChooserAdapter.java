/*
 * Lists PrEP drugs with a caption for each row. A drug is selectable and captioned as available
 * only when its visibility mask contains all of the PREP group bits.
 */
package com.peldalia.ui.activities.choosers.adapters;

import android.content.Context;

import com.peldalia.R;
import com.peldalia.datalayer.models.drugs.DrugName;
import com.peldalia.datalayer.models.drugs.PrepDrug;

public class PrepChooserAdapter extends BaseChooseAdapter<PrepDrug> {

    private final int PREP_MASK = DrugName.Group.PREP.getMask();

    private final String mIsAvailableCaption;
    private final String mIsNotAvailableCaption;

    public PrepChooserAdapter(Context context) {
        // Passes true for hasInfo to the base constructor.
        super(context, true);
        mIsAvailableCaption = context.getString(R.string.prep_is_available_caption);
        mIsNotAvailableCaption = context.getString(R.string.prep_expecting_caption);
    }

    @Override
    public String getItemText(PrepDrug item) {
        // For example, name "X", dosage "200 mg" and form "tablet" give "X 200 mg tablet"; the
        // form is appended only when a dosage is present.
        String dosage = item.getDosageName();
        String form = item.getDosageForm();
        StringBuilder prep = new StringBuilder(item.getDrugName());
        if (dosage != null) {
            prep.append(" ").append(dosage);
            if (form != null) {
                prep.append(" ").append(form);
            }
        }
        return prep.toString();
    }

    @Override
    public String getItemInfo(PrepDrug item) {
        // Tied to isAvailable, so the caption, name colour and clickability always agree.
        return isAvailable(item) ? mIsAvailableCaption : mIsNotAvailableCaption;
    }

    @Override
    protected boolean isAvailable(PrepDrug item) {
        // Requires every PREP bit to be set, not just any overlap.
        return (item.getVisibleMask() & PREP_MASK) == PREP_MASK;
    }

}
