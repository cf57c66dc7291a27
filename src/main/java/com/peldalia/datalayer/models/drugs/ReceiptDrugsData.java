/*
 * Wraps a list of receipt drug rows with four per-group counts supplied by the caller. size() sums
 * the counts rather than measuring the list, and get() indexes straight into the list.
 */
package com.peldalia.datalayer.models.drugs;

import com.peldalia.ui.fragments.personal.medicines.appointments.models.ReceiptDrugData;

import java.util.List;

public class ReceiptDrugsData {
    private int mArvCount;
    private int mAuxCount;
    private int mPrepCount;
    private int mHepaCount;

    private List<ReceiptDrugData> mDrugs;

    /**
     * Parameters come in aux, arv, hepa, prep order, unlike the field order, so swapped arguments
     * silently misassign counts.
     */
    public ReceiptDrugsData(List<ReceiptDrugData> drugs, int auxCount, int arvCount, int hepaCount, int prepCount) {
        mDrugs = drugs;
        mArvCount = arvCount;
        mAuxCount = auxCount;
        mPrepCount = prepCount;
        mHepaCount = hepaCount;
    }

    /**
     * For example, aux 2, arv 1, prep 0 and hepa 3 give 6, whatever the list holds.
     */
    public int size() {
        return mAuxCount + mArvCount + mPrepCount + mHepaCount;
    }

    /**
     * Only the list is emptied; the counts stay, so size() returns the same sum after this call.
     */
    public void clear() {
        if (mDrugs != null) {
            mDrugs.clear();
        }
    }

    public int getArvCount() {
        return mArvCount;
    }

    public int getAuxCount() {
        return mAuxCount;
    }

    public int getPrepCount() {
        return mPrepCount;
    }

    public ReceiptDrugData get(int position) {
        return mDrugs.get(position);
    }

    public int getHepaCount() {
        return mHepaCount;
    }
}
