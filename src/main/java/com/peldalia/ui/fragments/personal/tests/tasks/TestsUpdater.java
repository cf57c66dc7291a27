/*
 * Builds, on the computation scheduler, the sorted list of test groups with their parameters for
 * one login and locale, and rebuilds it each time update() is called. A BehaviorSubject holding a
 * dummy object drives a chain of map stages. The stages collect name records into a map keyed by
 * server id, merge the latest recorded values, add user-level entries, and turn choice answers
 * into display text. They then place parameters into groups, attach unread counts and sort. Each
 * stage consumes the previous stage's map or list, so their order matters.
 */
package com.peldalia.ui.fragments.personal.tests.tasks;

import android.util.Pair;

import com.peldalia.App;
import com.peldalia.datalayer.database.daos.tests.TestValueNameVariantsDao;
import com.peldalia.datalayer.models.mutations.CustomMutation;
import com.peldalia.datalayer.models.resistance.ResistanceData;
import com.peldalia.datalayer.models.roles.LocalUser;
import com.peldalia.datalayer.models.tests.IpppTestGroupData;
import com.peldalia.datalayer.models.tests.TestGroupData;
import com.peldalia.datalayer.models.tests.TestParameterData;
import com.peldalia.datalayer.models.tests.TestValueName;
import com.peldalia.datalayer.models.tests.TestValueNameGroup;
import com.peldalia.datalayer.models.tests.TestValueNameVariant;
import com.peldalia.datalayer.models.tests.UserParameterData;
import com.peldalia.utils.ArrayUtils;

import io.reactivex.Observable;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;
import io.reactivex.subjects.BehaviorSubject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class TestsUpdater {
    private String mLocale;
    /**
     * Trigger stream whose emitted value is ignored; only the emission matters. Being a
     * BehaviorSubject, it replays the latest trigger to a new subscriber, so that subscriber gets
     * a result at once.
     */
    private BehaviorSubject<Object> mSubject;
    private Observable<List<TestGroupData>> mObservable;
    private String mLogin;

    /**
     * Pushes a new trigger so every current subscriber reruns the whole chain against the current
     * database contents.
     */
    public void update() {
        mSubject.onNext(new Object());
    }

    /**
     * Each subscription runs its own copy of the map chain, so two subscribers cause two sets of
     * database reads per trigger.
     */
    public Observable<List<TestGroupData>> getObservable() {
        return mObservable;
    }

    /**
     * A group whose order equals this value is built as an IpppTestGroupData instead of a plain
     * TestGroupData.
     */
    private static final int IPPP_ORDER = 1;

    /**
     * Sorts groups ascending by order; equal orders compare as equal, and because Collections.sort
     * is stable they keep the iteration order of the map values.
     */
    private final Comparator<TestGroupData> mGroupDataComparator = new Comparator<TestGroupData>() {
        @Override
        public int compare(TestGroupData o1, TestGroupData o2) {
            if (o1.getOrder() > o2.getOrder()) {
                return 1;
            } else if (o1.getOrder() < o2.getOrder()) {
                return -1;
            } else {
                return 0;
            }
        }
    };

    /**
     * Sorts parameters ascending by name order, then by name with null names first. For example,
     * orders 2 and 1 sort as 1, 2, and two entries of order 3 named null and "B" put the null one
     * first.
     */
    private final Comparator<TestParameterData> mTestParameterDataComparator =
            new Comparator<TestParameterData>() {
                @Override
                public int compare(TestParameterData o1, TestParameterData o2) {
                    if (o1.getTestValueNameOrder() > o2.getTestValueNameOrder()) {
                        return 1;
                    } else if (o1.getTestValueNameOrder() < o2.getTestValueNameOrder()) {
                        return -1;
                    } else {
                        if (o1.getName() == null) {
                            return o2.getName() == null ? 0 : -1;
                        } else {
                            if (o2.getName() == null) {
                                return 1;
                            }
                            return o1.getName().compareTo(o2.getName());
                        }
                    }
                }
            };

    public TestsUpdater(String login, String locale) {
        // Seeded with a value so the chain fires for the first subscriber without waiting for
        // update().
        mSubject = BehaviorSubject.createDefault(new Object());
        this.mLocale = locale;
        this.mLogin = login;

        // observeOn moves every stage and the final emission onto the computation scheduler, so
        // subscribers that touch views must switch threads themselves.
        mObservable = mSubject
                .subscribeOn(Schedulers.computation())
                .observeOn(Schedulers.computation())
                .map(new Function<Object, Map<String, TestParameterData>>() {
                    @Override
                    public Map<String, TestParameterData> apply(Object o) throws Exception {
                        Map<String, TestParameterData> result = new HashMap<>();

                        List<TestValueName> testValueNames =
                                App.getInstance().getDatabaseManager().daos().getTestValuesNameDao()
                                        .getIpppTestValueNames(mLocale);
                        for (TestValueName testValueName : testValueNames) {
                            String key = testValueName.getServerId();
                            TestParameterData parameterData = new TestParameterData();
                            parameterData.setName(testValueName.getName());
                            parameterData.setTestValueNameId(key);
                            parameterData.setRatio(testValueName.getRatio());
                            parameterData.setType(testValueName.getType());
                            parameterData.setTestValueGroupId(testValueName.getTestValueNameGroupId());
                            parameterData.setMeasure(testValueName.getMeasure());
                            parameterData.setTestValueNameOrder(testValueName.getTestValueNameOrder());
                            parameterData.setGroupId(testValueName.getGroupId());
                            result.put(key, parameterData);
                        }
                        testValueNames.clear();

                        return result;
                    }
                })
                .map(new Function<Map<String, TestParameterData>, Map<String, TestParameterData>>() {
                    @Override
                    public Map<String, TestParameterData> apply(Map<String, TestParameterData> stringTestParameterDataMap) throws Exception {
                        int key = 0;
                        List<TestParameterData> testValues =
                                App.getInstance().getDatabaseManager().daos().getTestValuesDao()
                                        .getLastTestValues(mLocale);
                        for (TestParameterData testValue : testValues) {
                            String id = testValue.getTestValueNameId();
                            // A value with no name id is stored under a counter key, so two such
                            // values land under "0" and "1".
                            if (id == null) {
                                stringTestParameterDataMap.put(Integer.toString(key++), testValue);
                            } else {
                                TestParameterData mappedValue = stringTestParameterDataMap.get(id);
                                if (mappedValue != null) {
                                    mappedValue.setValueBoolean(testValue.getValueBoolean());
                                    mappedValue.setValue(testValue.getValue());
                                    mappedValue.setValueString(testValue.getValueString());
                                    mappedValue.setTestValueId(testValue.getTestValueId());
                                    mappedValue.setMeasure(testValue.getMeasure());
                                    mappedValue.setLastDate(testValue.getLastDate());
                                } else {
                                    stringTestParameterDataMap.put(id, testValue);
                                }
                            }
                        }

                        return stringTestParameterDataMap;
                    }
                })
                .map(new Function<Map<String, TestParameterData>, Map<String, TestParameterData>>() {
                    @Override
                    public Map<String, TestParameterData> apply(Map<String, TestParameterData> stringTestParameterDataMap) throws Exception {
                        List<TestValueName> localUserNames = App.getInstance().getDatabaseManager().daos()
                                .getTestValuesNameDao().getLocalUserNames(mLocale);
                        if (localUserNames.size() > 0) {
                            LocalUser user = App.getInstance().getDatabaseManager().daos()
                                    .getLocalUserDao().getByLogin(mLogin);
                            if (user != null) {
                                for (TestValueName localUserName : localUserNames) {
                                    UserParameterData data = null;
                                    TestValueName.Type type = localUserName.getType();
                                    switch (type) {
                                        case TEST_FOR_TROPISM:
                                            LocalUser.TropismTest tropism = user.getTropismTest();
                                            data = new UserParameterData();
                                            data.setSelectedTropismTest(tropism);
                                            break;
                                        case ABAKAVIR_HYPERSENSITIVITY_TEST:
                                            LocalUser.AbacavirTest abacavir = user.getAbacavirTest();
                                            data = new UserParameterData();
                                            data.setSelectedAbacavirTest(abacavir);
                                            break;
                                        case ARV_RESISTANCE_TEST:
                                            List<ResistanceData> selectedResistances = App.getInstance().getDatabaseManager().daos()
                                                    .getResistanceDao().getResistances(mLocale);
                                            data = new UserParameterData();
                                            data.setSelectedResistances(selectedResistances);
                                            break;
                                        case CUSTOM_MUTATIONS:
                                            List<CustomMutation> selectedCustomMutations = App.getInstance().getDatabaseManager().daos()
                                                    .getCustomMutationsDao().getMutations();
                                            data = new UserParameterData();
                                            data.setSelectedCustomMutations(selectedCustomMutations);
                                            break;
                                    }

                                    if (data != null) {
                                        data.setType(type);
                                        data.setName(localUserName.getName());
                                        data.setGroupId(localUserName.getGroupId());
                                        data.setTestValueGroupId(localUserName.getTestValueNameGroupId());
                                        data.setTestValueNameOrder(localUserName.getTestValueNameOrder());
                                        // Stored under the record's server id, replacing any entry
                                        // already held under that key by the earlier stages.
                                        stringTestParameterDataMap.put(localUserName.getServerId(), data);
                                    }
                                }
                            }
                        }

                        return stringTestParameterDataMap;
                    }
                })
                .map(new Function<Map<String, TestParameterData>, List<TestParameterData>>() {
                    @Override
                    public List<TestParameterData> apply(Map<String, TestParameterData> parameterDataMap) throws Exception {
                        TestValueNameVariantsDao dao = App.getInstance().getDatabaseManager()
                                .daos().getTestValueNameVariantsDao();
                        Iterator<Map.Entry<String, TestParameterData>> iterator =
                                parameterDataMap.entrySet().iterator();
                        while (iterator.hasNext()) {
                            TestParameterData parameterData = iterator.next().getValue();
                            TestValueName.Type type = parameterData.getType();

                            if (type.equals(TestValueName.Type.SINGLE_CHOICE_VALUE) ||
                                    type.equals(TestValueName.Type.MULTIPLE_CHOICE_VALUE)) {
                                String ids = parameterData.getValueString();
                                // A choice entry with no answer is dropped, and removing through
                                // the iterator is what allows deleting while the map is being
                                // iterated.
                                if (ids == null) {
                                    iterator.remove();
                                    continue;
                                }
                                List<String> serverIds = ArrayUtils.stringToList(ids);
                                List<TestValueNameVariant> variants =
                                        dao.getVariantsByIds(serverIds, locale);
                                // If no variant matches, the selected variant value stays unset
                                // but the entry is kept.
                                if (variants.size() > 0) {
                                    // Single choice takes the first variant. Multiple choice joins
                                    // all variants with newlines, so values A, B and C give
                                    // "A\nB\nC" with no trailing newline.
                                    if (type.equals(TestValueName.Type.SINGLE_CHOICE_VALUE)) {
                                        parameterData.setSelectedVariantValue(variants.get(0).getValue());
                                    } else {
                                        StringBuilder variantsValue = new StringBuilder();
                                        for (int i = 0; i < variants.size(); ++i) {
                                            variantsValue.append(variants.get(i).getValue());
                                            if (i != variants.size() - 1) {
                                                variantsValue.append("\n");
                                            }
                                        }
                                        parameterData.setSelectedVariantValue(variantsValue.toString());
                                    }
                                }
                                variants.clear();
                            }
                        }

                        // The values are copied into a new list first, so clearing the map
                        // afterwards leaves the result intact.
                        List<TestParameterData> result = new ArrayList<>(parameterDataMap.values());
                        parameterDataMap.clear();

                        return result;
                    }
                })
                .map(new Function<List<TestParameterData>, Map<String, TestGroupData>>() {
                    @Override
                    public Map<String, TestGroupData> apply(List<TestParameterData> testParameterData) throws Exception {
                        List<TestValueNameGroup> groups =
                                App.getInstance().getDatabaseManager().daos().getTestValueNameGroupDao()
                                        .getTestGroupsList(mLocale);
                        Map<String, TestGroupData> groupResult = new HashMap<>();
                        for (TestValueNameGroup group : groups) {
                            String groupId = group.getServerId();
                            // A group becomes an Ippp group only by its order being equal to
                            // IPPP_ORDER; its name and id play no part.
                            TestGroupData testGroupData = (group.getOrder() == IPPP_ORDER) ?
                                    new IpppTestGroupData() : new TestGroupData();

                            if (!(testGroupData instanceof IpppTestGroupData)) {
                                // Non-Ippp groups that allow mass creation get an add-button
                                // entry. Its order of Integer.MAX_VALUE makes the parameter
                                // comparator place it after entries with lower orders.
                                if (!group.isNoMassCreation()) {
                                    TestParameterData addButton = new TestParameterData();
                                    addButton.setAddButton(true);
                                    addButton.setTestValueGroupId(groupId);
                                    addButton.setTestValueNameOrder(Integer.MAX_VALUE);
                                    testGroupData.getChildList().add(addButton);
                                }
                            }
                            testGroupData.setNoMassCreation(group.isNoMassCreation());
                            testGroupData.setGroupId(groupId);
                            testGroupData.setName(group.getName());
                            testGroupData.setOrder(group.getOrder());
                            groupResult.put(groupId, testGroupData);
                        }
                        for (TestParameterData parameterData : testParameterData) {
                            TestGroupData testGroupData =
                                    groupResult.get(parameterData.getTestValueGroupId());
                            // A parameter whose group id matches no group record is left out of
                            // the result.
                            if (testGroupData == null) {
                                continue;
                            }

                            // Ippp groups keep their parameters in a separate list, which the
                            // final sort does not touch.
                            if (testGroupData instanceof IpppTestGroupData) {
                                ((IpppTestGroupData) testGroupData).getIpppChildList().add(parameterData);
                            } else {
                                testGroupData.addParameter(parameterData);
                            }
                        }
                        return groupResult;
                    }
                })
                .map(new Function<Map<String, TestGroupData>, Map<String, TestGroupData>>() {
                    @Override
                    public Map<String, TestGroupData> apply(Map<String, TestGroupData> groupDataMap)
                            throws Exception {
                        List<Pair<String, Integer>> unreadCount = App.getInstance().getDatabaseManager().daos()
                                .getTestsDao().getUnreadCountTestsForGroups();
                        for (Pair<String, Integer> pair : unreadCount) {
                            String groupId = pair.first;
                            int unreadValuesCount = pair.second;

                            TestGroupData group = groupDataMap.get(groupId);
                            if (group != null) {
                                group.setUnreadCount(unreadValuesCount);
                            }
                        }
                        unreadCount.clear();
                        return groupDataMap;
                    }
                })
                .map(new Function<Map<String, TestGroupData>, List<TestGroupData>>() {
                    @Override
                    public List<TestGroupData> apply(Map<String, TestGroupData> groupDataMap)
                            throws Exception {
                        List<TestGroupData> groups = new ArrayList<>(groupDataMap.values());
                        Collections.sort(groups, mGroupDataComparator);
                        for (TestGroupData groupData : groups) {
                            Collections.sort(groupData.getChildList(), mTestParameterDataComparator);
                        }
                        return groups;
                    }
                });
    }
}
