/*
 * Holds one batch response, with Gson filling the category list from the "categories" key and the
 * institution list from the "institutions" key.
 */
package com.peldalia.datalayer.models.batch;

import com.google.gson.annotations.SerializedName;
import com.peldalia.datalayer.models.institutions.Institution;
import com.peldalia.datalayer.models.institutions.InstitutionCategory;

import java.util.List;

public class InstitutionsBatchDataPackage {

    /**
     * Gson leaves a list null when its key is absent from the JSON, so callers of either getter
     * must handle null as well as an empty list.
     */
    @SerializedName("categories")
    private List<InstitutionCategory> mInstitutionCategories;

    @SerializedName("institutions")
    private List<Institution> mInstitutions;

    public List<InstitutionCategory> getInstitutionCategories() {
        return mInstitutionCategories;
    }

    public List<Institution> getInstitutions() {
        return mInstitutions;
    }

}
