/*
 * Shows a list of HelpItem objects in a RecyclerView, inflating help_item_layout for each row. The
 * adapter registers itself as every row's listener, turning a clicked position back into its
 * HelpItem before handing it to the outside listener. The list is only ever replaced as a whole
 * through setHelpItems, which redraws all rows.
 */
package com.peldalia.ui.activities.help.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.peldalia.R;
import com.peldalia.datalayer.models.help.HelpItem;

import java.util.List;

public class HelpItemsAdapter extends RecyclerView.Adapter<HelpItemViewHolder> implements HelpItemViewHolder.HelpItemViewHolderListener {

    public interface OnHelpItemClickedListener {
        void onHelpItemClicked(HelpItem helpItem);
    }

    private OnHelpItemClickedListener mListener;

    private List<HelpItem> mHelpItems;

    private LayoutInflater mInflater;

    public HelpItemsAdapter(Context context) {
        mInflater = LayoutInflater.from(context);
    }

    @Override
    public HelpItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = mInflater.inflate(R.layout.help_item_layout, parent, false);
        return new HelpItemViewHolder(itemView, this);
    }

    @Override
    public void onBindViewHolder(HelpItemViewHolder holder, int position) {
        holder.setItem(getItem(position));
    }

    public HelpItem getItem(int position) {
        // No null check here; it is reached from onBindViewHolder only when getItemCount is above
        // zero, which needs a list.
        return mHelpItems.get(position);
    }

    @Override
    public int getItemCount() {
        // A null list means zero rows, so the adapter can be attached before any data arrives.
        return mHelpItems != null ? mHelpItems.size() : 0;
    }

    @Override
    public void onHelpItemClicked(int position) {
        // Clicks on a position past the end of the current list, for example after a shorter list
        // replaced the old one, are dropped.
        if (mListener != null && mHelpItems != null && mHelpItems.size() > position) {
            mListener.onHelpItemClicked(mHelpItems.get(position));
        }
    }

    public void setHelpItems(List<HelpItem> helpItems) {
        // The earlier list object is emptied in place, so a caller must not keep using a list it
        // handed over; passing the same list again leaves it empty.
        if (this.mHelpItems != null) {
            this.mHelpItems.clear();
        }

        this.mHelpItems = helpItems;
        notifyDataSetChanged();
    }

    public void setListener(OnHelpItemClickedListener listener) {
        this.mListener = listener;
    }
}
