/*
 * Loads the history of stored values for one test parameter, either a predefined parameter
 * identified by group id or a custom one identified by name. Calling load pushes a placeholder
 * object into a BehaviorSubject, and the mapped observable queries the database on the computation
 * scheduler. It emits a TestParameterValuesData holding the parameter's name and its values. The
 * subject replays the latest trigger, so each subscriber that attaches after load still runs the
 * query once for itself.
 */
package com.peldalia.ui.fragments.personal.tests.tasks;

import com.peldalia.App;
import com.peldalia.datalayer.database.daos.tests.TestValuesDao;
import com.peldalia.datalayer.models.tests.TestParameterValuesData;
import com.peldalia.datalayer.models.tests.TestValueData;
import com.peldalia.datalayer.models.tests.TestValueName;
import com.peldalia.datalayer.models.tests.TestValueNameVariant;

import io.reactivex.Observable;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;
import io.reactivex.subjects.BehaviorSubject;

import java.util.List;
import java.util.Map;

public class TestParametersListLoader {

    /**
     * Each instance has one mode: a null custom name selects group mode, and the group id stays 0
     * in custom mode.
     */
    private final int mGroupId;
    private final String mCustomName;
    private final String mLocale;

    private Observable<TestParameterValuesData> mObservable;

    /**
     * Items carry no data; only the fact that one was pushed matters.
     */
    private BehaviorSubject<Object> mSubject = BehaviorSubject.create();

    public TestParametersListLoader(int groupId, String locale) {
        mGroupId = groupId;
        this.mLocale = locale;
        mCustomName = null;
        init();
    }

    public TestParametersListLoader(String customName, String locale) {
        this.mCustomName = customName;
        this.mLocale = locale;
        mGroupId = 0;
        init();
    }

    private void init() {
        mObservable = mSubject
                .subscribeOn(Schedulers.computation())
                .observeOn(Schedulers.computation())
                .map(new Function<Object, TestParameterValuesData>() {
                    @Override public TestParameterValuesData apply(Object o) throws Exception {
                        TestValuesDao testValuesDao = App
                                .getInstance()
                                .getDatabaseManager()
                                .daos()
                                .getTestValuesDao();
                        TestParameterValuesData testParameterValuesData =
                                new TestParameterValuesData();
                        List<TestValueData> values;
                        if (mCustomName == null){
                            // Values are fetched before the name lookup. They are set on the
                            // result even when no localized name exists for the group, in which
                            // case the group id and name stay unset.
                            values = testValuesDao.getTestValuesDataByGroupId(mGroupId, mLocale);
                            TestValueName testValueName = App
                                    .getInstance()
                                    .getDatabaseManager()
                                    .daos()
                                    .getTestValuesNameDao()
                                    .getValueNameByGroupId(mGroupId, mLocale);
                            if (testValueName != null){
                                testParameterValuesData.setGroupId(mGroupId);
                                testParameterValuesData.setName(testValueName.getName());
                                if (values != null && values.size() > 0){
                                    TestValueName.Type type = testValueName.getType();
                                    // Choice values store the chosen variant's key as their
                                    // string. For single-choice parameters each string is looked
                                    // up in the group's variant map to attach the readable variant
                                    // name, and strings without a match get none.
                                    if (type.equals(TestValueName.Type.SINGLE_CHOICE_VALUE) ||
                                            type.equals(TestValueName.Type.MULTIPLE_CHOICE_VALUE)){
                                        Map<String, TestValueNameVariant> testValueGroupNameVariantsMap = App
                                                .getInstance()
                                                .getDatabaseManager()
                                                .daos()
                                                .getTestValueNameVariantsDao()
                                                .getVariantsByGroup(testValueName.getTestValueNameGroupId(), mLocale);
                                        if (type.equals(TestValueName.Type.SINGLE_CHOICE_VALUE)){
                                            for(TestValueData testValue : values){
                                                TestValueNameVariant variant = testValueGroupNameVariantsMap
                                                        .get(testValue.getValueString());
                                                if (variant != null){
                                                    testValue.setTestValueNameVariantName(variant.getValue());
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        } else {
                            // Custom mode shows the stored name directly, and its value query
                            // takes no locale.
                            testParameterValuesData.setName(mCustomName);
                            values = testValuesDao.getTestValuesDataByCustomName(mCustomName);
                        }
                        testParameterValuesData.setValues(values);
                        return testParameterValuesData;
                    }
                });
    }

    public Observable<TestParameterValuesData> getObservable(){
        return mObservable;
    }

    public void load(){
        // Each call reruns the query for current subscribers and becomes the item replayed to
        // later ones.
        mSubject.onNext(new Object());
    }
}
