/*
 * Displays an array of strings as rows that all share one icon, and reports the text of a tapped
 * row. The icon and the click listener are fixed at construction and handed to every holder.
 * setData swaps the array, and each holder keeps the string bound to it so its click handler can
 * report that string.
 */
package com.peldalia.ui.fragments.clinics.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.peldalia.R;

public class ArrayAdapter extends RecyclerView.Adapter<ArrayAdapter.ViewHolder> {

    private String[] mArray = null;
    private LayoutInflater mInflater;
    private final int mIconRes;
    private OnItemClickedListener mClickedListener;

    public ArrayAdapter(Context context, int icon, OnItemClickedListener clickedListener) {
        mInflater = LayoutInflater.from(context);
        mIconRes = icon;
        mClickedListener = clickedListener;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = mInflater.inflate(R.layout.array_adapter_item_layout, parent, false);
        // The icon is passed once here, not on every bind, because every row shows the same
        // resource.
        return new ViewHolder(view, mIconRes, mClickedListener);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {
        holder.setText(mArray[position]);
    }

    @Override
    public int getItemCount() {
        // A null array, the initial state, yields no rows.
        return mArray != null ? mArray.length : 0;
    }

    public void setData(String [] array) {
        mArray = array;
        notifyDataSetChanged();
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {

        private TextView tvText;
        private final OnItemClickedListener mListener;

        /**
         * This is the text bound most recently, and the click handler reads it, so a recycled row
         * reports its current text rather than the text it had when it was created.
         */
        private String mText;

        public ViewHolder(View itemView, int icon, OnItemClickedListener listener) {
            super(itemView);
            mListener = listener;
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Taps are ignored while no text has been bound or when the bound array entry
                    // was null.
                    if (mListener != null && mText != null) {
                        mListener.onItemClicked(mText);
                    }
                }
            });
            ImageView imgIcon = (ImageView) itemView.findViewById(R.id.imgIcon);
            imgIcon.setImageResource(icon);
            tvText = (TextView) itemView.findViewById(R.id.tvText);
        }

        public void setText(String text){
            mText = text;
            tvText.setText(text);
        }
    }

    public interface OnItemClickedListener {
        void onItemClicked(String text);
    }
}
