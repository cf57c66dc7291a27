/*
 * Backs a single-choice RecyclerView list: subclasses turn each item into label text and into a
 * result Intent, and this class tracks which row carries the check mark. Each row is a
 * ListViewHolder wired to mOnItemClickListener. A tap moves the check and hands
 * getResult(position) to the OnDropDownSelectedListener given to setOnItemSelectedListener.
 * selectedPosition is shared by click handling, setSelectedPosition and binding, with -1 meaning
 * no selection.
 */
package com.peldalia.ui.activities.dropdown.adapters;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.peldalia.R;

import java.util.List;

public abstract class BaseDropDownAdapter<T> extends RecyclerView.Adapter<ListViewHolder> {

    public static final String ENUM_NAME_RESULT_ARG = "enum_name_result_arg";
    public static final String VALUE_RESULT_ARG = "value_result_arg";

    public interface OnDropDownSelectedListener {
        void onSelected(Intent value);
    }

    /**
     * -1 means nothing is checked; the click handler and setSelectedPosition use the >= 0 test to
     * skip notifying a previous row when there is none.
     */
    private int selectedPosition = -1;

    private LayoutInflater mInflater;

    private List<T> mItems;

    private OnDropDownSelectedListener mClickListener;

    private final ListViewHolder.OnItemClickListener mOnItemClickListener = new ListViewHolder.OnItemClickListener() {
        @Override
        public void onItemClicked(int position) {

            // Both the new and the old row are notified so they rebind, one showing and one hiding
            // the check; the rebinding runs later and reads the already-updated field. For
            // example, with row 2 checked, tapping row 5 rebinds rows 5 and 2 and leaves
            // selectedPosition at 5.
            notifyItemChanged(position);
            if (selectedPosition >= 0) {
                notifyItemChanged(selectedPosition);
            }
            selectedPosition = position;

            if (null != mClickListener)
                mClickListener.onSelected(getResult(position));
        }
    };
    private Context mContext;

    public BaseDropDownAdapter(Context context) {
        mInflater = LayoutInflater.from(context);
        mContext = context;
    }

    @Override
    public ListViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = mInflater.inflate(R.layout.drop_down_list_item_layout, parent, false);

        return new ListViewHolder(v, mOnItemClickListener);
    }

    @Override
    public void onBindViewHolder(ListViewHolder holder, int position) {
        holder.setText(getText(mItems.get(position)));
        holder.setCheckVisibility(position == selectedPosition);
    }

    @Override
    public int getItemCount() {
        // Zero rows until setItems has supplied a list.
        return mItems != null ? mItems.size() : 0;
    }

    public int getSelectedPosition() {
        return selectedPosition;
    }

    public void setSelectedPosition(int selectedPosition) {
        notifyItemChanged(selectedPosition);
        if(this.selectedPosition >= 0) {
            notifyItemChanged(this.selectedPosition);
        }
        this.selectedPosition = selectedPosition;
    }

    public List<T> getItems() {
        return mItems;
    }

    public void setOnItemSelectedListener(OnDropDownSelectedListener clickListener) {
        mClickListener = clickListener;
    }

    protected abstract String getText(T t);

    protected abstract int getValue(T t);

    protected abstract Intent getResult(int position);

    public T getItem(int position) {
        return mItems.get(position);
    }

    public Context getContext() {
        return mContext;
    }

    public void setItems(List<T> items) {
        if(mItems != null) {
            mItems.clear();
        }
        mItems = items;
        notifyDataSetChanged();
    }
}
