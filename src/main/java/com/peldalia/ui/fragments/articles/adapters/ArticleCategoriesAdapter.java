/*
 * Shows a flat list of article categories in a RecyclerView, one CategoryViewHolder per row
 * holding the name and server id. Every holder reports clicks to a single internal relay, which
 * forwards them to whatever OnItemClickListener is set at that moment. setCategories swaps the
 * list and redraws all rows, and until it is called the list has zero rows.
 */
package com.peldalia.ui.fragments.articles.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.peldalia.R;
import com.peldalia.datalayer.models.articles.ArticleCategory;
import com.peldalia.ui.fragments.articles.adapters.holders.CategoryViewHolder;
import com.peldalia.ui.fragments.articles.models.ArticleItem;

import java.util.List;

public class ArticleCategoriesAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private LayoutInflater mInflater;
    private List<ArticleItem> mCategories;
    private OnItemClickListener mClickListener;

    public ArticleCategoriesAdapter(Context context) {
        mInflater = LayoutInflater.from(context);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = mInflater.inflate(R.layout.article_category_item_layout, parent, false);
        return new CategoryViewHolder(view, mCategoryClickListener);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        CategoryViewHolder categoryHolder = (CategoryViewHolder) holder;
        // Every item must be an ArticleCategory; any other ArticleItem fails this cast.
        ArticleCategory articleCategory = (ArticleCategory) mCategories.get(position);
        categoryHolder.setName(articleCategory.getName());
        categoryHolder.setId(articleCategory.getServerId());
        // The last row gets no divider; with 3 items, only rows 0 and 1 show one.
        categoryHolder.showDivider(position != mCategories.size() - 1);
    }

    /**
     * A single relay is shared by all holders and reads mClickListener at click time, so
     * setClickListener also takes effect for holders that already exist, and clicks are dropped
     * while it is null.
     */
    private CategoryViewHolder.OnCategoryClickListener mCategoryClickListener = new CategoryViewHolder.OnCategoryClickListener() {
        @Override
        public void onCategoryItemClick(String categoryId, String categoryName) {
            if (mClickListener != null) {
                mClickListener.onCategoryClick(categoryId, categoryName);
            }
        }
    };

    @Override
    public int getItemCount() {
        int itemsCount = 0;

        if (mCategories != null) {
            itemsCount += mCategories.size();
        }

        return itemsCount;
    }

    public void setCategories(List<ArticleItem> categories) {
        mCategories = categories;
        notifyDataSetChanged();
    }

    public void setClickListener(OnItemClickListener listener) {
        mClickListener = listener;
    }

    public interface OnItemClickListener {
        void onCategoryClick(String categoryId, String categoryName);
    }
}
