/*
 * Gives the data layer one place to get its table access objects. Each getter builds its DAO on
 * first call from the single DatabaseManager passed to the constructor, then keeps it in a field,
 * so later calls on the same Daos return that same instance. Nothing is created up front, so a DAO
 * that is never requested is never constructed. getLocalVersions runs one combined query over many
 * synchronised tables and wraps the single result row in a Versions object.
 */
package com.peldalia.datalayer.database.daos;

import com.peldalia.datalayer.database.DatabaseManager;
import com.peldalia.datalayer.database.daos.alarms.AlarmsDao;
import com.peldalia.datalayer.database.daos.allergies.AllergiesDao;
import com.peldalia.datalayer.database.daos.articles.ArticleCategoriesDao;
import com.peldalia.datalayer.database.daos.articles.ArticlesAttachmentsDao;
import com.peldalia.datalayer.database.daos.articles.ArticlesDao;
import com.peldalia.datalayer.database.daos.articles.ArticlesDataDao;
import com.peldalia.datalayer.database.daos.articles.NewsDao;
import com.peldalia.datalayer.database.daos.articles.TagsDao;
import com.peldalia.datalayer.database.daos.drugs.DrugDosageFormsDao;
import com.peldalia.datalayer.database.daos.drugs.DrugDosagesDao;
import com.peldalia.datalayer.database.daos.drugs.DrugManufacturersDao;
import com.peldalia.datalayer.database.daos.drugs.DrugNamesDao;
import com.peldalia.datalayer.database.daos.drugs.DrugTradeNameManufacturersDao;
import com.peldalia.datalayer.database.daos.drugs.DrugTradeNamesDao;
import com.peldalia.datalayer.database.daos.drugs.PatientDrugsDao;
import com.peldalia.datalayer.database.daos.drugs.ReceiptDrugDao;
import com.peldalia.datalayer.database.daos.drugs.ReceiptsDao;
import com.peldalia.datalayer.database.daos.help.HelpItemsDao;
import com.peldalia.datalayer.database.daos.help.RegionsDao;
import com.peldalia.datalayer.database.daos.illnesses.IllnessesDao;
import com.peldalia.datalayer.database.daos.institutions.InstitutionCategoriesDao;
import com.peldalia.datalayer.database.daos.institutions.InstitutionContactsDao;
import com.peldalia.datalayer.database.daos.institutions.InstitutionDoctorsDao;
import com.peldalia.datalayer.database.daos.institutions.InstitutionImageDao;
import com.peldalia.datalayer.database.daos.institutions.InstitutionsDao;
import com.peldalia.datalayer.database.daos.invitations.InvitationsDao;
import com.peldalia.datalayer.database.daos.measurements.MeasuresDao;
import com.peldalia.datalayer.database.daos.mutations.CustomMutationsDao;
import com.peldalia.datalayer.database.daos.personal.PersonalDao;
import com.peldalia.datalayer.database.daos.reminders.PendingReminderDao;
import com.peldalia.datalayer.database.daos.reminders.ReminderLogsDao;
import com.peldalia.datalayer.database.daos.reminders.RemindersDao;
import com.peldalia.datalayer.database.daos.reminders.RemindersLogCacheDao;
import com.peldalia.datalayer.database.daos.resistance.ResistanceDao;
import com.peldalia.datalayer.database.daos.roles.DoctorsDao;
import com.peldalia.datalayer.database.daos.roles.LocalUserDao;
import com.peldalia.datalayer.database.daos.tests.TestTypeTestValueNameDao;
import com.peldalia.datalayer.database.daos.tests.TestTypesDao;
import com.peldalia.datalayer.database.daos.tests.TestValueNameGroupDao;
import com.peldalia.datalayer.database.daos.tests.TestValueNameVariantsDao;
import com.peldalia.datalayer.database.daos.tests.TestValueNamesTestValueNameVariantsDao;
import com.peldalia.datalayer.database.daos.tests.TestValuesDao;
import com.peldalia.datalayer.database.daos.tests.TestValuesNameDao;
import com.peldalia.datalayer.database.daos.tests.TestsDao;
import com.peldalia.datalayer.database.daos.tests.UserDefaultTestValueNamesDao;
import com.peldalia.datalayer.models.Versions;

import net.sqlcipher.Cursor;
import net.sqlcipher.database.SQLiteDatabase;

/**
 * Holds no state beyond the manager and the cached DAOs. A second Daos built on the same manager
 * gets its own separate set of DAO instances, so DAOs are shared only between callers that share
 * one Daos.
 */
public class Daos {

    /**
     * Every DAO this class creates is handed this same reference, so all of them read and write
     * through one manager.
     */
    private DatabaseManager mDbManager;

    /**
     * Each cached DAO field is null until its getter first runs, and none is ever reset back to
     * null. The fields are grouped roughly by subject, following the packages they are imported
     * from.
     */
    private ArticleCategoriesDao mArticleCategoriesDao;
    private ArticlesAttachmentsDao mArticlesAttachmentsDao;
    private ArticlesDao mArticlesDao;
    private ArticlesDataDao mArticlesDataDao;
    private NewsDao mNewsDao;

    private InstitutionCategoriesDao mInstitutionCategoriesDao;
    private InstitutionsDao mInstitutionsDao;
    private InstitutionContactsDao mInstitutionContactsDao;
    private InstitutionDoctorsDao mInstitutionDoctorsDao;
    private InstitutionImageDao mInstitutionImageDao;

    private TestsDao mTestsDao;
    private TestTypesDao mTestTypesDao;
    private TestValuesDao mTestValuesDao;
    private TestValueNamesTestValueNameVariantsDao mTestValueNamesTestValueNameVariantsDao;
    private TestValuesNameDao mTestValuesNameDao;
    private TestValueNameGroupDao mTestValueNameGroupDao;
    private TestTypeTestValueNameDao mTestTypeTestValueNameDao;
    private TestValueNameVariantsDao mTestValueNameVariantsDao;
    private UserDefaultTestValueNamesDao mUserDefaultTestValueNamesDao;

    private RemindersDao mRemindersDao;
    /**
     * This field is named in the singular, unlike its type ReminderLogsDao and its getter
     * getReminderLogsDao, so search by type when tracing its uses.
     */
    private ReminderLogsDao mReminderLogDao;
    private RemindersLogCacheDao mRemindersLogCacheDao;

    private DrugNamesDao mDrugNamesDao;
    private DrugDosageFormsDao mDrugDosageFormsDao;
    private DrugDosagesDao mDrugDosagesDao;
    private DrugTradeNamesDao mDrugTradeNamesDao;
    private DrugManufacturersDao mDrugManufacturersDao;
    private DrugTradeNameManufacturersDao mDrugTradeNameManufacturersDao;
    private ReceiptsDao mReceiptsDao;
    private ReceiptDrugDao mReceiptDrugDao;
    private PatientDrugsDao mPatientDrugsDao;

    private DoctorsDao mDoctorsDao;
    private InvitationsDao mInvitationsDao;
    private LocalUserDao mLocalUserDao;

    private TagsDao mTagsDao;

    private MeasuresDao mMeasuresDao;

    private ResistanceDao mResistanceDao;

    private IllnessesDao mIllnessesDao;

    private AllergiesDao mAllergiesDao;

    private PersonalDao mPersonalDao;

    private AlarmsDao mAlarmsDao;

    private PendingReminderDao mPendingReminderDao;

    private HelpItemsDao mHelpItemsDao;

    private RegionsDao mRegionsDao;

    private CustomMutationsDao mCustomMutationsDao;


    /**
     * Stores the manager without checking it. If null is passed, nothing fails here, and every DAO
     * created later receives null as its manager.
     */
    public Daos(DatabaseManager manager) {
        this.mDbManager = manager;
    }

    /**
     * Lazy getter: the null check makes the DAO get built from mDbManager only on the first call,
     * and the same object is returned afterwards. Every DAO getter below has this shape, each with
     * its own field.
     */
    public CustomMutationsDao getCustomMutationsDao() {
        if (mCustomMutationsDao == null) {
            mCustomMutationsDao = new CustomMutationsDao(mDbManager);
        }

        return mCustomMutationsDao;
    }

    /**
     * No table named after these test value name links appears in getLocalVersions. Among the test
     * value name tables, that query reads only TestValueNames, TestValueNameGroups and
     * TestValueNameVariants.
     */
    public TestValueNamesTestValueNameVariantsDao getTestValueNamesTestValueNameVariantsDao() {
        if (mTestValueNamesTestValueNameVariantsDao == null) {
            mTestValueNamesTestValueNameVariantsDao = new TestValueNamesTestValueNameVariantsDao(mDbManager);
        }

        return mTestValueNamesTestValueNameVariantsDao;
    }

    public TestValueNameGroupDao getTestValueNameGroupDao() {
        if (mTestValueNameGroupDao == null) {
            mTestValueNameGroupDao = new TestValueNameGroupDao(mDbManager);
        }

        return mTestValueNameGroupDao;
    }

    public TestValueNameVariantsDao getTestValueNameVariantsDao() {
        if (mTestValueNameVariantsDao == null) {
            mTestValueNameVariantsDao = new TestValueNameVariantsDao(mDbManager);
        }

        return mTestValueNameVariantsDao;
    }

    /**
     * getLocalVersions reads a version only from the Reminders table, not from any reminder log or
     * log cache table.
     */
    public RemindersLogCacheDao getRemindersLogCacheDao() {
        if (mRemindersLogCacheDao == null) {
            mRemindersLogCacheDao = new RemindersLogCacheDao(mDbManager);
        }

        return mRemindersLogCacheDao;
    }

    /**
     * Regions and HelpItems are reported by getLocalVersions under aliases ending in _version
     * rather than _max_version, so code reading them must use the shorter names.
     */
    public RegionsDao getRegionsDao() {
        if (mRegionsDao == null) {
            mRegionsDao = new RegionsDao(mDbManager);
        }

        return mRegionsDao;
    }

    public HelpItemsDao getHelpItemsDao() {
        if (mHelpItemsDao == null) {
            mHelpItemsDao = new HelpItemsDao(mDbManager);
        }

        return mHelpItemsDao;
    }

    /**
     * InstitutionContacts has no subquery in getLocalVersions, whereas InstitutionCategories,
     * Institutions and InstitutionDoctors each have one.
     */
    public InstitutionContactsDao getInstitutionContactsDao() {
        if (mInstitutionContactsDao == null) {
            mInstitutionContactsDao = new InstitutionContactsDao(mDbManager);
        }

        return mInstitutionContactsDao;
    }

    public UserDefaultTestValueNamesDao getUserDefaultTestValueNamesDao() {
        if (mUserDefaultTestValueNamesDao == null) {
            mUserDefaultTestValueNamesDao = new UserDefaultTestValueNamesDao(mDbManager);
        }

        return mUserDefaultTestValueNamesDao;
    }

    public PendingReminderDao getPendingReminderDao() {
        if (mPendingReminderDao == null) {
            mPendingReminderDao = new PendingReminderDao(mDbManager);
        }

        return mPendingReminderDao;
    }

    public AlarmsDao getAlarmsDao() {
        if (mAlarmsDao == null) {
            mAlarmsDao = new AlarmsDao(mDbManager);
        }

        return mAlarmsDao;
    }

    public ArticlesDataDao getArticlesDataDao() {
        if (mArticlesDataDao == null) {
            mArticlesDataDao = new ArticlesDataDao(mDbManager);
        }

        return mArticlesDataDao;
    }

    public PersonalDao getPersonalDao() {
        if (mPersonalDao == null) {
            mPersonalDao = new PersonalDao(mDbManager);
        }

        return mPersonalDao;
    }

    public AllergiesDao getAllergiesDao() {
        if (mAllergiesDao == null) {
            mAllergiesDao = new AllergiesDao(mDbManager);
        }

        return mAllergiesDao;
    }

    public IllnessesDao getIllnessesDao() {
        if (mIllnessesDao == null) {
            mIllnessesDao = new IllnessesDao(mDbManager);
        }

        return mIllnessesDao;
    }

    /**
     * No table named Resistance, Measures, Tags, Personal or Alarms appears in getLocalVersions,
     * so none of these DAOs' versions is part of the Versions result.
     */
    public ResistanceDao getResistanceDao() {
        if (mResistanceDao == null) {
            mResistanceDao = new ResistanceDao(mDbManager);
        }

        return mResistanceDao;
    }

    public MeasuresDao getMeasuresDao() {
        if (mMeasuresDao == null) {
            mMeasuresDao = new MeasuresDao(mDbManager);
        }

        return mMeasuresDao;
    }

    public TagsDao getTagsDao() {
        if (mTagsDao == null) {
            mTagsDao = new TagsDao(mDbManager);
        }

        return mTagsDao;
    }

    /**
     * PatientDrugs and Receipts are both read by getLocalVersions, but no ReceiptDrug table is.
     */
    public PatientDrugsDao getPatientDrugsDao() {
        if (mPatientDrugsDao == null) {
            mPatientDrugsDao = new PatientDrugsDao(mDbManager);
        }

        return mPatientDrugsDao;
    }

    public ReceiptsDao getReceiptsDao() {
        if (mReceiptsDao == null) {
            mReceiptsDao = new ReceiptsDao(mDbManager);
        }

        return mReceiptsDao;
    }

    public ReceiptDrugDao getReceiptDrugDao() {
        if (mReceiptDrugDao == null) {
            mReceiptDrugDao = new ReceiptDrugDao(mDbManager);
        }

        return mReceiptDrugDao;
    }

    /**
     * getLocalVersions queries five drug tables, DrugNames, DrugDosageForms, DrugDosages,
     * DrugTradeNames and DrugManufacturers, but no table pairing trade names with manufacturers.
     */
    public DrugTradeNameManufacturersDao getDrugTradeNameManufacturersDao() {
        if (mDrugTradeNameManufacturersDao == null) {
            mDrugTradeNameManufacturersDao = new DrugTradeNameManufacturersDao(mDbManager);
        }

        return mDrugTradeNameManufacturersDao;
    }

    public DrugManufacturersDao getDrugManufacturersDao() {
        if (mDrugManufacturersDao == null) {
            mDrugManufacturersDao = new DrugManufacturersDao(mDbManager);
        }

        return mDrugManufacturersDao;
    }

    public DrugDosagesDao getDrugDosagesDao() {
        if (mDrugDosagesDao == null) {
            mDrugDosagesDao = new DrugDosagesDao(mDbManager);
        }

        return mDrugDosagesDao;
    }

    public DrugDosageFormsDao getDrugDosageFormsDao() {
        if (mDrugDosageFormsDao == null) {
            mDrugDosageFormsDao = new DrugDosageFormsDao(mDbManager);
        }

        return mDrugDosageFormsDao;
    }

    public DrugTradeNamesDao getDrugTradeNamesDao() {
        if (mDrugTradeNamesDao == null) {
            mDrugTradeNamesDao = new DrugTradeNamesDao(mDbManager);
        }

        return mDrugTradeNamesDao;
    }

    public DrugNamesDao getDrugNamesDao() {
        if (mDrugNamesDao == null) {
            mDrugNamesDao = new DrugNamesDao(mDbManager);
        }

        return mDrugNamesDao;
    }

    public InstitutionDoctorsDao getInstitutionDoctorsDao() {
        if (mInstitutionDoctorsDao == null) {
            mInstitutionDoctorsDao = new InstitutionDoctorsDao(mDbManager);
        }

        return mInstitutionDoctorsDao;
    }

    public InstitutionImageDao getInstitutionImageDao() {
        if (mInstitutionImageDao == null) {
            mInstitutionImageDao = new InstitutionImageDao(mDbManager);
        }

        return mInstitutionImageDao;
    }

    public InstitutionCategoriesDao getInstitutionCategoriesDao() {
        if (mInstitutionCategoriesDao == null) {
            mInstitutionCategoriesDao = new InstitutionCategoriesDao(mDbManager);
        }

        return mInstitutionCategoriesDao;
    }

    /**
     * getLocalVersions takes patient_version from a LocalUser table. An empty LocalUser table
     * makes that method return null even when every other table holds data.
     */
    public LocalUserDao getLocalUserDao() {
        if (mLocalUserDao == null) {
            mLocalUserDao = new LocalUserDao(mDbManager);
        }

        return mLocalUserDao;
    }

    public ArticleCategoriesDao getArticleCategoriesDao() {
        if (mArticleCategoriesDao == null) {
            mArticleCategoriesDao = new ArticleCategoriesDao(mDbManager);
        }

        return mArticleCategoriesDao;
    }

    public ArticlesDao getArticlesDao() {
        if (mArticlesDao == null) {
            mArticlesDao = new ArticlesDao(mDbManager);
        }

        return mArticlesDao;
    }

    public ArticlesAttachmentsDao getArticlesAttachmentsDao() {
        if (mArticlesAttachmentsDao == null) {
            mArticlesAttachmentsDao = new ArticlesAttachmentsDao(mDbManager);
        }

        return mArticlesAttachmentsDao;
    }

    public InvitationsDao getInvitationsDao() {
        if (mInvitationsDao == null) {
            mInvitationsDao = new InvitationsDao(mDbManager);
        }

        return mInvitationsDao;
    }

    public DoctorsDao getDoctorsDao() {
        if (mDoctorsDao == null) {
            mDoctorsDao = new DoctorsDao(mDbManager);
        }

        return mDoctorsDao;
    }

    /**
     * getLocalVersions reads the Tests and TestTypes versions, but has no subquery for individual
     * test values.
     */
    public TestsDao getTestsDao() {
        if (mTestsDao == null) {
            mTestsDao = new TestsDao(mDbManager);
        }

        return mTestsDao;
    }

    public RemindersDao getRemindersDao() {
        if (mRemindersDao == null) {
            mRemindersDao = new RemindersDao(mDbManager);
        }

        return mRemindersDao;
    }

    public ReminderLogsDao getReminderLogsDao() {
        if (mReminderLogDao == null) {
            mReminderLogDao = new ReminderLogsDao(mDbManager);
        }

        return mReminderLogDao;
    }

    public InstitutionsDao getInstitutionsDao() {
        if (mInstitutionsDao == null) {
            mInstitutionsDao = new InstitutionsDao(mDbManager);
        }

        return mInstitutionsDao;
    }

    /**
     * getLocalVersions reads the news version from a table named NewsTopics, not News, under the
     * alias news_max_version.
     */
    public NewsDao getNewsDao() {
        if (mNewsDao == null) {
            mNewsDao = new NewsDao(mDbManager);
        }

        return mNewsDao;
    }

    public TestValuesDao getTestValuesDao() {
        if (mTestValuesDao == null) {
            mTestValuesDao = new TestValuesDao(mDbManager);
        }

        return mTestValuesDao;
    }

    public TestTypeTestValueNameDao getTestTypeTestValueNameDao() {
        if (mTestTypeTestValueNameDao == null) {
            mTestTypeTestValueNameDao = new TestTypeTestValueNameDao(mDbManager);
        }

        return mTestTypeTestValueNameDao;
    }

    public TestValuesNameDao getTestValuesNameDao() {
        if (mTestValuesNameDao == null) {
            mTestValuesNameDao = new TestValuesNameDao(mDbManager);
        }

        return mTestValuesNameDao;
    }

    /**
     * This is the last DAO getter. Adding a DAO takes a new field and a getter of this shape,
     * while getLocalVersions reports only the tables listed in its own query.
     */
    public TestTypesDao getTestTypesDao() {
        if (mTestTypesDao == null) {
            mTestTypesDao = new TestTypesDao(mDbManager);
        }

        return mTestTypesDao;
    }

    /**
     * Reads the highest locally stored version of each synchronised table in a single row.
     * @return the local versions, or null if the query returned no row
     */
    public Versions getLocalVersions() {
        // Each MAX subquery is an aggregate without GROUP BY, so it always yields exactly one row,
        // whose value is NULL for an empty table. The comma joins form a cross product of these
        // one-row results: 27 columns under their aliases. For example, if Articles holds versions
        // 3 and 7 and Regions is empty, articles_max_version is 7 and regions_version is NULL.
        // This differs from getMaxVersion, which turns an empty table into 0.
        String query =
                "SELECT * " +
                        "FROM (SELECT MAX(version) AS articles_max_version FROM Articles ), " +
                        "(SELECT MAX(version) AS article_categories_max_version FROM ArticleCategories), " +
                        "(SELECT MAX(version) AS news_max_version FROM NewsTopics), " +
                        "(SELECT MAX(version) AS institution_categories_max_version FROM InstitutionCategories), " +
                        "(SELECT MAX(version) AS institutions_max_version FROM Institutions), " +
                        "(SELECT MAX(version) AS institution_doctors_max_version FROM InstitutionDoctors), " +
                        "(SELECT MAX(version) AS doctors_max_version FROM Doctors), " +
                        "(SELECT MAX(version) AS tests_max_version FROM Tests), " +
                        "(SELECT MAX(version) AS test_types_max_version FROM TestTypes), " +
                        "(SELECT MAX(version) AS reminders_max_version FROM Reminders), " +
                        "(SELECT MAX(version) AS drug_names_max_version FROM DrugNames), " +
                        "(SELECT MAX(version) AS drug_dosage_forms_max_version FROM DrugDosageForms), " +
                        "(SELECT MAX(version) AS drug_dosages_max_version FROM DrugDosages), " +
                        "(SELECT MAX(version) AS drug_trade_names_max_version FROM DrugTradeNames), " +
                        "(SELECT MAX(version) AS drug_manufacturers_max_version FROM DrugManufacturers), " +
                        "(SELECT MAX(version) AS receipts_max_version FROM Receipts), " +
                        "(SELECT MAX(version) AS patient_drugs_max_version FROM PatientDrugs), " +
                        "(SELECT MAX(version) AS invitations_max_version FROM Invitations), " +
                        "(SELECT MAX(version) AS allergies_max_version FROM Allergies), " +
                        "(SELECT MAX(version) AS custom_mutations_max_version FROM CustomMutations), " +
                        "(SELECT MAX(version) AS illnesses_max_version FROM Illnesses), " +
                        "(SELECT MAX(version) AS test_value_names_version FROM TestValueNames), " +
                        "(SELECT MAX(version) AS test_value_name_groups_version FROM TestValueNameGroups), " +
                        "(SELECT MAX(version) AS test_value_name_variants_version FROM TestValueNameVariants), " +
                        "(SELECT MAX(version) AS help_items_version FROM HelpItems), " +
                        "(SELECT MAX(version) AS regions_version FROM Regions), " +
                        "(SELECT version AS patient_version FROM LocalUser LIMIT 1)";

        SQLiteDatabase sqLiteDatabase = mDbManager.getReadableDatabase();
        // The query is fixed text with no placeholders, so null is passed as the argument array.
        Cursor cursor = sqLiteDatabase.rawQuery(query, null);

        // Remains null unless the cursor has a row, which is the only case in which this method
        // returns null.
        Versions versions = null;

        // The LocalUser subquery has no aggregate, so with an empty LocalUser table it yields zero
        // rows, and that empties the whole cross product. When LocalUser has rows, LIMIT 1 takes
        // the version of just one of them.
        if (cursor.moveToFirst()) {
            versions = new Versions(cursor);
        }

        // Closed only after Versions has been built, because that constructor takes the open
        // cursor; reversing these steps would hand it a closed cursor.
        cursor.close();

        return versions;
    }
}
