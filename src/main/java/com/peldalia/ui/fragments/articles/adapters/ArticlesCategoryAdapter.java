/*
 * Shows subcategories and articles mixed in one RecyclerView. getItemViewType classifies each item
 * by its runtime class, onCreateViewHolder inflates the matching layout and holder, and
 * onBindViewHolder casts the item and fills the holder. Clicks from both kinds of holder go
 * through two private relays to one external OnItemClickListener, which receives category clicks,
 * article clicks and favourite toggles. setData must supply a list before any row appears.
 */
package com.peldalia.ui.fragments.articles.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.peldalia.R;
import com.peldalia.datalayer.models.articles.Article;
import com.peldalia.datalayer.models.articles.ArticleCategory;
import com.peldalia.ui.fragments.articles.adapters.holders.ArticleViewHolder;
import com.peldalia.ui.fragments.articles.adapters.holders.CategoryViewHolder;
import com.peldalia.ui.fragments.articles.models.ArticleItem;

import java.util.List;

public class ArticlesCategoryAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * These values only need to differ from each other and match across getItemViewType and the
     * two switches.
     */
    private static final int CATEGORY_ITEM_TYPE = 0;
    private static final int ARTICLE_ITEM_TYPE = 1;

    private LayoutInflater mInflater;
    private List<ArticleItem> mData;
    private OnItemClickListener mClickListener;

    public ArticlesCategoryAdapter(Context context) {
        mInflater = LayoutInflater.from(context);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        switch (viewType) {
            case CATEGORY_ITEM_TYPE :
                View categoryItemView = mInflater.inflate(R.layout.article_category_item_layout, parent, false);
                return new CategoryViewHolder(categoryItemView, mCategoryClickListener);
            case ARTICLE_ITEM_TYPE :
                View articleItemView = mInflater.inflate(R.layout.article_item_layout, parent, false);
                return new ArticleViewHolder(articleItemView, mArticleClickListener);
            default: throw new RuntimeException("Undefined item type");
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The branch is chosen from the item at this position, which is the same type that
        // selected the holder in onCreateViewHolder, so the holder cast matches.
        int type = getItemViewType(position);
        switch (type) {
            case CATEGORY_ITEM_TYPE : {
                ArticleCategory articleCategory = (ArticleCategory) mData.get(position);
                CategoryViewHolder categoryHolder = (CategoryViewHolder) holder;
                categoryHolder.setName(articleCategory.getName());
                categoryHolder.setId(articleCategory.getServerId());
                // The divider is judged against the whole mixed list, so the last row has none
                // whether it is a category or an article.
                categoryHolder.showDivider(position != mData.size() - 1);
                break;
            }
            case ARTICLE_ITEM_TYPE : {
                Article article = (Article) mData.get(position);
                ArticleViewHolder articleHolder = (ArticleViewHolder) holder;
                articleHolder.close();
                articleHolder.setName(article.getName());
                articleHolder.setPhoto(article.getPhoto());
                articleHolder.setId(article.getServerId());
                articleHolder.setIsFavourite(article.isFavourite());
                // Same last-row rule as for categories; for 4 items, row 3 has no divider.
                articleHolder.showDivider(position != mData.size() - 1);
                break;
            }
            default: throw new RuntimeException("Undefined item type");
        }
    }

    /**
     * Both relays check mClickListener when the click happens, so a listener set after the holders
     * were created still receives clicks.
     */
    private CategoryViewHolder.OnCategoryClickListener mCategoryClickListener = new CategoryViewHolder.OnCategoryClickListener() {
        @Override
        public void onCategoryItemClick(String categoryId, String categoryName) {
            if (mClickListener != null) {
                mClickListener.onCategoryClick(categoryId, categoryName);
            }
        }
    };

    /**
     * Article holders report both row taps and favourite toggles through this one relay.
     */
    private ArticleViewHolder.OnArticleClickListener mArticleClickListener = new ArticleViewHolder.OnArticleClickListener() {
        @Override
        public void onFavouriteClicked(String articleId, boolean isFavourite) {
            if (mClickListener != null) {
                mClickListener.onFavouriteClicked(articleId, isFavourite);
            }
        }

        @Override
        public void onItemClick(String articleId) {
            if (mClickListener != null) {
                mClickListener.onArticleClick(articleId);
            }
        }
    };

    @Override
    public int getItemCount() {
        int itemsCount = 0;

        if (mData != null) {
            itemsCount += mData.size();
        }

        return itemsCount;
    }

    /**
     * The list is kept by reference, not copied. The list held before is emptied when it is
     * replaced, so a list handed in earlier does not keep its contents.
     */
    public void setData(List<ArticleItem> data){
        if(mData != null){
            mData.clear();
        }
        mData = data;
        notifyDataSetChanged();
    }

    /**
     * Any item that is not an ArticleCategory counts as an article, so it must be an Article to
     * pass the cast in onBindViewHolder. mData is non-null here because RecyclerView only asks for
     * positions below getItemCount, which is 0 while mData is null.
     */
    @Override
    public int getItemViewType(int position) {
        ArticleItem item = mData.get(position);
        // The initial value is always overwritten by one of the two branches.
        int type = 0;
        if (item instanceof ArticleCategory) {
            type = CATEGORY_ITEM_TYPE;
        } else {
            type = ARTICLE_ITEM_TYPE;
        }
        return type;
    }

    public void setClickListener(OnItemClickListener listener) {
        mClickListener = listener;
    }

    public interface OnItemClickListener {
        void onArticleClick(String articleId);

        void onCategoryClick(String categoryId, String categoryName);

        void onFavouriteClicked(String id, boolean isFavourite);
    }
}
