/*
 * Holds one flat list of a patient's drugs together with four per-group counts that a sectioned
 * list adapter uses to split that list into groups. The counts are set separately from the list
 * and are what size() reports, so whoever fills this object has to keep them in step with the list
 * contents.
 */
package com.peldalia.ui.fragments.personal.medicines.therapy;

import com.peldalia.ui.fragments.personal.medicines.appointments.models.PatientDrugData;

import java.util.List;

public class PatientDrugsData {
    private List<PatientDrugData> mPatientDrugs;
    private int mArvCount;
    private int mAuxCount;
    private int mArchiveCount;
    private int mHepaCount;


    public List<PatientDrugData> getPatientDrugs() {
        return mPatientDrugs;
    }

    public void setPatientDrugs(List<PatientDrugData> patientDrugs) {
        this.mPatientDrugs = patientDrugs;
    }

    /**
     * Empties the list object itself, so every holder of the same list reference sees it emptied,
     * while the four counts keep their old values.
     */
    public void clear() {
        if (mPatientDrugs != null) {
            mPatientDrugs.clear();
        }
    }

    /**
     * Sums the four counts rather than reading the list length, e.g. counts 2, 1, 0 and 3 give 6
     * even if the list is null or empty.
     */
    public int size() {
        return mArvCount + mHepaCount + mAuxCount + mArchiveCount;
    }


    public int getArvCount() {
        return mArvCount;
    }

    public void setArvCount(int arvCount) {
        this.mArvCount = arvCount;
    }

    public int getAuxCount() {
        return mAuxCount;
    }

    public void setAuxCount(int auxCount) {
        this.mAuxCount = auxCount;
    }

    public int getArchiveCount() {
        return mArchiveCount;
    }

    public void setArchiveCount(int archiveCount) {
        this.mArchiveCount = archiveCount;
    }

    public int getHepaCount() {
        return mHepaCount;
    }

    public void setHepaCount(int hepaCount) {
        this.mHepaCount = hepaCount;
    }
}
