/*
 * Drives an expandable two-level list on top of the bignerdranch ExpandableRecyclerAdapter:
 * TestGroupData groups are parent rows and the TestParameterData entries in each group's child
 * list are child rows. Each row is mapped to an integer view type, and a layout and holder are
 * built for that type. The data is then bound into the holder. The group at position 0 gets a
 * distinct header layout. One OnItemClickListener goes into both group holders and every child
 * holder except the multiple-choice one. Child binding also derives a divider flag from the
 * child's index within its group.
 */
package com.peldalia.ui.fragments.personal.tests.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.bignerdranch.expandablerecyclerview.ExpandableRecyclerAdapter;
import com.peldalia.R;
import com.peldalia.datalayer.models.tests.TestGroupData;
import com.peldalia.datalayer.models.tests.TestParameterData;
import com.peldalia.datalayer.models.tests.TestValueName;
import com.peldalia.ui.fragments.personal.tests.adapters.holders.BaseSwipeTestParameterViewHolder;
import com.peldalia.ui.fragments.personal.tests.adapters.holders.BaseTestGroupViewHolder;
import com.peldalia.ui.fragments.personal.tests.adapters.holders.BaseTestParameterViewHolder;
import com.peldalia.ui.fragments.personal.tests.adapters.holders.TestGroupViewHolder;
import com.peldalia.ui.fragments.personal.tests.adapters.holders.TestIpppGroupViewHolder;
import com.peldalia.ui.fragments.personal.tests.adapters.holders.accordion.AbakavirHypersensitivityTestValueViewHolder;
import com.peldalia.ui.fragments.personal.tests.adapters.holders.accordion.AddCustomTestViewHolder;
import com.peldalia.ui.fragments.personal.tests.adapters.holders.accordion.ArvResistanceTestValueViewHolder;
import com.peldalia.ui.fragments.personal.tests.adapters.holders.accordion.BooleanValueViewHolder;
import com.peldalia.ui.fragments.personal.tests.adapters.holders.accordion.CustomMutationTestValueViewHolder;
import com.peldalia.ui.fragments.personal.tests.adapters.holders.accordion.FloatBooleanValueViewHolder;
import com.peldalia.ui.fragments.personal.tests.adapters.holders.accordion.FloatValueViewHolder;
import com.peldalia.ui.fragments.personal.tests.adapters.holders.accordion.MultipleChoiceValueViewHolder;
import com.peldalia.ui.fragments.personal.tests.adapters.holders.accordion.SingleChoiceValueViewHolder;
import com.peldalia.ui.fragments.personal.tests.adapters.holders.accordion.TestForTropismValueViewHolder;

import java.util.Collections;
import java.util.List;

public class TestsAdapter extends ExpandableRecyclerAdapter<TestGroupData, TestParameterData,
        BaseTestGroupViewHolder, BaseTestParameterViewHolder> {

    /**
     * IPPP_HEADER_ORDER is a parent position, not a view type. Parent types 0 and 1 never overlap
     * child types 2 to 11, and isParentViewType relies on that to tell group rows from child rows.
     */
    private static final int IPPP_HEADER_ORDER = 0;
    private static final int IPPP_GROUP_PARENT_TYPE = 0;
    private static final int GROUP_PARENT_TYPE = 1;

    private static final int BOOLEAN_VALUE_ITEM_TYPE = 2;
    private static final int FLOAT_VALUE_ITEM_TYPE = 3;
    private static final int FLOAT_BOOLEAN_VALUE_ITEM_TYPE = 4;
    private static final int SINGLE_CHOICE_VALUE_ITEM_TYPE = 5;
    private static final int MULTIPLE_CHOICE_VALUE_ITEM_TYPE = 6;
    private static final int TEST_FOR_TROPISM_ITEM_TYPE = 7;
    private static final int ABAKAVIR_HYPERSENSITIVITY_TEST_ITEM_TYPE = 8;
    private static final int ARV_RESISTANCE_TEST_ITEM_TYPE = 9;
    private static final int CUSTOM_MUTATIONS_ITEM_TYPE = 10;
    private static final int ADD_CUSTOM_TEST_ITEM_TYPE = 11;

    private LayoutInflater mInflater;
    /**
     * Captured by each holder at creation, so setClickListener must be called before rows are
     * first laid out; later calls do not reach holders already made.
     */
    private OnItemClickListener mClickListener;

    public TestsAdapter(final Context context) {
        // Starts with no groups; setGroupsData supplies the real list later.
        super(Collections.<TestGroupData>emptyList());
        mInflater = LayoutInflater.from(context);
    }

    @Override
    public int getParentViewType(int parentCount){
        // The argument is treated as a parent position: only the group at position 0 gets the IPPP
        // header type, and every later group gets the regular one.
        if(parentCount == IPPP_HEADER_ORDER){
            return IPPP_GROUP_PARENT_TYPE;
        }
        else{
            return GROUP_PARENT_TYPE;
        }
    }

    @Override
    public boolean isParentViewType(int viewType){
        // The base adapter uses this to route a view type to onCreateParentViewHolder or
        // onCreateChildViewHolder, so it must accept exactly the two parent codes.
        return (viewType == IPPP_GROUP_PARENT_TYPE) || (viewType == GROUP_PARENT_TYPE);
    }

    @Override
    public int getChildViewType(final int parentPosition, final int childPosition) {

        TestParameterData data = getChild(parentPosition, childPosition);

        // The add-button flag wins over the type: an entry marked as an add button gets
        // ADD_CUSTOM_TEST_ITEM_TYPE whatever its type is.
        if (data.isAddButton()) {
            return ADD_CUSTOM_TEST_ITEM_TYPE;
        }

        switch (data.getType()) {
            case BOOLEAN_VALUE:
                return BOOLEAN_VALUE_ITEM_TYPE;
            case FLOAT_VALUE:
                return FLOAT_VALUE_ITEM_TYPE;
            case FLOAT_BOOLEAN_VALUE:
                return FLOAT_BOOLEAN_VALUE_ITEM_TYPE;
            case SINGLE_CHOICE_VALUE:
                return SINGLE_CHOICE_VALUE_ITEM_TYPE;
            case MULTIPLE_CHOICE_VALUE:
                return MULTIPLE_CHOICE_VALUE_ITEM_TYPE;
            case TEST_FOR_TROPISM:
                return TEST_FOR_TROPISM_ITEM_TYPE;
            case ABAKAVIR_HYPERSENSITIVITY_TEST:
                return ABAKAVIR_HYPERSENSITIVITY_TEST_ITEM_TYPE;
            case ARV_RESISTANCE_TEST:
                return ARV_RESISTANCE_TEST_ITEM_TYPE;
            case CUSTOM_MUTATIONS:
                return CUSTOM_MUTATIONS_ITEM_TYPE;
        }
        // A type not covered above fails here at once instead of producing a row with no holder.
        throw new RuntimeException("Wrong item type");
    }

    @Override
    public BaseTestGroupViewHolder onCreateParentViewHolder(final ViewGroup parentViewGroup, int viewType) {
        View view;
        // Any other parent type than IPPP_GROUP_PARENT_TYPE gets the regular header.
        if(viewType == IPPP_GROUP_PARENT_TYPE){
            view = mInflater.inflate(R.layout.test_ippp_group_header_item_layout, parentViewGroup,
                    false);
            return new TestIpppGroupViewHolder(view, mClickListener);
        }
        else{
            view = mInflater.inflate(R.layout.test_group_header_item_layout, parentViewGroup,
                    false);
            return new TestGroupViewHolder(view, mClickListener);
        }
    }

    @Override
    public BaseTestParameterViewHolder onCreateChildViewHolder(final ViewGroup childViewGroup, final int viewType) {

        View view;
        switch (viewType) {

            case BOOLEAN_VALUE_ITEM_TYPE:
                view = mInflater.inflate(R.layout.test_boolean_value_item_layout, childViewGroup,
                        false);
                return new BooleanValueViewHolder(view, mClickListener);
            case FLOAT_VALUE_ITEM_TYPE:
                view = mInflater.inflate(R.layout.test_float_value_item_layout, childViewGroup,
                        false);
                return new FloatValueViewHolder(view, mClickListener);
            case FLOAT_BOOLEAN_VALUE_ITEM_TYPE:
                view = mInflater.inflate(R.layout.test_float_boolean_value_item_layout, childViewGroup,
                        false);
                return new FloatBooleanValueViewHolder(view, mClickListener);
            case SINGLE_CHOICE_VALUE_ITEM_TYPE:
                view = mInflater.inflate(R.layout.test_single_choice_value_item_layout, childViewGroup,
                        false);
                return new SingleChoiceValueViewHolder(view, mClickListener);
            case MULTIPLE_CHOICE_VALUE_ITEM_TYPE:
                view = mInflater.inflate(R.layout.test_multiple_choice_value_item_layout, childViewGroup,
                        false);
                // This is the only child holder built without the click listener.
                return new MultipleChoiceValueViewHolder(view);
            case TEST_FOR_TROPISM_ITEM_TYPE:
                view = mInflater.inflate(R.layout.test_for_tropism_value_item_layout, childViewGroup,
                        false);
                return new TestForTropismValueViewHolder(view, mClickListener);
            case ABAKAVIR_HYPERSENSITIVITY_TEST_ITEM_TYPE:
                view = mInflater.inflate(R.layout.test_abakavir_hypersensitivity_value_item_layout, childViewGroup,
                        false);
                return new AbakavirHypersensitivityTestValueViewHolder(view, mClickListener);
            case ARV_RESISTANCE_TEST_ITEM_TYPE:
                view = mInflater.inflate(R.layout.test_arv_resistance_value_item_layout, childViewGroup,
                        false);
                return new ArvResistanceTestValueViewHolder(view, mClickListener);
            case CUSTOM_MUTATIONS_ITEM_TYPE:
                view = mInflater.inflate(R.layout.test_custom_mutations_item_layout, childViewGroup,
                        false);
                return new CustomMutationTestValueViewHolder(view, mClickListener);
            case ADD_CUSTOM_TEST_ITEM_TYPE:
                view = mInflater.inflate(R.layout.test_add_custom_item_layout, childViewGroup,
                        false);
                return new AddCustomTestViewHolder(view, mClickListener);
        }

        throw new RuntimeException("Wrong view type");
    }

    @Override
    public void onBindParentViewHolder(final BaseTestGroupViewHolder parentViewHolder, final int parentPosition,
                                       final TestGroupData parent) {

        parentViewHolder.setGroupData(parent);
    }

    @Override
    public void onBindChildViewHolder(final BaseTestParameterViewHolder childViewHolder, final int parentPosition,
                                      final int childPosition, final TestParameterData child) {

        // Holders are recycled, so a swipeable holder is closed first; otherwise swipe state left
        // from the row it showed before could carry over to this one.
        if(childViewHolder instanceof BaseSwipeTestParameterViewHolder){
            ((BaseSwipeTestParameterViewHolder)childViewHolder).close();
        }
        childViewHolder.setTestParameterData(child);
        // The holder's last flag receives the hasDivider result, not isLast, so it is never set in
        // groups marked no-mass-creation.
        childViewHolder.setIsLast(hasDivider(parentPosition, childPosition));
    }

    public TestGroupData getParent(int index) {
        return getParentList().get(index);
    }

    public boolean hasDivider(int parent, int position) {
        // Example: in a group with 5 children (positions 0 to 4) and no-mass-creation off, only
        // position 3 returns true. With fewer than 2 children the target index is negative, so no
        // position matches.
        if (getParent(parent).isNoMassCreation()) {
            return false;
        }
        return position == getParent(parent).getChildList().size() - 2;
    }

    public boolean isLast(int parent, int position) {
        // Same index rule as hasDivider but without the no-mass-creation check: in a 5-child
        // group, position 3 counts as last and position 4 does not.
        return position == getParent(parent).getChildList().size() - 2;
    }

    public boolean isLastParent(int parent) {
        // True only for the final group in the current parent list.
        return parent == getParentList().size() - 1;
    }

    public TestParameterData getChild(int parent, int position) {
        // Indexes straight into the group's child list, so an out-of-range parent or child
        // position throws.
        return getParent(parent).getChildList().get(position);
    }

    public void setGroupsData(final List<TestGroupData> groups) {

        // The current parent list is emptied in place before the new list is installed.
        List<TestGroupData> groupList = getParentList();
        if (groupList != null) {
            groupList.clear();
        }

        // Passing true asks the base adapter to preserve each group's expanded or collapsed state
        // across the swap.
        setParentList(groups, true);
    }

    public void setClickListener(final OnItemClickListener clickListener) {

        mClickListener = clickListener;
    }

    /**
     * One instance is given to both group header holders and to every child holder except the
     * multiple-choice one.
     */
    public interface OnItemClickListener {
        void onCustomItemAddClicked(String groupId, String testId);

        void onCustomItemClicked(String groupId, String testId);

        void onEditClicked(TestValueName.Type type);

        void onGroupAddClicked(String groupId);

        void onGroupExpanded(int parentPosition, int childCount);

        void onGroupRead(String groupId);

        void onHistoryClicked(int position);

        void onItemAddClicked(int position);

        void onItemClicked(int position);
    }
}
