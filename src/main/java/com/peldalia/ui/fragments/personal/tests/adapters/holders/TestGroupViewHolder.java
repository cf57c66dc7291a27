/*
 * Group header row showing the group name, an arrow that follows the expanded state, and a "!"
 * badge when the group has unread items. setGroupData caches the unread count and group id, and
 * onExpansionToggled uses them to report reading and expansion to the listener.
 */
package com.peldalia.ui.fragments.personal.tests.adapters.holders;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.peldalia.R;
import com.peldalia.datalayer.models.tests.TestGroupData;
import com.peldalia.ui.fragments.personal.tests.adapters.TestsAdapter;

public class TestGroupViewHolder extends BaseTestGroupViewHolder {

    @BindView(R.id.tvName)
    TextView tvName;
    @BindView(R.id.imgArrow)
    ImageView imgArrow;
    @BindView(R.id.layCount)
    View layCount;
    @BindView(R.id.tvCount)
    TextView tvCount;

    /**
     * May be null; every call on it is guarded.
     */
    private TestsAdapter.OnItemClickListener mListener;
    private int mCount;
    private String mGroupId;

    public TestGroupViewHolder(View itemView, TestsAdapter.OnItemClickListener listener) {
        super(itemView);
        this.mListener = listener;
        ButterKnife.bind(this, itemView);
    }

    @Override
    public void setGroupData(TestGroupData groupData) {
        tvName.setText(groupData.getName());
        mCount = groupData.getUnreadCount();
        mGroupId = groupData.getGroupId();
        tvCount.setText("!");
        // The badge text is fixed; the count only decides visibility, so a count of 0 or below
        // hides it.
        layCount.setVisibility(mCount > 0 ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onExpansionToggled(boolean expanded) {
        // Reads isExpanded() rather than the expanded argument, so the arrow follows the holder's
        // own state.
        imgArrow.setImageResource(isExpanded() ? R.drawable.ic_drop_up : R.drawable.ic_drop_down);
        if (isExpanded()) {
            if (mListener != null) {
                // Reading is reported only while the cached count is above zero; with a count of 0
                // only onGroupExpanded is sent.
                if (mCount > 0) mListener.onGroupRead(mGroupId);
                mListener.onGroupExpanded(getAdapterPosition(), getParentAdapterPosition());
            }
        }
    }
}
