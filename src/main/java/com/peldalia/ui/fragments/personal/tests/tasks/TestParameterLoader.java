/*
 * Builds the form data for adding or editing a single test parameter, reading it from the database
 * off the calling thread. Each load overload pushes a Parameters object into a BehaviorSubject,
 * and the mapped observable turns it into a NewTestData. For editing, that NewTestData holds one
 * NewTestParameterData filled from a stored value; otherwise it is prepared as a new entry for a
 * predefined or custom parameter. Because the chain is built on the subject, each subscriber
 * receives the latest pushed request and runs the database work for itself, so load may be called
 * before or after subscribing.
 */
package com.peldalia.ui.fragments.personal.tests.tasks;

import com.peldalia.App;
import com.peldalia.datalayer.models.tests.NewTestData;
import com.peldalia.datalayer.models.tests.NewTestParameterData;
import com.peldalia.datalayer.models.tests.Test;
import com.peldalia.datalayer.models.tests.TestValue;
import com.peldalia.datalayer.models.tests.TestValueName;
import com.peldalia.datalayer.models.tests.TestValueNameVariant;
import com.peldalia.ui.fragments.personal.tests.TestUtils;

import io.reactivex.Observable;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;
import io.reactivex.subjects.BehaviorSubject;

import java.util.List;

import org.joda.time.DateTime;

public class TestParameterLoader {

    /**
     * Locale handed to the name and variant queries so that localized names and options are
     * returned.
     */
    private String mLocale;

    private Observable<NewTestData> mObservable;

    /**
     * Keeps only the latest request, and a subscriber that attaches later still receives it.
     */
    private BehaviorSubject<Parameters> mSubject = BehaviorSubject.create();

    public TestParameterLoader(String locale){
        mLocale = locale;
        createObservable();
    }

    private void createObservable() {
        // Both the subscription and the mapping run on the computation scheduler, so subscribers
        // are called there too and must switch threads themselves before touching views.
        mObservable = mSubject
                .subscribeOn(Schedulers.computation())
                .observeOn(Schedulers.computation())
                .map(new Function<Parameters, NewTestData>() {
                    @Override public NewTestData apply(Parameters parameters) throws Exception {
                        NewTestData newTestContainer;
                        // The branch depends on which Parameters field is set. A positive value id
                        // means edit; otherwise a non-null custom name means a new custom
                        // parameter; otherwise a new predefined one by group id. For example,
                        // load(7) leaves the value id at 0 and the custom name null, so it takes
                        // the group path with group id 7.
                        if (parameters.getValueId() > 0){
                            newTestContainer = getTestForEdit(parameters.getValueId());
                        } else {
                            newTestContainer = new NewTestData();
                            newTestContainer.setNew(true);
                            // A new test is dated when the request is mapped, not when load was
                            // called.
                            newTestContainer.setDate(DateTime.now());
                            NewTestParameterData newTestParameterData;
                            if (parameters.getCustomName() != null){
                                newTestParameterData = createNewCustomParam(parameters.
                                        getTestValueGroupId(), parameters.getCustomName());
                            } else {
                                newTestParameterData = createNewTestValueNameParam(parameters.getGroupId());
                            }
                            if (newTestParameterData != null){
                                // The container's title follows the parameter: custom parameters
                                // show the user's own name, predefined ones their localized name.
                                String name = newTestParameterData.isCustom() ?
                                        newTestParameterData.getCustomName() :
                                        newTestParameterData.getName();
                                newTestContainer.setName(name);
                                newTestContainer.add(newTestParameterData);
                            }
                        }
                        return newTestContainer;
                    }
                });
    }

    /**
     * Rebuilds form data from a stored value row and its parent test. The blank parameter is added
     * before any lookup, so when no value row matches the id the result is still a non-new
     * container holding one empty parameter.
     */
    private NewTestData getTestForEdit(long valueId) {
        NewTestData newTestContainer = new NewTestData();
        newTestContainer.setNew(false);
        NewTestParameterData newTestParameterData = new NewTestParameterData();
        newTestContainer.add(newTestParameterData);
        TestValue testValue = App
                .getInstance()
                .getDatabaseManager()
                .daos()
                .getTestValuesDao()
                .getTestValueById(valueId);
        if (testValue != null){
            long testId = testValue.getTestId();
            Test test = App
                    .getInstance()
                    .getDatabaseManager()
                    .daos()
                    .getTestsDao()
                    .getTestById(testId);
            newTestContainer.setDate(test.getDate());
            newTestContainer.setId(testId);
            newTestParameterData.setId(valueId);
            newTestParameterData.setServerId(testValue.getServerId());
            newTestParameterData.setValue(testValue.getValue());
            // A null name id marks a custom value; otherwise the id selects the localized measure
            // variants of a predefined parameter.
            String testValueNameId = testValue.getTestValueNameId();
            if (testValueNameId != null){
                List<TestValueName> variants = App
                        .getInstance()
                        .getDatabaseManager()
                        .daos()
                        .getTestValuesNameDao()
                        .getMeasureForTestValuesName(testValueNameId, mLocale);
                if(variants.size() > 0){
                    // The first variant supplies the display name, group and type shared by the
                    // list. TestUtils is given the stored id to find which entry to preselect as
                    // the measure the value was saved with.
                    TestValueName testValueName = variants.get(0);
                    TestValueName.Type type = testValueName.getType();
                    newTestContainer.setName(testValueName.getName());
                    newTestParameterData.setTestValueNameGroupId(testValueName.getTestValueNameGroupId());
                    newTestParameterData.setName(testValueName.getName());
                    newTestParameterData.setType(type);
                    newTestParameterData.setTestValueNames(variants);
                    int selectedMeasurePosition = TestUtils
                            .getTestValueNamePosition(variants, testValueNameId);
                    newTestParameterData.setSelectedTestValueNameId(testValueNameId);
                    newTestParameterData.setSelectedMeasurePosition(selectedMeasurePosition);
                    newTestParameterData.setValueBoolean(testValue.getValueBoolean());
                    newTestParameterData.setValueString(testValue.getValueString());
                    // Only choice types need their selectable answers, fetched by the server id of
                    // the first variant.
                    if(type.equals(TestValueName.Type.SINGLE_CHOICE_VALUE) ||
                            type.equals(TestValueName.Type.MULTIPLE_CHOICE_VALUE)){
                        newTestParameterData.setVariants(getVariants(testValueName.getServerId()));
                    }
                }
            } else {
                // Custom values carry their own name and measure and are edited as FLOAT_VALUE
                // entries.
                newTestParameterData.setCustom(true);
                newTestParameterData.setCustomMeasure(testValue.getCustomMeasure());
                newTestParameterData.setCustomName(testValue.getCustomName());
                newTestParameterData.setType(TestValueName.Type.FLOAT_VALUE);
                newTestParameterData.setTestValueNameGroupId(testValue.getTestValueNameGroupId());
                newTestContainer.setName(testValue.getCustomName());
            }
        }
        return newTestContainer;
    }

    /**
     * Prepares a new custom parameter, reusing the measure of the most recent stored value with
     * the same custom name in the given group.
     */
    private NewTestParameterData createNewCustomParam(String testValueGroupId, String customName) {
        NewTestParameterData newTestParameterData = new NewTestParameterData();
        TestValue lastTestValue = App
                .getInstance()
                .getDatabaseManager()
                .daos()
                .getTestValuesDao()
                .getLastTestValueByCustomName(testValueGroupId, customName);
        newTestParameterData.setCustomName(customName);
        newTestParameterData.setCustomMeasure(lastTestValue.getCustomMeasure());
        newTestParameterData.setCustom(true);
        newTestParameterData.setTestValueNameGroupId(testValueGroupId);
        return newTestParameterData;
    }

    /**
     * Prepares a new predefined parameter from the localized names of a group. Name, group and
     * type come from the first entry, but the preselected name id comes from the entry at the
     * position TestUtils computes, which need not be the first. An empty list yields a parameter
     * with none of these set.
     */
    private NewTestParameterData createNewTestValueNameParam(int groupId) {
        NewTestParameterData newTestParameterData = new NewTestParameterData();
        List<TestValueName> testValueNames = App
                .getInstance()
                .getDatabaseManager()
                .daos()
                .getTestValuesNameDao()
                .getTestValuesNameByGroupId(groupId, mLocale);
        if (testValueNames.size() > 0){
            TestValueName testValueName = testValueNames.get(0);
            newTestParameterData.setName(testValueName.getName());
            newTestParameterData.setTestValueNameGroupId(testValueName.getTestValueNameGroupId());
            newTestParameterData.setTestValueNames(testValueNames);
            int selectedMeasurePosition = TestUtils.calculateSelectedMeasurePosition(testValueNames);
            String testValueNameId = testValueNames.get(selectedMeasurePosition).getServerId();
            newTestParameterData.setSelectedTestValueNameId(testValueNameId);
            TestValueName.Type type = testValueName.getType();
            newTestParameterData.setType(type);
            if(type.equals(TestValueName.Type.SINGLE_CHOICE_VALUE) ||
                    type.equals(TestValueName.Type.MULTIPLE_CHOICE_VALUE)){
                newTestParameterData.setVariants(getVariants(testValueName.getServerId()));
            }
        }
        return newTestParameterData;
    }

    /**
     * Loads the localized answer options belonging to one name's server id.
     */
    private List<TestValueNameVariant> getVariants(String testValueNameServerId) {
        return App
                .getInstance()
                .getDatabaseManager()
                .daos()
                .getTestValueNameVariantsDao()
                .getVariantsForName(testValueNameServerId, mLocale);
    }

    /**
     * Pushing a request reruns the mapping for every current subscriber. A value id of 0 or below
     * is not an edit: with the other fields at their defaults it falls through to the new
     * predefined path with group id 0.
     */
    public void load(long valueId){
        mSubject.onNext(new Parameters(valueId));
    }

    public void load(String testValueGroupId, String customName){
        mSubject.onNext(new Parameters(testValueGroupId, customName));
    }

    public void load(int groupId){
        mSubject.onNext(new Parameters(groupId));
    }

    public Observable<NewTestData> getObservable(){
        return mObservable;
    }

    private class Parameters {
        private String mCustomName;
        private int groupId;
        private long mValueId;
        private String mTestValueGroupId;

        public Parameters(int groupId) {
            this.groupId = groupId;
        }

        public Parameters(String testValueGroupId, String customName) {
            this.mCustomName = customName;
            this.mTestValueGroupId = testValueGroupId;
        }

        public Parameters(long valueId) {
            this.mValueId = valueId;
        }

        public long getValueId() {
            return mValueId;
        }

        public String getCustomName() {
            return mCustomName;
        }

        public int getGroupId() {
            return groupId;
        }

        public String getTestValueGroupId() {
            return mTestValueGroupId;
        }
    }
}
