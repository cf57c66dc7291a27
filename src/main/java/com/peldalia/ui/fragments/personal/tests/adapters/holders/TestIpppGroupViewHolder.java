/*
 * Group row that shows six IpppTestView items, one per test type, instead of expandable children.
 * setGroupData maps each child parameter to a view through its order value and sets name, state,
 * date and ids. The views call back into this holder, which forwards add and history clicks to the
 * listener and, on an item click, opens that view and closes the others.
 */
package com.peldalia.ui.fragments.personal.tests.adapters.holders;

import android.view.View;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.peldalia.R;
import com.peldalia.datalayer.models.tests.IpppTestGroupData;
import com.peldalia.datalayer.models.tests.TestGroupData;
import com.peldalia.datalayer.models.tests.TestParameterData;
import com.peldalia.ui.fragments.personal.tests.adapters.TestsAdapter;
import com.peldalia.ui.view.IpppTestView;

public class TestIpppGroupViewHolder extends BaseTestGroupViewHolder implements IpppTestView.OnClickListener{

    @BindView(R.id.ipppHiv)
    IpppTestView ipppHiv;
    @BindView(R.id.ipppSifilis)
    IpppTestView ipppSifilis;
    @BindView(R.id.ipppGonogea)
    IpppTestView ipppGonogea;
    @BindView(R.id.ipppChlamisioz)
    IpppTestView ipppChlamisioz;
    @BindView(R.id.ipppHepaB)
    IpppTestView ipppHepaB;
    @BindView(R.id.ipppHepaC)
    IpppTestView ipppHepaC;

    /**
     * May be null; each forward is guarded.
     */
    private final TestsAdapter.OnItemClickListener mListener;

    public TestIpppGroupViewHolder(View itemView, TestsAdapter.OnItemClickListener listener) {
        super(itemView);
        this.mListener = listener;
        ButterKnife.bind(this, itemView);
        // Each view reports add, history and item clicks to this holder.
        ipppHiv.setClickListener(this);
        ipppSifilis.setClickListener(this);
        ipppGonogea.setClickListener(this);
        ipppChlamisioz.setClickListener(this);
        ipppHepaB.setClickListener(this);
        ipppHepaC.setClickListener(this);
    }

    @Override
    public void setGroupData(TestGroupData groupData) {
        // The cast requires an IpppTestGroupData; any other TestGroupData throws
        // ClassCastException here.
        IpppTestGroupData data = (IpppTestGroupData) groupData;
        for (TestParameterData p : data.getIpppChildList()) {
            // The type comes from the parameter's order value; when getView has no view for it,
            // the parameter is skipped.
            IpppTestView.Type type = IpppTestView.Type.getByOrder(p.getTestValueNameOrder());
            IpppTestView view = getView(type);
            if (view == null) continue;
            view.setType(type);
            view.setName(p.getName());
            // A test value id of 0 means no result yet and gives NEUTRAL, whatever getValueBoolean
            // returns; any other id lets the boolean pick POSITIVE or NEGATIVE.
            boolean hasPositive = p.getTestValueId() != 0;
            IpppTestView.State state = IpppTestView.State.NEUTRAL;
            if (hasPositive) state = p.getValueBoolean() ? IpppTestView.State.POSITIVE : IpppTestView.State.NEGATIVE;
            view.setState(state, p.getLastDate());
            view.setTestValueNameId(p.getTestValueNameId());
            view.setGroupId(p.getGroupId());
        }
        // Unread items are marked read as soon as the group is bound, not on expansion as in the
        // plain group row.
        if (data.getUnreadCount() > 0 && mListener != null) {
            mListener.onGroupRead(data.getGroupId());
        }
    }

    /**
     * Maps each of the six types to its bound view; a type not listed returns null.
     */
    private IpppTestView getView(IpppTestView.Type type){
        switch (type){
            case HIV:
                return ipppHiv;
            case SYPHILIS:
                return ipppSifilis;
            case GONORRHEA:
                return ipppGonogea;
            case CHLAMYDIA:
                return ipppChlamisioz;
            case HEPATITIS_B:
                return ipppHepaB;
            case HEPATITIS_C:
                return ipppHepaC;
        }
        return null;
    }

    @Override
    public void onIpppItemAddClicked(int groupId) {
        if (mListener != null) {
            mListener.onItemAddClicked(groupId);
        }
    }

    @Override
    public void onIpppItemHistoryClicked(int groupId) {
        if (mListener != null) {
            mListener.onHistoryClicked(groupId);
        }
    }

    @Override
    public void onIpppItemClicked(IpppTestView.Type type) {
        // Walks all types so that the clicked type's view is opened and every other opened view is
        // closed; the isOpened checks avoid repeating an open or a close.
        IpppTestView view;
        for (IpppTestView.Type t : IpppTestView.Type.values()) {
            view = getView(t);
            if (view == null) continue;
            if (t.equals(type)) {
                if (!view.isOpened())
                    view.open();
            } else {
                if (view.isOpened())
                    view.close();
            }
        }
    }
}
