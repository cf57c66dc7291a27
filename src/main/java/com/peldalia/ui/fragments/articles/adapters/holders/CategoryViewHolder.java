/*
 * Binds one category row and reports taps with both the category id and its display name. The name
 * sent is whatever setName last stored, so binding must call setName as well as setId. Taps before
 * setId are ignored.
 */
package com.peldalia.ui.fragments.articles.adapters.holders;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.peldalia.R;

public class CategoryViewHolder extends RecyclerView.ViewHolder{
    private TextView tvName;
    private View layDivider;
    private String mId;

    public CategoryViewHolder(View itemView, final OnCategoryClickListener listener) {
        super(itemView);
        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(listener != null && mId != null){
                    // mName is null here if setName was never called for this bind.
                    listener.onCategoryItemClick(mId, mName);
                }
            }
        });
        tvName = (TextView) itemView.findViewById(R.id.tvName);
        layDivider = itemView.findViewById(R.id.layDivider);
    }

    public void showDivider(boolean show) {
        layDivider.setVisibility(show ? View.VISIBLE : View.GONE);
    }

    public void setId(String id) {
        mId = id;
    }

    /**
     * Kept alongside the text so the click callback can send the name without reading it back from
     * the view.
     */
    private String mName;
    public void setName(String name) {
        mName = name;
        tvName.setText(name);
    }

    public interface OnCategoryClickListener {
        void onCategoryItemClick(String id, String name);
    }
}
