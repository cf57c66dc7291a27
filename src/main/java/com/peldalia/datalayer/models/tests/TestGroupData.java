/*
 * Holds one collapsible group of test parameters for an expandable RecyclerView. The library asks
 * getChildList for its rows and isInitiallyExpanded for its first state, while the setters carry
 * the group's id, name, order, unread count and no-mass-creation flag.
 */
package com.peldalia.datalayer.models.tests;

import com.bignerdranch.expandablerecyclerview.model.Parent;

import java.util.ArrayList;
import java.util.List;

public class TestGroupData implements Parent<TestParameterData> {

    /**
     * Starts empty so addParameter works without setParameters. setParameters stores the caller's
     * list itself, and later addParameter calls change that same list.
     */
    private List<TestParameterData> mParameters = new ArrayList<>();

    private String mGroupId;
    private String mName;
    private int mOrder;
    private int mUnreadCount;
    private boolean mNoMassCreation;

    public void addParameter(TestParameterData parameter) {
        this.mParameters.add(parameter);
    }

    /**
     * Hash of the group id string, so it throws NullPointerException until a non-null id is set,
     * and two different ids can give the same number.
     */
    public int getIdentifier() {
        return mGroupId.hashCode();
    }

    @Override
    public List<TestParameterData> getChildList() {
        return mParameters;
    }

    @Override
    public boolean isInitiallyExpanded() {
        // Every group starts collapsed.
        return false;
    }

    public void setParameters(List<TestParameterData> parameters) {
        mParameters = parameters;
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

    public int getOrder() {
        return mOrder;
    }

    public void setOrder(int order) {
        mOrder = order;
    }

    public int getUnreadCount() {
        return mUnreadCount;
    }

    public void setUnreadCount(int unreadCount) {
        mUnreadCount = unreadCount;
    }

    public boolean isNoMassCreation() {
        return mNoMassCreation;
    }

    public void setNoMassCreation(boolean noMassCreation) {
        mNoMassCreation = noMassCreation;
    }
}
