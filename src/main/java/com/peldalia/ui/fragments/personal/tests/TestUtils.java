/*
 * Static helpers for sorting test value names and new test parameters by their order, and for
 * picking a position in a list of test value names.
 */
package com.peldalia.ui.fragments.personal.tests;

import com.peldalia.datalayer.models.tests.NewTestParameterData;
import com.peldalia.datalayer.models.tests.TestValueName;

import java.util.Comparator;
import java.util.List;

public class TestUtils {

    /**
     * Sorts by getOrder ascending. Equal orders compare as 0, so a stable sort such as
     * Collections.sort keeps their input order.
     */
    public static final Comparator<TestValueName> TEST_VALUE_NAME_COMPARATOR = new Comparator<TestValueName>() {
        @Override
        public int compare(TestValueName lhs, TestValueName rhs) {
            if (lhs.getOrder() > rhs.getOrder()) {
                return 1;
            } else if (lhs.getOrder() < rhs.getOrder()) {
                return -1;
            } else {
                return 0;
            }
        }
    };

    /**
     * Sorts by value-name order and breaks ties by name. For example, orders 1 and 2 put order 1
     * first, and two entries with order 3 follow case-sensitive String order, where "Z" comes
     * before "a".
     */
    public static final Comparator<NewTestParameterData> NEW_TEST_PARAMETER_DATA_COMPARATOR = new Comparator<NewTestParameterData>() {
        @Override
        public int compare(NewTestParameterData lhs, NewTestParameterData rhs) {
            if (lhs.getTestValueNameOrder() > rhs.getTestValueNameOrder()) {
                return 1;
            } else if (lhs.getTestValueNameOrder() < rhs.getTestValueNameOrder()) {
                return -1;
            } else {
                return lhs.getName().compareTo(rhs.getName());
            }
        }
    };

    /**
     * Returns the index of the first item whose server id equals serverId, or 0 when none matches,
     * so an unknown id selects the first item. serverId must not be null.
     */
    public static int getTestValueNamePosition(List<TestValueName> list, String serverId) {
        for (int i = 0; i < list.size(); i++) {
            if (serverId.equals(list.get(i).getServerId())) {
                return i;
            }
        }
        return 0;
    }

    /**
     * Returns the index of the first item that is custom-default or default. For example, [plain,
     * default, custom-default] gives 1. A null list, an empty list or a list with no such item
     * gives 0.
     */
    public static int calculateSelectedMeasurePosition(List<TestValueName> list) {
        if (list == null) return 0;
        int res = 0;
        int i = 0;
        for (TestValueName item : list) {
            if (item.isCustomDefault() || (item.isDefault() && !item.isCustomDefault())) {
                res = i;
                break;
            }
            i++;
        }
        return res;
    }
}
