/*
 * Collects the parameters of one test being entered in an ordered list, together with its date,
 * group, name and order, and checks them before use. Callers add, remove, sort and mark entries by
 * list index. validate walks the list and reports the first failing custom parameter as an
 * ErrorStatus holding the error and that index, which setError can then attach to the entry.
 */
package com.peldalia.datalayer.models.tests;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.joda.time.DateTime;

public class NewTestData {

    private List<NewTestParameterData> mParameters = new ArrayList<>();
    private long mId;
    private DateTime mDate;
    private String mGroupId;
    private String mName;
    private boolean mIsNew;
    private int mGroupOrder;

    public NewTestData() {
        // The date defaults to the moment of construction until setDate replaces it.
        mDate = DateTime.now();
    }

    public DateTime getDate() {
        return mDate;
    }

    public void setDate(DateTime date) {
        mDate = date;
    }

    public void add(NewTestParameterData parameter) {
        mParameters.add(parameter);
    }

    /**
     * Shifts later entries down, so indexes held by callers, including an ErrorStatus position,
     * are stale afterwards; an out-of-range index throws.
     */
    public void remove(int index) {
        mParameters.remove(index);
    }

    public NewTestParameterData get(int index) {
        return mParameters.get(index);
    }

    public int getSize() {
        return mParameters.size();
    }

    /**
     * Sorts the list in place, which also changes what each index refers to.
     */
    public void sort(Comparator<NewTestParameterData> comparator) {
        Collections.sort(mParameters, comparator);
    }

    public void setIsInitialized(int index, boolean value) {
        mParameters.get(index).setInitialized(value);
    }

    public void setError(NewTestParameterData.Error error, int index) {
        mParameters.get(index).setError(error);
    }

    public void clear() {
        mParameters.clear();
    }

    /**
     * Checks only custom parameters, in list order, testing name, then value, then measure, and
     * stops at the first failure. For example, [standard, custom named X not initialized] returns
     * EMPTY_VALUE at position 1, because index counts every entry, not only custom ones. A failing
     * entry's own error is left unchanged here, while a passing custom entry has its error cleared
     * to null. An empty list returns ALL_OK with position -1.
     */
    public ErrorStatus validate() {
        int index = 0;
        for (NewTestParameterData parameter : mParameters) {

            if (parameter.isCustom()) {
                if (!validateCustomName(parameter)) {
                    return new ErrorStatus(NewTestParameterData.Error.EMPTY_NAME, index);
                }
                if (!validateCustomValue(parameter)) {
                    return new ErrorStatus(NewTestParameterData.Error.EMPTY_VALUE, index);
                }
                if (!validateCustomMeasure(parameter)) {
                    return new ErrorStatus(NewTestParameterData.Error.EMPTY_MEASURE, index);
                }
                parameter.setError(null);
            }
            index++;
        }
        return new ErrorStatus(NewTestParameterData.Error.ALL_OK, -1);

    }

    private static boolean validateCustomName(NewTestParameterData parameter) {
        return parameter.getCustomName() != null && !parameter.getCustomName().isEmpty();
    }

    private static boolean validateCustomValue(NewTestParameterData parameter) {
        // Inside validate the name has already passed as non-empty, so this check passes only when
        // the parameter is initialized.
        return parameter.getCustomName() == null || parameter.getCustomName().isEmpty() || parameter.isInitialized();
    }

    private static boolean validateCustomMeasure(NewTestParameterData parameter) {
        return parameter.getCustomMeasure() != null && !parameter.getCustomMeasure().isEmpty();

    }

    public String getGroupId() {
        return mGroupId;
    }

    public void setGroupId(String groupId) {
        mGroupId = groupId;
    }

    public String getName() {
        return mName;
    }

    public void setName(String name) {
        mName = name;
    }

    public int getGroupOrder() {
        return mGroupOrder;
    }

    public void setGroupOrder(int groupOrder) {
        mGroupOrder = groupOrder;
    }

    public long getId() {
        return mId;
    }

    public void setId(long id) {
        mId = id;
    }

    public boolean isNew() {
        return mIsNew;
    }

    public void setNew(boolean isNew) {
        mIsNew = isNew;
    }

    /**
     * Returns true as soon as any entry is initialized, and false for an empty list.
     */
    public boolean hasInitialized() {
        for (NewTestParameterData parameter : mParameters) {
            if (parameter.isInitialized()) {
                return true;
            }
        }
        return false;
    }

    public static class ErrorStatus {

        private NewTestParameterData.Error mError;
        private int position;

        public ErrorStatus(NewTestParameterData.Error error, int position) {
            mError = error;
            this.position = position;
        }

        public NewTestParameterData.Error getError() {
            return mError;
        }

        public int getPosition() {
            return position;
        }
    }

}
