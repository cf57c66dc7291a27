/*
 * Binds a list of CustomMutation objects to swipeable rows that each show a name with edit and
 * delete buttons, and forwards button taps to a single listener. The fragment supplies the
 * listener through setCustomMutationItemClickListener and the data through setMutations. Each view
 * holder copies the listener when it is created, so the listener has to be set before the first
 * rows are built.
 */
package com.peldalia.ui.activities.mutations.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.peldalia.R;
import com.peldalia.datalayer.models.mutations.CustomMutation;
import com.peldalia.ui.utils.BaseSwipeViewHolder;

import java.util.List;

/**
 * Adapter class for creating view for Personal custom mutations.
 */
public class CustomMutationAdapter extends RecyclerView.Adapter<CustomMutationAdapter.CustomMutationViewHolder> {
    private LayoutInflater                   mLayoutInflater;
    /**
     * Null until setMutations is first called; getItemCount reports 0 in that state, so no row is
     * bound.
     */
    private List<CustomMutation>             mCustomMutations;
    private CustomMutationItemClickListener  mCustomMutationItemClickListener;

    public interface CustomMutationItemClickListener {
        void onItemDeleteClicked(long mutationId);

        void onItemEditClicked(long mutationId, String name);
    }

    public CustomMutationAdapter(Context context) {
        this.mLayoutInflater = LayoutInflater.from(context);
    }

    /**
     * Holders keep the listener passed at creation, so a later call affects only holders created
     * afterwards.
     */
    public void setCustomMutationItemClickListener(CustomMutationItemClickListener customMutationItemClickListener) {
        mCustomMutationItemClickListener = customMutationItemClickListener;
    }

    @Override
    public CustomMutationViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View currentView = mLayoutInflater.inflate(R.layout.custom_mutation_list_item_layout, parent, false);

        return new CustomMutationViewHolder(currentView, mCustomMutationItemClickListener);
    }

    @Override
    public void onBindViewHolder(CustomMutationViewHolder holder, int position) {
        // close() is called before rebinding so a recycled holder is reset before it shows another
        // mutation.
        holder.close();

        CustomMutation data = getItem(position);
        // The id is kept in the holder because the row shows only the name, and callbacks need the
        // id.
        holder.setId(data.getId());
        holder.setName(data.getName());
    }

    /**
     * Gets the data item associated with the specified position in the data set.
     *
     * @param position Position of the item whose data we want within the adapter's data set.
     * @return The data at the specified position.
     */
    public CustomMutation getItem(int position) {
        // Only positions below getItemCount are requested by RecyclerView, so the list is non-null
        // whenever this runs.
        return mCustomMutations.get(position);
    }

    @Override
    public int getItemCount() {
        return mCustomMutations != null ? mCustomMutations.size() : 0;
    }

    /**
     * Sets mutations to adapter.
     *
     * @param customMutations - custom mutations list.
     */
    public void setMutations(List<CustomMutation> customMutations) {
        // The previous list object is emptied before the new reference is stored, and then every
        // row is redrawn.
        if (mCustomMutations != null) {
            mCustomMutations.clear();
        }

        this.mCustomMutations = customMutations;
        notifyDataSetChanged();
    }

    public class CustomMutationViewHolder extends BaseSwipeViewHolder implements View.OnClickListener {
        private CustomMutationItemClickListener mListener;
        /**
         * Callbacks are sent only when mId is 0 or greater.
         */
        private long                            mId;
        private TextView                        mName;

        public CustomMutationViewHolder(View itemView, CustomMutationItemClickListener customMutationItemClickListener) {
            super(itemView);
            mListener = customMutationItemClickListener;
            mName = itemView.findViewById(R.id.tvMutationName);

            View editButton = itemView.findViewById(R.id.btnEdit);
            editButton.setOnClickListener(this);

            View deleteButton = itemView.findViewById(R.id.btnDelete);
            deleteButton.setOnClickListener(this);
        }

        public void setId(long id) {
            this.mId = id;
        }

        public void setName(String name) {
            mName.setText(name);
        }

        @Override
        public void onClick(View v) {
            // Both buttons share one handler and are told apart by view id; delete closes the row
            // at once, while edit closes it with animation.
            switch (v.getId()) {
            case R.id.btnDelete:
                if (mListener != null && mId >= 0) {
                    mListener.onItemDeleteClicked(mId);
                }
                close();
                break;

            case R.id.btnEdit:
                if (mListener != null && mId >= 0) {
                    // The name sent to the edit screen is read from the TextView, which holds the
                    // value last bound by setName.
                    mListener.onItemEditClicked(mId, mName.getText().toString());
                }
                closeAnimated();
                break;
            }
        }
    }
}
