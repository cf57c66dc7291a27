package com.peldalia.datalayer.models.resistance;

/**
 * A resistance row joined with its drug name, for display.
 */
public class ResistanceData {

    private String mDrugNameId;
    private String mName;

    public String getDrugNameId() {
        return mDrugNameId;
    }

    public void setDrugNameId(String drugNameId) {
        mDrugNameId = drugNameId;
    }

    public String getName() {
        return mName;
    }

    public void setName(String name) {
        mName = name;
    }
}
