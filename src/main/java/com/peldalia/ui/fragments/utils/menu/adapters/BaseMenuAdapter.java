/*
 * Shared adapter for menu lists: it inflates the same item layout for every row and hands each new
 * view holder the click listener. Subclasses supply the item count and bind each row.
 */
package com.peldalia.ui.fragments.utils.menu.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.peldalia.R;

public abstract class BaseMenuAdapter extends RecyclerView.Adapter<BaseMenuViewHolder> {

    private LayoutInflater mInflater;
    private BaseMenuViewHolder.OnItemClickListener mClickListener;

    public BaseMenuAdapter(Context context) {
        mInflater = LayoutInflater.from(context);
    }

    @NonNull
    @Override
    public BaseMenuViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        View v = mInflater.inflate(R.layout.base_menu_item_layout,viewGroup,false);
        // The holder keeps the listener that is current at creation, so a listener set later does
        // not reach holders already created.
        return new BaseMenuViewHolder(v,mClickListener);
    }

    /**
     * Call before the adapter is attached to a RecyclerView, as BaseMenuFragment does.
     */
    public void setClickListener(BaseMenuViewHolder.OnItemClickListener clickListener) {
        mClickListener = clickListener;
    }
}
