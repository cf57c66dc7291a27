/*
 * Holds the full item list for a list adapter and exposes it through the BaseAdapter methods, so
 * subclasses supply only each item's display text. setItems replaces the list and notifies
 * observers.
 */
package com.peldalia.utils.adapters;

import android.widget.BaseAdapter;

import java.util.List;

public abstract class AbstractBaseAdapter<T> extends BaseAdapter {
	protected List<T> mAllItems;

	// ------ UTILITIES ------ //
	
	protected List<T> getItems(){
		return mAllItems;
	}
	
	public void setItems(List<T> allItems)
	{
		mAllItems = allItems;
		notifyDataSetChanged();
	}
	
	public abstract String getItemText(T t);
	
	// ------ BaseAdapter interface ------ //
	
	public int getCount() {
		if(mAllItems != null)
		{
			return mAllItems.size();
		}
		else return 0;
	}

	public String getItem(int position) {
		return getItemText(mAllItems.get(position));
	}
	
	public T getItemData(int position) {
        return mAllItems.get(position);
    }

	public long getItemId(int index) {
		return index;
	}

}
