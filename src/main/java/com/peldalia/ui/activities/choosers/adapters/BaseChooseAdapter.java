/*
 * Provides a filterable RecyclerView adapter that the chooser subclasses specialise by supplying
 * row text, optional info lines and availability. setAllItems stores the source list, may append a
 * synthetic "other" entry, and then runs an empty filter. The filter builds a new list of matches,
 * publishes it into the displayed list, and refreshes the view. Each bound row keeps its item, and
 * a click reports that item to the listener only when the row is marked available. Subclasses
 * override the hook methods; the base versions return null or false, except isAvailable, which
 * returns true.
 */
package com.peldalia.ui.activities.choosers.adapters;

import android.content.Context;
import android.os.Parcelable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.peldalia.R;

import java.util.ArrayList;
import java.util.List;

public abstract class BaseChooseAdapter<T extends Parcelable> extends RecyclerView.Adapter<BaseChooseAdapter.AutocompleteViewHolder> implements Filterable {

    /**
     * Passed to each view holder when it is created; the holder's constructor does not read it.
     */
    private boolean mHasInfo = false;

    private Context mContext;

    private LayoutInflater mInflater;
    private List<T> mAllItems;
    /**
     * Only this list is displayed. It stays empty until the first filter result is published, so
     * getItemCount is zero right after construction.
     */
    private List<T> mFiltered = new ArrayList<>();
    private OnAutocompleteItemClickListener mClickListener;
    /**
     * A single Filter instance is shared. Filter runs performFiltering off the main thread and
     * publishResults on it, so results arrive asynchronously.
     */
    private CustomFilter mFilter;

    protected List<T> getAllItems() {
        return mAllItems;
    }

    /**
     * Runs the one-argument constructor first, then overrides the hasInfo default of false.
     */
    public BaseChooseAdapter(Context context, boolean hasInfo) {
        this(context);
        mHasInfo = hasInfo;
    }

    public BaseChooseAdapter(Context context) {
        mInflater = LayoutInflater.from(context);
        mContext = context;
        mFilter = new CustomFilter();
    }

    @Override
    public AutocompleteViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = mInflater.inflate(R.layout.chooser_item_layout, parent, false);
        // The click listener is captured when the holder is created, so setClickListener must be
        // called before rows are created; later calls do not reach holders that already exist.
        return new AutocompleteViewHolder(v, mHasInfo, mClickListener);
    }

    @Override
    public void onBindViewHolder(AutocompleteViewHolder holder, int position) {
        // Rows index into the filtered list, not the full list, so positions always refer to the
        // current filter result.
        final T city = mFiltered.get(position);
        final String name = getItemText(city);
        final String info = getItemInfo(city);
        final String info2 = getItemInfo2(city);
        final String info3 = getItemInfo3(city);
        final boolean isAvailable = isAvailable(city);
        holder.setName(name);
        holder.setInfo(info);
        holder.setInfo2(info2);
        holder.setInfo3(info3);
        holder.setItemData(city);
        holder.setIsAvailable(isAvailable);
    }

    @Override
    public int getItemCount() {
        return mFiltered.size();
    }

    @Override
    public Filter getFilter() {
        return mFilter;
    }

    public interface OnAutocompleteItemClickListener {
        void onAutocompleteItemClicked(Parcelable item);
    }

    protected LayoutInflater getInflater() {
        return mInflater;
    }

    public static class AutocompleteViewHolder extends RecyclerView.ViewHolder {
        private TextView tvName, tvInfo, tvInfo2, tvInfo3;
        private final OnAutocompleteItemClickListener mListener;
        private Object mData;
        private boolean mIsAvailable;

        public AutocompleteViewHolder(View itemView, boolean hasInfo, OnAutocompleteItemClickListener listener) {
            super(itemView);
            tvName = (TextView) itemView.findViewById(R.id.tvName);
            tvInfo = (TextView) itemView.findViewById(R.id.tvInfo);
            tvInfo2 = (TextView) itemView.findViewById(R.id.tvInfo2);
            tvInfo3 = (TextView) itemView.findViewById(R.id.tvInfo3);
            mListener = listener;
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Ignores taps on unavailable rows and on rows that have not been bound, so
                    // the listener only ever receives a bound Parcelable item.
                    if (mIsAvailable && mListener != null && mData != null && mData instanceof Parcelable) {
                        mListener.onAutocompleteItemClicked((Parcelable) mData);
                    }
                }
            });
        }

        public void setName(String name) {
            tvName.setText(name);
        }

        public void setInfo(String info) {
            // A null or empty value leaves the visibility unchanged and only sets the text.
            if (info != null && !info.isEmpty()) {
                tvInfo.setVisibility(View.VISIBLE);
            }
            tvInfo.setText(info);
        }

        public void setInfo2(String info2) {
            if (info2 != null && !info2.isEmpty()) {
                tvInfo2.setVisibility(View.VISIBLE);
            }
            tvInfo2.setText(info2);
        }

        public void setInfo3(String info3) {
            if (info3 != null && !info3.isEmpty()) {
                tvInfo3.setVisibility(View.VISIBLE);
            }
            tvInfo3.setText(info3);
        }

        public void setItemData(Object data) {
            mData = data;
        }

        public void setIsAvailable(boolean isAvailable) {
            mIsAvailable = isAvailable;
            // Availability changes only the name colour. The darker colour marks an item that
            // cannot be picked.
            int textColorRes = isAvailable ? R.color.blackText : R.color.darkText;
            tvName.setTextColor(tvName.getResources().getColor(textColorRes));
        }
    }

    private class CustomFilter extends Filter {

        @Override
        protected FilterResults performFiltering(CharSequence constraint) {
            List<T> filteredList = new ArrayList<>();
            FilterResults results = new FilterResults();
            if (mAllItems != null) {
                // A null or empty constraint copies every item, which is how setAllItems shows the
                // full list.
                if (constraint != null && constraint.length() > 0) {
                    for (T item : mAllItems) {
                        // When the variant is enabled, "other" items pass every constraint, so
                        // they stay reachable whatever the user types.
                        if (hasOtherVariant() && isOther(item)) {
                            filteredList.add(item);
                        } else if (getItemText(item).toLowerCase().startsWith(constraint.toString().toLowerCase())) {
                            filteredList.add(item);
                        }
                    }
                } else {
                    filteredList.addAll(mAllItems);
                }
            }
            results.values = filteredList;
            results.count = filteredList.size();
            return results;
        }

        @Override
        protected void publishResults(CharSequence constraint, FilterResults results) {
            // The previous result list is a fresh list built by performFiltering, so clearing it
            // never touches mAllItems.
            if (mFiltered != null) {
                mFiltered.clear();
            }
            mFiltered = (List<T>) results.values;
            notifyDataSetChanged();
        }

    }

    public void setAllItems(List<T> items) {
        // The previously held list is emptied in place, so the adapter effectively takes ownership
        // of any list passed here.
        if (mAllItems != null) {
            mAllItems.clear();
        }
        mAllItems = items;

        if (hasOtherVariant()) {
            if (mAllItems == null) {
                mAllItems = new ArrayList<>();
            }
            // The "other" entry is appended to the caller's list itself, and only when createOther
            // returns a non-null item.
            T buffer = createOther();
            if (buffer != null) {
                mAllItems.add(buffer);
            }
        }
        // Null counts as an empty constraint, so this republishes every item including the
        // appended "other" entry.
        mFilter.filter(null);
    }

    protected boolean hasOtherVariant() {
        return false;
    }

    protected T createOther() {
        return null;
    }

    protected boolean isOther(T item) {
        return false;
    }

    public void setClickListener(OnAutocompleteItemClickListener clickListener) {
        mClickListener = clickListener;
    }

    public void filter(String filter) {
        mFilter.filter(filter);
    }

    public abstract String getItemText(T item);

    public String getItemInfo(T item) {
        return null;
    }

    public String getItemInfo2(T item) {
        return null;
    }

    public String getItemInfo3(T item) {
        return null;
    }

    protected boolean isAvailable(T ite) { return true;}

    public Context getContext() {
        return mContext;
    }

}
