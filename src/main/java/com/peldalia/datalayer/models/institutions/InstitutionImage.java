/*
 * Plain holder pairing an image URL with the id of its institution, along with the
 * InstitutionImages table and column names; the fields carry no SerializedName keys.
 */
package com.peldalia.datalayer.models.institutions;

import com.peldalia.datalayer.models.ServerEntity;

public class InstitutionImage extends ServerEntity {
    public static final String TABLE_NAME = "InstitutionImages";
    public static final String URL_COLUMN = "url";
    public static final String INSTITUTION_ID_COLUMN = "institution_id";
    private String mInstitutionId;
    private String mUrl;

    public InstitutionImage(){

    }

    /**
     * Sets both fields at once; the no-arg constructor leaves them null until the setters are
     * called.
     */
    public InstitutionImage(String mInstitutionId,String mUrl){
        this.mInstitutionId = mInstitutionId;
        this.mUrl = mUrl;
    }

    public String getInstitutionId() {
        return mInstitutionId;
    }

    public void setInstitutionId(String mInstitutionId) {
        this.mInstitutionId = mInstitutionId;
    }

    public String getUrl() {
        return mUrl;
    }

    public void setUrl(String mUrl) {
        this.mUrl = mUrl;
    }
}
