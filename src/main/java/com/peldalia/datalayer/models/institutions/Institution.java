/*
 * Institution record mapped from JSON by Gson through its SerializedName keys and flattened into
 * one Institutions row by toContentValues. Phones, e-mails and websites are held as string arrays
 * but exposed and stored as single strings through the superclass helpers fromArray and toArray.
 * Most text columns get a lowercase twin computed on the fly by the matching lowercase getter,
 * null whenever the source is null. The category survives only as its server id in category_id,
 * while doctors, image URLs and contacts are held as lists that toContentValues does not write.
 */
package com.peldalia.datalayer.models.institutions;

import android.content.ContentValues;

import com.google.gson.annotations.SerializedName;
import com.peldalia.datalayer.models.ServerEntity;

import java.util.List;

public class Institution extends ServerEntity {
    public static final String TABLE_NAME = "Institutions";
    public static final String NAME_COLUMN = "name";
    /**
     * Each *_LOWERCASE column holds the toLowerCase() form of its base column, filled in
     * toContentValues from the matching getter rather than from a stored field.
     */
    public static final String NAME_LOWERCASE_COLUMN = "name_lowercase";
    public static final String ALTERNATIVE_NAME_COLUMN = "alternative_name";
    public static final String ALTERNATIVE_NAME_LOWERCASE_COLUMN = "alternative_name_lowercase";
    public static final String ADDRESS_COLUMN = "address";
    public static final String ADDRESS_HINT_COLUMN = "address_hint";
    public static final String LOCAL_ADDRESS_COLUMN = "local_address";
    public static final String LOCAL_ADDRESS_LOWERCASE_COLUMN = "local_address_lowercase";
    public static final String ADDRESS_HINT_LOWERCASE_COLUMN = "address_hint_lowercase";
    public static final String ADDRESS_LOWERCASE_COLUMN = "address_lowercase";
    public static final String WORK_TIME_COLUMN = "work_time";
    public static final String PHONES_COLUMN = "phones";
    public static final String PHONES_LOWERCASE_COLUMN = "phones_lowercase";
    public static final String EMAILS_COLUMN = "emails";
    public static final String EMAILS_LOWERCASE_COLUMN = "emails_lowercase";
    public static final String WEBSITE_COLUMN = "website";
    public static final String WEBSITE_LOWERCASE_COLUMN = "website_lowercase";
    public static final String WEBSITES_COLUMN = "websites";
    public static final String LATITUDE_COLUMN = "latitude";
    public static final String LONGITUDE_COLUMN = "longitude";
    public static final String DESCRIPTION_COLUMN = "description";
    public static final String CATEGORY_NAME_COLUMN = "category_name";
    public static final String CATEGORY_ID_COLUMN = "category_id";
    public static final String COUNTRY_COLUMN = "country";

    @SerializedName("name")
    private String mName;
    @SerializedName("alterName")
    private String mAlternativeName;
    @SerializedName("address")
    private String mAddress;
    @SerializedName("addressHint")
    private String mAddressHint;
    @SerializedName("localAddress")
    private String mLocalAddress;
    @SerializedName("workTime")
    private String mWorkTime;
    /**
     * Arrays built from the JSON lists; getters and setters convert them to and from one string
     * with fromArray and toArray, so callers outside this class only see the string form.
     */
    @SerializedName("phones")
    private String[] mPhones;
    @SerializedName("emails")
    private String[] mEmails;
    @SerializedName("webSite")
    private String mWebsite;
    @SerializedName("webSites")
    private String[] mWebSites;
    /**
     * Primitive doubles, so a coordinate missing from the JSON stays 0.0 rather than null, and
     * toContentValues writes that 0.0.
     */
    @SerializedName("latitude")
    private double mLatitude;
    @SerializedName("longitude")
    private double mLongitude;
    @SerializedName("description")
    private String mDescription;

    /**
     * Gson fills a full category object from JSON, but only its server id reaches this table,
     * through getCategoryId.
     */
    @SerializedName("category")
    private InstitutionCategory mCategory;
    @SerializedName("doctors")
    private List<InstitutionDoctor> mDoctors;
    @SerializedName("imagesUrls")
    private List<String> mPhotosUrls;
    @SerializedName("contacts")
    private List<InstitutionContact> mInstitutionContacts;

    @SerializedName("country")
    private String mCountry;

    public String getWebsiteLowerCase() {
        return mWebsite == null ? null : mWebsite.toLowerCase();
    }

    /**
     * The array is joined by fromArray before lowercasing, so the result is the emails column text
     * in lowercase; null when no array is set.
     */
    public String getEmailsLowercase() {
        return mEmails == null ? null : fromArray(mEmails).toLowerCase();
    }

    public String getPhonesLowerCase() {
        return mPhones == null ? null : fromArray(mPhones).toLowerCase();
    }

    public String getAddressLowerCase() {
        return mAddress == null ? null : mAddress.toLowerCase();
    }

    public String getName() {
        return mName;
    }

    /**
     * Lowercases with the default locale for name_lowercase, e.g. "City Clinic" gives "city
     * clinic"; a null name yields null instead of throwing.
     */
    public String getNameLowCase() {
        return mName != null ? mName.toLowerCase() : null;
    }

    public String getAlternativeNameLowerCase() {
        return mAlternativeName == null ? null : mAlternativeName.toLowerCase();
    }

    public String getLocalAddressLowercase() {
        return mLocalAddress == null ? null : mLocalAddress.toLowerCase();
    }

    public String getAddressHintLowercase() {
        return mAddressHint == null ? null : mAddressHint.toLowerCase();
    }

    public void setName(String mName) {
        this.mName = mName;
    }

    public String getAddress() {
        return mAddress;
    }

    public void setAddress(String mAddress) {
        this.mAddress = mAddress;
    }

    public String getWorkTime() {
        return mWorkTime;
    }

    public void setWorkTime(String mWorkTime) {
        this.mWorkTime = mWorkTime;
    }

    /**
     * Returns the phones array joined into one string by fromArray; setPhones turns such a string
     * back into the array with toArray.
     */
    public String getPhones() {
        return fromArray(mPhones);
    }

    public void setPhones(String phones) {
        this.mPhones = toArray(phones);
    }

    public String getEmails() {
        return fromArray(mEmails);
    }

    /**
     * Despite the singular name it replaces the whole emails array, split from one string by
     * toArray.
     */
    public void setEmail(String emails) {
        this.mEmails = toArray(emails);
    }

    public String getWebsite() {
        return mWebsite;
    }

    public void setWebsite(String mWebsite) {
        this.mWebsite = mWebsite;
    }

    public double getLatitude() {
        return mLatitude;
    }

    public void setLatitude(double mLatitude) {
        this.mLatitude = mLatitude;
    }

    public double getLongitude() {
        return mLongitude;
    }

    public void setLongitude(double mLongitude) {
        this.mLongitude = mLongitude;
    }

    public String getDescription() {
        return mDescription;
    }

    public void setDescription(String mDescription) {
        this.mDescription = mDescription;
    }

    /**
     * Creates an empty InstitutionCategory when none exists so an id can be kept without the rest
     * of the category; an existing category keeps its other fields and only gets the new server
     * id.
     */
    public void setCategoryId(String categoryId){
        if (mCategory == null){
            mCategory = new InstitutionCategory();
        }
        mCategory.setServerId(categoryId);
    }

    /**
     * Null when no category was set, which leads toContentValues to write null into category_id.
     */
    public String getCategoryId(){
        return mCategory != null ? mCategory.getServerId() : null ;
    }

    public List<InstitutionDoctor> getDoctors() {
        return mDoctors;
    }

    public void setDoctors(List<InstitutionDoctor> mDoctors) {
        this.mDoctors = mDoctors;
    }

    public List<String> getPhotosUrls() {
        return mPhotosUrls;
    }

    public void setPhotosUrls(List<String> mPhotosUrls) {
        this.mPhotosUrls = mPhotosUrls;
    }

    public String getCountry() {
        return mCountry;
    }

    public void setCountry(String mCountry) {
        this.mCountry = mCountry;
    }

    public String getAlternativeName() {
        return mAlternativeName;
    }

    public void setAlternativeName(String mAlternativeName) {
        this.mAlternativeName = mAlternativeName;
    }

    public String getLocalAddress() {
        return mLocalAddress;
    }

    public void setLocalAddress(String mLocalAddress) {
        this.mLocalAddress = mLocalAddress;
    }

    public String getAddressHint() {
        return mAddressHint;
    }

    public void setAddressHint(String mAddressHint) {
        this.mAddressHint = mAddressHint;
    }

    /**
     * Same string form as getPhones: the websites array joined by fromArray, and setWebSites
     * splits it back with toArray.
     */
    public String getWebSites() {
        return fromArray(mWebSites);
    }

    public void setWebSites(String webSites) {
        this.mWebSites = toArray(webSites);
    }

    public List<InstitutionContact> getInstitutionContacts() {
        return mInstitutionContacts;
    }

    public void setInstitutionContacts(List<InstitutionContact> mInstitutionContacts) {
        this.mInstitutionContacts = mInstitutionContacts;
    }

    /**
     * Starts from the superclass values, adds every scalar column and its lowercase twin, then
     * swaps the key: the superclass _id and server_id entries are removed and _id is set to the
     * server id, so the row is keyed by the server identifier and no server_id column is written.
     */
    @Override
    public ContentValues toContentValues() {
        final ContentValues contentValues = super.toContentValues();
        contentValues.put(NAME_COLUMN,mName);
        contentValues.put(NAME_LOWERCASE_COLUMN,getNameLowCase());
        contentValues.put(ADDRESS_COLUMN,mAddress);
        contentValues.put(WORK_TIME_COLUMN,mWorkTime);
        // Arrays are written joined by fromArray, the same text getPhones and getEmails return.
        contentValues.put(PHONES_COLUMN,fromArray(mPhones));
        contentValues.put(EMAILS_COLUMN,fromArray(mEmails));
        contentValues.put(WEBSITE_COLUMN,mWebsite);
        contentValues.put(LATITUDE_COLUMN,mLatitude);
        contentValues.put(LONGITUDE_COLUMN,mLongitude);
        contentValues.put(DESCRIPTION_COLUMN,mDescription);
        contentValues.put(CATEGORY_ID_COLUMN, getCategoryId());
        contentValues.put(COUNTRY_COLUMN,mCountry);
        contentValues.put(ALTERNATIVE_NAME_COLUMN,mAlternativeName);
        contentValues.put(ALTERNATIVE_NAME_LOWERCASE_COLUMN,getAlternativeNameLowerCase());
        contentValues.put(LOCAL_ADDRESS_COLUMN,mLocalAddress);
        contentValues.put(LOCAL_ADDRESS_LOWERCASE_COLUMN,getLocalAddressLowercase());
        contentValues.put(ADDRESS_HINT_COLUMN,mAddressHint);
        contentValues.put(ADDRESS_HINT_LOWERCASE_COLUMN,getAddressHintLowercase());
        contentValues.put(ADDRESS_LOWERCASE_COLUMN,getAddressLowerCase());
        contentValues.put(PHONES_LOWERCASE_COLUMN,getPhonesLowerCase());
        contentValues.put(EMAILS_LOWERCASE_COLUMN,getEmailsLowercase());
        contentValues.put(WEBSITE_LOWERCASE_COLUMN,getWebsiteLowerCase());
        contentValues.put(WEBSITES_COLUMN,fromArray(mWebSites));
        contentValues.remove("_id");
        contentValues.remove("server_id");
        // Put after the removals so _id ends up holding getServerId() regardless of what the
        // superclass placed there.
        contentValues.put("_id",getServerId());
        return contentValues;
    }
}
