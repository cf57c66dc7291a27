/*
 * Builds, for one test group and locale, the NewTestData that the add-tests form edits. The first
 * stage reads the group's test value names and buckets them by their int group id, making one
 * NewTestParameterData per bucket. The second stage attaches the group's variants, in ascending
 * order, to the matching parameters. The third stage loads the group record, sorts each
 * parameter's names, picks a default selected measure and sorts the parameters. All reads happen
 * inside the chain, so the subscriber picks their thread through subscribeOn.
 */
package com.peldalia.ui.activities.tests;

import android.util.SparseArray;

import com.peldalia.App;
import com.peldalia.datalayer.models.tests.NewTestData;
import com.peldalia.datalayer.models.tests.NewTestParameterData;
import com.peldalia.datalayer.models.tests.TestValueName;
import com.peldalia.datalayer.models.tests.TestValueNameGroup;
import com.peldalia.datalayer.models.tests.TestValueNameVariant;
import com.peldalia.ui.fragments.personal.tests.TestUtils;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.functions.Function;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

import org.joda.time.DateTime;

public class GroupTestValueNamesObservableFactory {

    /**
     * Nothing runs until subscription, and each subscription queries the database again before
     * emitting its single NewTestData.
     */
    public static Observable<NewTestData> createObservable(final String groupId, final String locale){
        return Observable.create(new ObservableOnSubscribe<SparseArray<NewTestParameterData>>() {
            @Override
            public void subscribe(ObservableEmitter<SparseArray<NewTestParameterData>> e) throws Exception {
                // SparseArray keeps its keys in ascending order, so walking by index visits groups
                // by ascending id.
                SparseArray<NewTestParameterData> mNewTestParameterDataHashMap = new SparseArray<>();
                SparseArray<List<TestValueName>> mTestValueNameMap = new SparseArray<>();
                List<TestValueName> list = App.getInstance()
                        .getDatabaseManager()
                        .daos()
                        .getTestValuesNameDao()
                        .getGroupTestValueNames(groupId, locale);
                if(list.size() > 0){
                    for (TestValueName item : list){

                        // This int shadows the String groupId parameter; it is the per-name bucket
                        // key.
                        int groupId = item.getGroupId();

                        List<TestValueName> value = mTestValueNameMap.get(groupId);

                        // For example, names with group ids 5, 3, 5 give bucket 3 holding the
                        // second name and bucket 5 holding the first and third.
                        if(value == null){
                            value = new ArrayList<>();
                            value.add(item);
                            mTestValueNameMap.put(groupId, value);
                        } else {
                            value.add(item);
                        }

                    }

                    // Every bucket was created holding one name, so get(0) below never meets an
                    // empty list.
                    for(int index = 0; index < mTestValueNameMap.size(); index++){

                        final List<TestValueName> newList = mTestValueNameMap.get(mTestValueNameMap.keyAt(index));

                        final NewTestParameterData testParameter = new NewTestParameterData();

                        // The parameter's name, order, group id and type are all copied from the
                        // bucket's first name in query order.
                        final TestValueName firstByGroup = newList.get(0);
                        int groupIndex = firstByGroup.getGroupId();
                        testParameter.setName(firstByGroup.getName());
                        testParameter.setTestValueNameOrder(firstByGroup.getTestValueNameOrder());
                        testParameter.setTestValueNameGroupId(firstByGroup.getTestValueNameGroupId());
                        testParameter.setType(newList.get(0).getType());
                        testParameter.setTestValueNames(newList);
                        mNewTestParameterDataHashMap.put(
                                groupIndex,
                                testParameter);

                    }
                }
                // Only the map is emptied; each bucket list lives on inside its parameter.
                mTestValueNameMap.clear();
                e.onNext(mNewTestParameterDataHashMap);
            }
        }).map(new Function<SparseArray<NewTestParameterData>, SparseArray<NewTestParameterData>>() {
            @Override
            public SparseArray<NewTestParameterData> apply(SparseArray<NewTestParameterData> tests) throws Exception {

                // With no parameters there is nothing to attach variants to, so the variant query
                // is skipped.
                if(tests.size() > 0){

                    final Map<String, TestValueNameVariant> results= App.getInstance()
                            .getDatabaseManager()
                            .daos()
                            .getTestValueNameVariantsDao()
                            .getVariantsByGroup(groupId, locale);

                    final List<TestValueNameVariant> values = new ArrayList<>(results.values());
                    // Collections.sort is stable, so variants with equal order keep the order they
                    // had in the map's values.
                    Collections.sort(values, new Comparator<TestValueNameVariant>() {
                        @Override
                        public int compare(TestValueNameVariant o1, TestValueNameVariant o2) {
                            if(o1.getOrder() > o2.getOrder()){
                                return 1;
                            } else if(o1.getOrder() < o2.getOrder()) {
                                return -1;
                            } else {
                                return 0;
                            }
                        }
                    });

                    // The values were copied into the list above, so clearing the map leaves the
                    // sorted list intact.
                    results.clear();

                    // Variants are matched to parameters by the same int group id used in the
                    // first stage; a variant with no matching parameter is dropped. Since the list
                    // is sorted, each parameter's variants end up in ascending order.
                    for(TestValueNameVariant item : values){
                        NewTestParameterData testParameterData = tests.get(
                                item.getGroupId()
                        );
                        if(testParameterData != null){

                            List<TestValueNameVariant> variants = testParameterData.getVariants();

                            if(variants == null){
                                variants = new ArrayList<>();
                                testParameterData.setVariants(variants);
                            }

                            variants.add(item);
                        }
                    }

                    values.clear();

                }

                return tests;
            }
        }).map(new Function<SparseArray<NewTestParameterData>, NewTestData>() {
            @Override
            public NewTestData apply(SparseArray<NewTestParameterData> groupNames) throws Exception {


                NewTestData data = new NewTestData();
                TestValueNameGroup group = App.getInstance()
                        .getDatabaseManager()
                        .daos()
                        .getTestValueNameGroupDao()
                        .getGroup(groupId, locale);
                data.setGroupId(groupId);
                data.setName(group.getName());
                data.setGroupOrder(group.getOrder());
                // The form starts dated now; the activity's date picker can replace it.
                data.setDate(DateTime.now());

                if (groupNames.size() > 0) {
                    for (int index = 0; index < groupNames.size(); index++) {
                        final NewTestParameterData newTestParameterData = groupNames.get(groupNames.keyAt(index));
                        data.add(newTestParameterData);
                        final List<TestValueName> testValueNames = newTestParameterData.getTestValueNames();
                        if(testValueNames != null) {

                            // Sorts in place, so the parameter's own list takes the new order.
                            Collections.sort(testValueNames, TestUtils.TEST_VALUE_NAME_COMPARATOR);

                            // The position is computed after sorting, so it indexes the sorted
                            // list.
                            final int newPosition = TestUtils.calculateSelectedMeasurePosition(testValueNames);

                            // The guard keeps get from running on an empty list, but the position
                            // is still stored below.
                            if(testValueNames.size() > 0) {
                                newTestParameterData.setSelectedTestValueNameId(
                                        testValueNames.get(newPosition).getServerId()
                                );
                            }

                            newTestParameterData.setSelectedMeasurePosition(newPosition);

                        }
                    }
                }

                // Fixes the final order of parameters, whatever the ascending-key order in which
                // they were added.
                data.sort(TestUtils.NEW_TEST_PARAMETER_DATA_COMPARATOR);

                return data;
            }
        });
    }

}
