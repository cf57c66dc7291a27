/*
 * Builds a list whose first row is a shared map view and whose other rows are category entries.
 * Position 0 always has the map type and id 0. Every later position p maps to mItems index p - 1
 * when rows are bound and ids are computed. The category click listener must be set before rows
 * are created, because each holder receives it at creation time.
 */
package com.peldalia.ui.fragments.clinics.adapters;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.core.graphics.drawable.DrawableCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.peldalia.R;
import com.peldalia.ui.fragments.clinics.adapters.holders.CategoryViewHolder;
import com.peldalia.ui.fragments.clinics.adapters.holders.MapItemViewHolder;
import com.peldalia.ui.view.CustomMapView;

import java.util.List;

public class CategoriesAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private List<CategoryItem> mItems;
    private LayoutInflater mInflater;
    private CustomMapView mMapView;
    private CategoryViewHolder.OnCategoryClickListener mCategoryClickListener;

    private static final int CATEGORY_ITEM_TYPE = 1;
    private static final int MAP_ITEM_TYPE = 0;
    /**
     * This is the adapter position of the map row, so categories begin at position 1.
     */
    private static final int MAP_ITEM_POSITION = 0;

    public CategoriesAdapter(Context context, CustomMapView mapView) {
        super();
        // Stable ids, supplied by getItemId, let RecyclerView keep the map holder and the category
        // holders across notifyDataSetChanged.
        setHasStableIds(true);
        mInflater = LayoutInflater.from(context);
        mMapView = mapView;
    }

    @Override
    public long getItemId(int position) {
        if (position == MAP_ITEM_POSITION) {
            return 0;
        } else {
            CategoryItem item = getItem(position);
            // This requires every category to have a non-null id, because the row id is taken from
            // that id's hash.
            return item.hashCode();
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == MAP_ITEM_TYPE) {
            return new MapItemViewHolder(mMapView);
        } else {
            View view = mInflater.inflate(R.layout.categories_list_item, parent, false);
            // The listener in effect at this moment is captured, so setting a new one later does
            // not reach holders that already exist.
            return new CategoryViewHolder(view, mCategoryClickListener);
        }
    }

    public CategoryItem getItem(int position) {
        // This takes an adapter position, not a list index: position 1 reads mItems.get(0). It is
        // valid only for positions 1 and above.
        return mItems.get(position - 1);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof CategoryViewHolder) {
            CategoryViewHolder categoryViewHolder = (CategoryViewHolder) holder;
            CategoryItem item = getItem(position);
            categoryViewHolder.setCategoryId(item.getId());
            categoryViewHolder.setName(item.getName());
            categoryViewHolder.setCount(item.getCount());
            // Only the last row hides its divider. With three categories the rows are 1 to 3, and
            // only position 3 equals mItems.size().
            categoryViewHolder.setDividerVisible(position != mItems.size());
            // The holder's icon is tinted with the category colour, and wrapping it through
            // DrawableCompat lets the tint work on older platform versions.
            Drawable drawable = DrawableCompat.wrap(categoryViewHolder.getDrawable());
            DrawableCompat.setTint(drawable, item.getColor());
        }
    }

    @Override
    public int getItemCount() {
        // One extra row is counted for the map, so even a null list shows the map, and three
        // categories give a count of 4.
        return mItems != null ? mItems.size() + 1 : 1;
    }

    public void setItems(List<CategoryItem> items) {
        if (mItems != null) {
            mItems.clear();
        }
        mItems = items;
        notifyDataSetChanged();
    }

    public void setCategoryClickListener(CategoryViewHolder.OnCategoryClickListener categoryClickListener) {
        mCategoryClickListener = categoryClickListener;
    }

    @Override
    public int getItemViewType(int position) {
        if (position == MAP_ITEM_POSITION) {
            return MAP_ITEM_TYPE;
        }
        return CATEGORY_ITEM_TYPE;
    }

    public static class CategoryItem {
        private String mName;
        private int mCount;
        private int mColor;
        private String mId;

        public String getName() {
            return mName;
        }

        public void setName(String name) {
            mName = name;
        }

        public int getCount() {
            return mCount;
        }

        public void setCount(int count) {
            mCount = count;
        }

        public int getColor() {
            return mColor;
        }

        public void setColor(int color) {
            mColor = color;
        }

        public String getId() {
            return mId;
        }

        public void setId(String id) {
            mId = id;
        }

        @Override
        public int hashCode() {
            return mId.hashCode();
        }
    }
}
