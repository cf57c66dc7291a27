/*
 * Holds the articles found by a search and creates an article-row holder for each row from the
 * article item layout. Row taps and favourite toggles from every holder pass through one private
 * relay to the OnItemClickListener set by setItemClickListener. getItemCount is 0 until setData
 * supplies a non-null list.
 */
package com.peldalia.ui.fragments.articles.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.peldalia.R;
import com.peldalia.datalayer.models.articles.Article;
import com.peldalia.ui.fragments.articles.adapters.holders.ArticleViewHolder;

import java.util.List;

public class SearchAdapter extends RecyclerView.Adapter<ArticleViewHolder> {

    private List<Article> mData;

    private LayoutInflater mInflater;

    public SearchAdapter(Context context){
        mInflater = LayoutInflater.from(context);
    }

    @Override
    public void onBindViewHolder(ArticleViewHolder holder, int position) {
    }

    @Override
    public ArticleViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ArticleViewHolder(mInflater.inflate(R.layout.article_item_layout, parent, false),
                mOnArticleClickListener);
    }

    @Override
    public int getItemCount() {
        return mData != null ? mData.size() : 0;
    }

    /**
     * The list is stored by reference, and notifyDataSetChanged redraws every row. Later changes
     * to the same list appear only after another call like this one.
     */
    public void setData(List<Article> data) {
        mData = data;
        notifyDataSetChanged();
    }

    /**
     * The relay reads mItemClickListener at click time, so the listener can be set or replaced
     * after holders exist, and clicks are dropped while it is null.
     */
    private ArticleViewHolder.OnArticleClickListener mOnArticleClickListener =
            new ArticleViewHolder.OnArticleClickListener() {

        @Override
        public void onFavouriteClicked(String id, boolean isFavourite) {
            if (mItemClickListener != null) {
                mItemClickListener.onFavouriteClicked(id, isFavourite);
            }
        }

        @Override
        public void onItemClick(String id) {
            if (mItemClickListener != null) {
                mItemClickListener.onArticleClick(id);
            }
        }
    };

    /**
     * Declared below the relay without harm, because the anonymous class reads this field only
     * when a click happens, not when it is constructed.
     */
    private OnItemClickListener mItemClickListener;

    public void setItemClickListener(OnItemClickListener listener){
        mItemClickListener = listener;
    }

    public interface OnItemClickListener {
        void onArticleClick(String id);

        void onFavouriteClicked(String id, boolean isFavourite);
    }
}
