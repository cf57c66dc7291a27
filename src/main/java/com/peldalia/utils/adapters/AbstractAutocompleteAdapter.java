/*
 * Adapts a list of items for an autocomplete view. The filter rebuilds a suggestion list from the
 * full item list held by the base adapter, and count, item text and item data are then read from
 * that suggestion list rather than the full list. Matching is case-insensitive: by prefix when the
 * second constructor argument is true, by substring otherwise. Until the filter has run with items
 * set, the adapter reports no entries.
 */
package com.peldalia.utils.adapters;

import android.widget.Filter;
import android.widget.Filterable;

import java.util.ArrayList;
import java.util.List;

public abstract class AbstractAutocompleteAdapter<T> extends AbstractBaseAdapter<T> implements Filterable
{
    private AbstractAutocompleteAdapter<T>.CustomFilter mFilter;
    private List<T> mSuggestions = new ArrayList<T>();

    /**
     * The first argument makes a null constraint list every item. The second is passed on as the
     * filter's prefix-match switch.
     */
    public AbstractAutocompleteAdapter(boolean showDefault, boolean checkIfStartOnly) {
        mFilter = new CustomFilter(showDefault, checkIfStartOnly);
    }

    public int getCount() {
        return mSuggestions.size();
    }

    public String getItem(int position) {
        return getItemText(mSuggestions.get(position));
    }

    public T getItemData(int position) {
        return mSuggestions.get(position);
    }

    public Filter getFilter() {
        return mFilter;
    }

    private class CustomFilter extends Filter
    {
    	private boolean mCheckIfContains = false;
    	private boolean mShowDefaultFull = false;
    	
    	public CustomFilter(boolean showDefaultFull, boolean checkIfContains) {
    		mShowDefaultFull = showDefaultFull;
    		mCheckIfContains = checkIfContains;
    	}
    	
        @Override
        protected FilterResults performFiltering(CharSequence constraint) {
            // Clearing first means that a query with no match, or a null constraint without the
            // default flag, leaves the list empty.
            mSuggestions.clear();
            if (mAllItems != null && constraint != null) { // Check if the Original List and Constraint aren't null.
                for (int i = 0; i < mAllItems.size(); i++) {
                	
                	T item = mAllItems.get(i);
                	String text = getItemText(item);
                	// True selects prefix matching: for the text "Apple", the constraint "ap"
                	// matches but "pl" does not.
                	if(mCheckIfContains)
                	{
                		if(text.toLowerCase().startsWith(constraint.toString().toLowerCase())) { // Compare item in original list if it starts with the constraint.
                            mSuggestions.add(item); // If TRUE add item in Suggestions.
                        }
                	}
                	else 
                	{
                		if(text.toLowerCase().contains(constraint.toString().toLowerCase())) { // Compare item in original list if it contains constraints.
                            mSuggestions.add(item); // If TRUE add item in Suggestions.
                        }
                	}
                }
            }
            else if (mAllItems != null && constraint == null && mShowDefaultFull)
            {
            	mSuggestions.addAll(mAllItems);
            }
            FilterResults results = new FilterResults(); // Create new Filter Results and return this to publishResults;
            results.values = mSuggestions;
            results.count = mSuggestions.size();

            return results;
        }

        @Override
        protected void publishResults(CharSequence constraint, FilterResults results) {
            // An empty result invalidates the data set instead of just signalling a change.
            if (results.count > 0) {
                notifyDataSetChanged();
            } else {
                notifyDataSetInvalidated();
            }
        }
    }
    
}
