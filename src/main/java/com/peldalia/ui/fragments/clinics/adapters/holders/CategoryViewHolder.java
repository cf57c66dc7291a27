/*
 * Shows one category row with its name, an item count and an optional divider, and reports taps as
 * the category's id and name. The adapter sets the id and name on the holder, and onClick forwards
 * them once an id is set. The holder also stores itself as the row view's tag, so code holding
 * only the view can reach it.
 */
package com.peldalia.ui.fragments.clinics.adapters.holders;

import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.peldalia.R;

public class CategoryViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
    private final OnCategoryClickListener mListener;
    private String mCategoryId;
    private ImageView imgIndicator;
    private TextView tvName;
    private TextView tvCount;
    private LinearLayout llDivider;
    private String mName;

    public CategoryViewHolder(View view, OnCategoryClickListener listener) {
        super(view);
        mListener = listener;
        view.setTag(this);

        imgIndicator = view.findViewById(R.id.indicator);
        tvName = view.findViewById(R.id.tvName);
        tvCount = view.findViewById(R.id.count);
        llDivider = view.findViewById(R.id.layDivider);

        view.setOnClickListener(this);

    }

    public String getCategoryId() {
        return mCategoryId;
    }

    public void setCategoryId(String categoryId) {
        mCategoryId = categoryId;
    }

    public Drawable getDrawable() {
        return imgIndicator.getDrawable();
    }
    public void setName(String mName){
        this.mName=mName;
        tvName.setText(mName);
    }
    public void setCount(int count){
        // The count is turned into text first, e.g. 12 becomes "12", because setText with a plain
        // int would treat it as a string resource id.
        String c=Integer.toString(count);
        tvCount.setText(c);
    }
    public void setDividerVisible(boolean isVisible){
        llDivider.setVisibility(isVisible ? View.VISIBLE : View.GONE);
    }



    @Override
    public void onClick(View v) {
        // Taps are ignored until an id is set. The name is sent as last given to setName and is
        // null if setName was never called.
        if (mListener != null && mCategoryId != null) {

            mListener.onCategoryClickListener(mCategoryId,mName);
        }
    }

    public interface OnCategoryClickListener {
        void onCategoryClickListener(String categoryId, String categoryName);
    }
}
