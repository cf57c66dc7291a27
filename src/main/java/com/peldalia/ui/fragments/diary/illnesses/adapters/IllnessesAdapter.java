/*
 * Backs a RecyclerView list of illnesses, inflating one swipeable row per entry and showing the
 * illness name in it. setIllnesses swaps in the data and forces a full rebind. Each row's holder
 * keeps the id bound to it and forwards taps on its edit and delete buttons to the listener. That
 * listener must be set through setIllnessesItemClickListener before rows are created, because
 * onCreateViewHolder hands the current reference to each new holder and the holder never reads the
 * field again.
 */
package com.peldalia.ui.fragments.diary.illnesses.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.peldalia.R;
import com.peldalia.datalayer.models.illnesses.Illness;
import com.peldalia.ui.utils.BaseSwipeViewHolder;

import java.util.List;

public class IllnessesAdapter extends RecyclerView.Adapter<IllnessesAdapter.IllnessesViewHolder> {

    /**
     * Null until setIllnesses is first called; getItemCount reports zero then, so getItem is never
     * reached with a null list.
     */
    private List<Illness> mIllnesses;
    private IllnessesItemClickListener mIllnessesItemClickListener;
    private LayoutInflater mLayoutInflater;

    public IllnessesAdapter(Context context) {
        mLayoutInflater = LayoutInflater.from(context);
    }

    public void setIllnessesItemClickListener(IllnessesItemClickListener illnessesItemClickListener) {
        mIllnessesItemClickListener = illnessesItemClickListener;
    }

    @Override
    public IllnessesViewHolder onCreateViewHolder(final ViewGroup parent, final int viewType) {
        final View view = mLayoutInflater.inflate(R.layout.ilnesses_list_item_layout, parent, false);
        return new IllnessesViewHolder(view, mIllnessesItemClickListener);
    }

    @Override
    public void onBindViewHolder(final IllnessesViewHolder holder, final int position) {
        // Holders are reused across positions, so close() runs before the new row's id and name
        // are set.
        holder.close();
        final Illness item = getItem(position);
        holder.setId(item.getId());
        holder.setName(item.getName());
    }

    private Illness getItem(int position) {
        return mIllnesses.get(position);
    }

    @Override
    public int getItemCount() {
        return mIllnesses == null ? 0 : mIllnesses.size();
    }

    public void setIllnesses(List<Illness> illnesses) {
        // The previously held list object is emptied in place before the reference is replaced.
        if (mIllnesses != null) {
            mIllnesses.clear();
        }
        mIllnesses = illnesses;
        // A full refresh is used because the old and new lists are not compared.
        notifyDataSetChanged();
    }

    public class IllnessesViewHolder extends BaseSwipeViewHolder implements View.OnClickListener {

        private IllnessesItemClickListener mListener;
        private TextView mName;
        /**
         * Starts at 0 and is overwritten on every bind.
         */
        private long mId;

        public IllnessesViewHolder(View itemView, IllnessesItemClickListener listener) {
            super(itemView);
            mListener = listener;
            mName = (TextView) itemView.findViewById(R.id.tvMutationName);
            itemView.findViewById(R.id.btnEdit).setOnClickListener(this);
            itemView.findViewById(R.id.btnDelete).setOnClickListener(this);
        }

        public void setId(long id) {
            mId = id;
        }

        public void setName(String name) {
            mName.setText(name);
        }

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.btnEdit:
                    // Callbacks fire only for a non-negative id and a non-null listener, but the
                    // row closes either way. The edit callback also passes the name currently
                    // shown in the row.
                    if (mListener != null && mId >= 0) {
                        mListener.onItemEditClicked(mId, mName.getText().toString());
                    }
                    // Edit closes the row with animation, while delete closes it immediately.
                    closeAnimated();
                    break;

                case R.id.btnDelete:
                    if (mListener != null && mId >= 0) {
                        mListener.onItemDeleteClicked(mId);
                    }
                    close();
                    break;
            }
        }
    }


    public interface IllnessesItemClickListener {
        void onItemEditClicked(long id, String name);

        void onItemDeleteClicked(long id);
    }
}
