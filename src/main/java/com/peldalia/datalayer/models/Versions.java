/*
 * Builds a snapshot of the highest stored version number for each locally cached table, and
 * carries it as a JSON-mapped object. VERSIONS_SQL gathers every per-table maximum into one result
 * row. The Cursor constructor copies that row into the int fields by column alias, through
 * BaseEntityDao.getIntColumn. Gson maps the same fields to and from the JSON keys in the
 * @SerializedName annotations. So one object can be filled from the database, or from or into a
 * JSON body, through the same getters and setters.
 */
package com.peldalia.datalayer.models;

import com.google.gson.annotations.SerializedName;
import com.peldalia.datalayer.database.daos.BaseEntityDao;

import net.sqlcipher.Cursor;

/**
 * Plain mutable holder: every version is a primitive int, so any field not set by the cursor or by
 * JSON stays at 0.
 */
public class Versions {

    /**
     * Column aliases shared by VERSIONS_SQL and the Cursor constructor; each alias must match
     * exactly in both places, or the constructor looks up a column the query never produced.
     */
    private static final String ARTICLES_MAX_VERSION_COLUMN = "articles_max_version";
    private static final String ARTICLE_CATEGORIES_MAX_VERSION_COLUMN = "article_categories_max_version";
    private static final String INSTITUTIONS_MAX_VERSION_COLUMN = "institutions_max_version";
    private static final String TEST_VALUE_NAMES_VERSION_COLUMN = "test_value_names_version";
    private static final String INSTITUTIONS_CATEGORIES_MAX_VERSION_COLUMN = "institution_categories_max_version";
    private static final String NEWS_MAX_VERSION_COLUMN = "news_max_version";
    private static final String TESTS_MAX_VERSION_COLUMN = "tests_max_version";
    private static final String REMINDERS_MAX_VERSION_COLUMN = "reminders_max_version";
    private static final String TEST_TYPES_MAX_VERSION_COLUMN = "test_types_max_version";
    private static final String DRUG_NAMES_MAX_VERSION_COLUMN = "drug_names_max_version";
    private static final String DRUG_DOSAGE_FORMS_MAX_VERSION_COLUMN = "drug_dosage_forms_max_version";
    private static final String DRUG_DOSAGES_MAX_VERSION_COLUMN = "drug_dosages_max_version";
    private static final String DRUG_TRADE_NAMES_MAX_VERSION_COLUMN = "drug_trade_names_max_version";
    private static final String DRUG_MANUFACTURERS_MAX_VERSION_COLUMN = "drug_manufacturers_max_version";
    private static final String RECEIPTS_MAX_VERSION_COLUMN = "receipts_max_version";
    private static final String DOCTORS_MAX_VERSION_COLUMN = "doctors_max_version";
    private static final String INSTITUTION_DOCTORS_MAX_VERSION_COLUMN = "institution_doctors_max_version";
    private static final String PATIENT_DRUGS_MAX_VERSION_COLUMN = "patient_drugs_max_version";
    private static final String INVITATIONS_MAX_VERSION_COLUMN = "invitations_max_version";
    /**
     * Unlike the other aliases, this one holds a single row's version from LocalUser, not a MAX
     * over a table.
     */
    private static final String PATIENT_VERSION_COLUMN = "patient_version";
    private static final String ALLERGIES_MAX_VERSION_COLUMN = "allergies_max_version";
    private static final String CUSTOM_MUTATIONS_MAX_VERSION_COLUMN = "custom_mutations_max_version";
    private static final String ILLNESSES_MAX_VERSION_COLUMN = "illnesses_max_version";
    private static final String HELP_ITEMS_VERSION_COLUMN = "help_items_version";
    private static final String REGIONS_VERSION_COLUMN = "regions_version";
    private static final String TEST_VALUE_NAME_GROUPS_VERSION_COLUMN = "test_value_name_groups_version";
    private static final String TEST_VALUE_NAME_VARIANTS_VERSION_COLUMN = "test_value_name_variants_version";

    /**
     * Each aggregate subquery always returns exactly one row, and FROM with a comma-separated list
     * is a cross join, so those 26 subqueries give 1 × 1 × … × 1 = 1 row with one column per
     * alias. The last subquery is not an aggregate: if LocalUser has no rows it yields zero rows,
     * and the cross join then yields zero rows too, which the constructor handles by leaving every
     * field at 0. LIMIT 1 keeps that term at one row even when LocalUser has several.
     */
    public static final String VERSIONS_SQL = "SELECT * " +
            "FROM (SELECT MAX(version) AS " + ARTICLES_MAX_VERSION_COLUMN + " FROM Articles ), " +
            "(SELECT MAX(version) AS " + ARTICLE_CATEGORIES_MAX_VERSION_COLUMN + " FROM ArticleCategories), " +
            "(SELECT MAX(version) AS " + NEWS_MAX_VERSION_COLUMN + " FROM NewsTopics), " +
            "(SELECT MAX(version) AS " + INSTITUTIONS_CATEGORIES_MAX_VERSION_COLUMN + " FROM InstitutionCategories), " +
            "(SELECT MAX(version) AS " + INSTITUTIONS_MAX_VERSION_COLUMN + " FROM Institutions), " +
            "(SELECT MAX(version) AS " + INSTITUTION_DOCTORS_MAX_VERSION_COLUMN + " FROM InstitutionDoctors), " +
            "(SELECT MAX(version) AS " + DOCTORS_MAX_VERSION_COLUMN + " FROM Doctors), " +
            "(SELECT MAX(version) AS " + TESTS_MAX_VERSION_COLUMN + " FROM Tests), " +
            "(SELECT MAX(version) AS " + TEST_TYPES_MAX_VERSION_COLUMN + " FROM TestTypes), " +
            "(SELECT MAX(version) AS " + REMINDERS_MAX_VERSION_COLUMN + " FROM Reminders), " +
            "(SELECT MAX(version) AS " + DRUG_NAMES_MAX_VERSION_COLUMN + " FROM DrugNames), " +
            "(SELECT MAX(version) AS " + DRUG_DOSAGE_FORMS_MAX_VERSION_COLUMN + " FROM DrugDosageForms), " +
            "(SELECT MAX(version) AS " + DRUG_DOSAGES_MAX_VERSION_COLUMN + " FROM DrugDosages), " +
            "(SELECT MAX(version) AS " + DRUG_TRADE_NAMES_MAX_VERSION_COLUMN + " FROM DrugTradeNames), " +
            "(SELECT MAX(version) AS " + DRUG_MANUFACTURERS_MAX_VERSION_COLUMN + " FROM DrugManufacturers), " +
            "(SELECT MAX(version) AS " + RECEIPTS_MAX_VERSION_COLUMN + " FROM Receipts), " +
            "(SELECT MAX(version) AS " + PATIENT_DRUGS_MAX_VERSION_COLUMN + " FROM PatientDrugs), " +
            "(SELECT MAX(version) AS " + INVITATIONS_MAX_VERSION_COLUMN + " FROM Invitations), " +
            "(SELECT MAX(version) AS " + ALLERGIES_MAX_VERSION_COLUMN + " FROM Allergies), " +
            "(SELECT MAX(version) AS " + CUSTOM_MUTATIONS_MAX_VERSION_COLUMN + " FROM CustomMutations), " +
            "(SELECT MAX(version) AS " + ILLNESSES_MAX_VERSION_COLUMN + " FROM Illnesses), " +
            "(SELECT MAX(version) AS " + TEST_VALUE_NAMES_VERSION_COLUMN + " FROM TestValueNames), " +
            "(SELECT MAX(version) AS " + TEST_VALUE_NAME_GROUPS_VERSION_COLUMN + " FROM TestValueNameGroups), " +
            "(SELECT MAX(version) AS " + TEST_VALUE_NAME_VARIANTS_VERSION_COLUMN + " FROM TestValueNameVariants), " +
            "(SELECT MAX(version) AS " + HELP_ITEMS_VERSION_COLUMN + " FROM HelpItems), " +
            "(SELECT MAX(version) AS " + REGIONS_VERSION_COLUMN + " FROM Regions), " +
            "(SELECT version AS " + PATIENT_VERSION_COLUMN + " FROM LocalUser LIMIT 1)";

    @SerializedName("article")
    private int mArticlesVersion;
    /**
     * VERSIONS_SQL has no alias for this value and the Cursor constructor never sets it, so it
     * only changes through JSON or setArticleAttachmentsVersion.
     */
    @SerializedName("articleAttachment")
    private int mArticleAttachmentsVersion;
    @SerializedName("articleCategory")
    private int mArticleCategoriesVersion;
    @SerializedName("institutionCategory")
    private int mInstitutionCategoriesVersion;
    @SerializedName("news")
    private int mNewsVersion;
    @SerializedName("institution")
    private int mInstitutionsVersion;
    /**
     * Gson serializes this field under "testValue" from the annotation, so the missing m prefix
     * does not affect the JSON. Like the attachment and receipt-drug versions, the cursor never
     * fills it.
     */
    @SerializedName("testValue")
    private int TestValuesVersion;
    @SerializedName("test")
    private int mTestsVersion;
    @SerializedName("testType")
    private int mTestTypesVersion;
    @SerializedName("reminder")
    private int mRemindersVersion;
    @SerializedName("testValueName")
    private int mTestValueNamesVersion;
    @SerializedName("drugName")
    private int mDrugNamesVersion;
    @SerializedName("drugDosageForm")
    private int mDrugDosageFormsVersion;
    @SerializedName("drugDosage")
    private int mDrugDosageVersion;
    @SerializedName("drugTradeName")
    private int mDrugTradeNamesVersion;
    @SerializedName("drugManufacturer")
    private int mDrugManufacturersVersion;
    @SerializedName("receipt")
    private int mReceiptsVersion;
    @SerializedName("doctor")
    private int mDoctorsVersion;
    @SerializedName("invitation")
    private int mInvitationsVersion;
    /**
     * Filled from LocalUser.version through PATIENT_VERSION_COLUMN, not from a MAX over a table.
     */
    @SerializedName("patient")
    private int mPatientVersion;
    @SerializedName("institutionDoctor")
    private int mInstitutionDoctorsVersion;
    @SerializedName("patientDrug")
    private int mPatientDrugsVersion;
    /**
     * No alias in VERSIONS_SQL feeds this field, so after the Cursor constructor it is still 0
     * unless set elsewhere.
     */
    @SerializedName("receiptDrug")
    private int mReceiptDrugsVersion;
    @SerializedName("allergy")
    private int mAllergiesVersion;
    /**
     * The JSON key here is "customResistance", while the database side uses the
     * custom_mutations_max_version alias from CustomMutations; both refer to this one field.
     */
    @SerializedName("customResistance")
    private int mCustomMutationsVersion;
    /**
     * Filled from ILLNESSES_MAX_VERSION_COLUMN, the MAX(version) over Illnesses.
     */
    @SerializedName("illness")
    private int mIllnessesVersion;
    /**
     * Filled through HELP_ITEMS_VERSION_COLUMN from HelpItems, though the JSON key is simply
     * "help".
     */
    @SerializedName("help")
    private int mHelpItemsVersion;
    /**
     * The JSON key "locationRegionName" maps to the version taken from the Regions table.
     */
    @SerializedName("locationRegionName")
    private int mRegionsVersion;
    @SerializedName("testValueNameGroup")
    private int mTestValueNameGroupsVersion;
    @SerializedName("testValueNameVariant")
    private int mTestValueNameVariantsVersion;

    /**
     * Leaves all 30 versions at 0; Gson can use this constructor when it builds an instance from
     * JSON, and it keeps 0 for any key the JSON lacks.
     */
    public Versions() {
    }

    /**
     * Reads only the first row of the cursor; the query yields at most one. The constructor
     * neither closes nor otherwise releases the cursor, so the caller keeps that duty. 27 of the
     * 30 fields are set here, one per alias in VERSIONS_SQL.
     */
    public Versions(Cursor cursor) {
        // moveToFirst returns false on an empty result, for example when LocalUser has no row. The
        // whole block is then skipped and the object looks like one from the no-arg constructor.
        if (cursor.moveToFirst()) {
            // Each value is looked up by alias name rather than by position, so the order of these
            // calls need not match the order of the subqueries in VERSIONS_SQL.
            setArticlesVersion(BaseEntityDao.getIntColumn(cursor, ARTICLES_MAX_VERSION_COLUMN));
            setArticleCategoriesVersion(BaseEntityDao.getIntColumn(cursor, ARTICLE_CATEGORIES_MAX_VERSION_COLUMN));
            setNewsVersion(BaseEntityDao.getIntColumn(cursor, NEWS_MAX_VERSION_COLUMN));
            setInstitutionCategoriesVersion(BaseEntityDao.getIntColumn(cursor, INSTITUTIONS_CATEGORIES_MAX_VERSION_COLUMN));
            setInstitutionsVersion(BaseEntityDao.getIntColumn(cursor, INSTITUTIONS_MAX_VERSION_COLUMN));
            setInstitutionDoctorsVersion(BaseEntityDao.getIntColumn(cursor, INSTITUTION_DOCTORS_MAX_VERSION_COLUMN));
            setDoctorsVersion(BaseEntityDao.getIntColumn(cursor, DOCTORS_MAX_VERSION_COLUMN));
            setTestsVersion(BaseEntityDao.getIntColumn(cursor, TESTS_MAX_VERSION_COLUMN));
            setTestTypesVersion(BaseEntityDao.getIntColumn(cursor, TEST_TYPES_MAX_VERSION_COLUMN));
            setRemindersVersion(BaseEntityDao.getIntColumn(cursor, REMINDERS_MAX_VERSION_COLUMN));
            setReceiptsVersion(BaseEntityDao.getIntColumn(cursor, RECEIPTS_MAX_VERSION_COLUMN));
            setPatientDrugsVersion(BaseEntityDao.getIntColumn(cursor, PATIENT_DRUGS_MAX_VERSION_COLUMN));
            setInvitationsVersion(BaseEntityDao.getIntColumn(cursor, INVITATIONS_MAX_VERSION_COLUMN));
            setAllergiesVersion(BaseEntityDao.getIntColumn(cursor, ALLERGIES_MAX_VERSION_COLUMN));
            setCustomMutationsVersion(BaseEntityDao.getIntColumn(cursor, CUSTOM_MUTATIONS_MAX_VERSION_COLUMN));
            setIllnessesVersion(BaseEntityDao.getIntColumn(cursor, ILLNESSES_MAX_VERSION_COLUMN));
            // The only call that reads the LocalUser term of the query; the other calls read
            // MAX(version) aliases.
            setPatientVersion(BaseEntityDao.getIntColumn(cursor, PATIENT_VERSION_COLUMN));
            // These later calls fill the reference-data versions: test value names, drug
            // catalogues, help items, regions, and test value name groups and variants.
            setTestValueNamesVersion(BaseEntityDao.getIntColumn(cursor, TEST_VALUE_NAMES_VERSION_COLUMN));
            setDrugNamesVersion(BaseEntityDao.getIntColumn(cursor, DRUG_NAMES_MAX_VERSION_COLUMN));
            setDrugDosageFormsVersion(BaseEntityDao.getIntColumn(cursor, DRUG_DOSAGE_FORMS_MAX_VERSION_COLUMN));
            setDrugDosageVersion(BaseEntityDao.getIntColumn(cursor, DRUG_DOSAGES_MAX_VERSION_COLUMN));
            setDrugTradeNamesVersion(BaseEntityDao.getIntColumn(cursor, DRUG_TRADE_NAMES_MAX_VERSION_COLUMN));
            setDrugManufacturersVersion(BaseEntityDao.getIntColumn(cursor, DRUG_MANUFACTURERS_MAX_VERSION_COLUMN));
            setHelpItemsVersion(BaseEntityDao.getIntColumn(cursor, HELP_ITEMS_VERSION_COLUMN));
            setRegionsVersion(BaseEntityDao.getIntColumn(cursor, REGIONS_VERSION_COLUMN));
            setTestValueNameGroupsVersion(BaseEntityDao.getIntColumn(cursor, TEST_VALUE_NAME_GROUPS_VERSION_COLUMN));
            // setArticleAttachmentsVersion, setTestValuesVersion and setReceiptDrugsVersion are
            // not called in this block, so those three fields keep their default 0.
            setTestValueNameVariantsVersion(BaseEntityDao.getIntColumn(cursor, TEST_VALUE_NAME_VARIANTS_VERSION_COLUMN));
        }
    }

    /**
     * Each getter returns its field as is; a 0 may mean the value was never set, for example for a
     * key absent from the JSON or an empty cursor result.
     */
    public int getIllnessesVersion() {
        return mIllnessesVersion;
    }

    /**
     * The Cursor constructor calls this public setter, as it does for the other setters it uses,
     * so an override of this method in a subclass would run while the object is still being built.
     */
    public void setIllnessesVersion(int illnessesVersion) {
        mIllnessesVersion = illnessesVersion;
    }

    public int getAllergiesVersion() {
        return mAllergiesVersion;
    }

    public void setAllergiesVersion(int allergiesVersion) {
        mAllergiesVersion = allergiesVersion;
    }

    public int getArticleCategoriesVersion() {
        return mArticleCategoriesVersion;
    }

    public void setArticleCategoriesVersion(int articleCategoriesVersion) {
        mArticleCategoriesVersion = articleCategoriesVersion;
    }

    public int getPatientDrugsVersion() {
        return mPatientDrugsVersion;
    }

    public void setPatientDrugsVersion(int patientDrugsVersion) {
        mPatientDrugsVersion = patientDrugsVersion;
    }

    public int getDrugDosageVersion() {
        return mDrugDosageVersion;
    }

    public void setDrugDosageVersion(int drugDosageVersion) {
        mDrugDosageVersion = drugDosageVersion;
    }

    /**
     * Reads the field that Gson serializes under "testValue"; the Cursor constructor never assigns
     * it.
     */
    public int getTestValuesVersion() {
        return TestValuesVersion;
    }

    public void setTestValuesVersion(int testValuesVersion) {
        TestValuesVersion = testValuesVersion;
    }

    /**
     * Returns 0 after the Cursor constructor, since the query has no attachment column; a non-zero
     * value can only come from JSON or the setter below.
     */
    public int getArticleAttachmentsVersion() {
        return mArticleAttachmentsVersion;
    }

    public void setArticleAttachmentsVersion(int articleAttachmentsVersion) {
        mArticleAttachmentsVersion = articleAttachmentsVersion;
    }

    public int getDrugNamesVersion() {
        return mDrugNamesVersion;
    }

    public void setDrugNamesVersion(int drugNamesVersion) {
        this.mDrugNamesVersion = drugNamesVersion;
    }

    public int getTestValueNamesVersion() {
        return mTestValueNamesVersion;
    }

    /**
     * The parameter has the same name as the field, so the this. qualifier is what makes the
     * assignment reach the field; without it the parameter would just be assigned to itself.
     */
    public void setTestValueNamesVersion(int mTestValueNamesVersion) {
        this.mTestValueNamesVersion = mTestValueNamesVersion;
    }

    public int getTestsVersion() {
        return mTestsVersion;
    }

    /**
     * Same shadowing as setTestValueNamesVersion: this. is needed for the field to change.
     */
    public void setTestsVersion(int mTestsVersion) {
        this.mTestsVersion = mTestsVersion;
    }

    public int getDrugTradeNamesVersion() {
        return mDrugTradeNamesVersion;
    }

    public void setDrugTradeNamesVersion(int drugTradeNamesVersion) {
        mDrugTradeNamesVersion = drugTradeNamesVersion;
    }

    public int getDoctorsVersion() {
        return mDoctorsVersion;
    }

    public void setDoctorsVersion(int doctorsVersion) {
        mDoctorsVersion = doctorsVersion;
    }

    public int getInstitutionDoctorsVersion() {
        return mInstitutionDoctorsVersion;
    }

    public void setInstitutionDoctorsVersion(int institutionDoctorsVersion) {
        mInstitutionDoctorsVersion = institutionDoctorsVersion;
    }

    public int getRemindersVersion() {
        return mRemindersVersion;
    }

    public void setRemindersVersion(int remindersVersion) {
        this.mRemindersVersion = remindersVersion;
    }

    public int getTestTypesVersion() {
        return mTestTypesVersion;
    }

    public void setTestTypesVersion(int testTypesVersion) {
        mTestTypesVersion = testTypesVersion;
    }

    public int getArticlesVersion() {
        return mArticlesVersion;
    }

    public void setArticlesVersion(int articlesVersion) {
        this.mArticlesVersion = articlesVersion;
    }

    /**
     * Like getArticleAttachmentsVersion, this has no database source in this class and reflects
     * only JSON or an explicit set.
     */
    public int getReceiptDrugsVersion() {
        return mReceiptDrugsVersion;
    }

    public void setReceiptDrugsVersion(int receiptDrugsVersion) {
        this.mReceiptDrugsVersion = receiptDrugsVersion;
    }

    public int getInstitutionsVersion() {
        return mInstitutionsVersion;
    }

    public void setInstitutionsVersion(int institutionsVersion) {
        mInstitutionsVersion = institutionsVersion;
    }

    public int getNewsVersion() {
        return mNewsVersion;
    }

    public void setNewsVersion(int newsVersion) {
        mNewsVersion = newsVersion;
    }

    public int getDrugManufacturersVersion() {
        return mDrugManufacturersVersion;
    }

    public void setDrugManufacturersVersion(int drugManufacturersVersion) {
        mDrugManufacturersVersion = drugManufacturersVersion;
    }

    public int getDrugDosageFormsVersion() {
        return mDrugDosageFormsVersion;
    }

    public void setDrugDosageFormsVersion(int drugDosageFormsVersion) {
        mDrugDosageFormsVersion = drugDosageFormsVersion;
    }

    public int getReceiptsVersion() {
        return mReceiptsVersion;
    }

    public void setReceiptsVersion(int receiptsVersion) {
        mReceiptsVersion = receiptsVersion;
    }

    public int getInstitutionCategoriesVersion() {
        return mInstitutionCategoriesVersion;
    }

    public void setInstitutionCategoriesVersion(int institutionCategoriesVersion) {
        mInstitutionCategoriesVersion = institutionCategoriesVersion;
    }

    public int getInvitationsVersion() {
        return mInvitationsVersion;
    }

    public void setInvitationsVersion(int invitationsVersion) {
        this.mInvitationsVersion = invitationsVersion;
    }

    /**
     * Returns the LocalUser row's version read by the Cursor constructor, or the "patient" value
     * from JSON.
     */
    public int getPatientVersion() {
        return mPatientVersion;
    }

    public void setPatientVersion(int patientVersion) {
        mPatientVersion = patientVersion;
    }

    public int getHelpItemsVersion() {
        return mHelpItemsVersion;
    }

    public void setHelpItemsVersion(int helpItemsVersion) {
        mHelpItemsVersion = helpItemsVersion;
    }

    public int getRegionsVersion() {
        return mRegionsVersion;
    }

    public void setRegionsVersion(int regionsVersion) {
        mRegionsVersion = regionsVersion;
    }

    /**
     * Returns the value that JSON carries under "customResistance" and that the database reads
     * from CustomMutations.
     */
    public int getCustomMutationsVersion() {
        return mCustomMutationsVersion;
    }

    public void setCustomMutationsVersion(int customMutationsVersion) {
        mCustomMutationsVersion = customMutationsVersion;
    }

    public int getTestValueNameGroupsVersion() {
        return mTestValueNameGroupsVersion;
    }

    public void setTestValueNameGroupsVersion(int testValueNameGroupsVersion) {
        mTestValueNameGroupsVersion = testValueNameGroupsVersion;
    }

    /**
     * Last of the accessor pairs; its field is filled from the TestValueNameVariants maximum, the
     * final aggregate subquery in VERSIONS_SQL.
     */
    public int getTestValueNameVariantsVersion() {
        return mTestValueNameVariantsVersion;
    }

    public void setTestValueNameVariantsVersion(int testValueNameVariantsVersion) {
        mTestValueNameVariantsVersion = testValueNameVariantsVersion;
    }
}
