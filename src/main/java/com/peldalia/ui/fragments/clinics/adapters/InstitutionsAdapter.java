/*
 * Builds a list whose first row is a shared map view and whose later rows are institutions showing
 * name, address and distance. Position 0 is reserved for the map: it has its own view type, id 0
 * and a null item. Every later position p reads mItems index p - 1. The click listener is handed
 * to holders when they are created, so it must be set before rows are first laid out.
 */
package com.peldalia.ui.fragments.clinics.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.peldalia.R;
import com.peldalia.ui.fragments.clinics.adapters.holders.InstitutionsViewHolder;
import com.peldalia.ui.fragments.clinics.adapters.holders.MapItemViewHolder;
import com.peldalia.ui.view.CustomMapView;

import java.util.List;

public class InstitutionsAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private List<InstitutionItem> mItems;
    private LayoutInflater mInflater;
    private InstitutionsViewHolder.OnInstitutionItemClickListener mInstitutionItemClickListener;
    private CustomMapView mMapView;

    /**
     * Institutions start at position 1, after the map row.
     */
    public static final int MAP_ITEM_POSITION = 0;
    private static final int MAP_ITEM_TYPE = 0;
    private static final int INSTITUTION_ITEM_TYPE = 1;

    public InstitutionsAdapter(Context context, CustomMapView mapView) {
        super();
        // Stable ids, supplied by getItemId, let RecyclerView match holders to rows across full
        // data refreshes.
        setHasStableIds(true);
        mInflater = LayoutInflater.from(context);
        mMapView = mapView;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == MAP_ITEM_TYPE) {
            // The same map view instance is wrapped for the map row, so no layout is inflated for
            // it.
            return new MapItemViewHolder(mMapView);
        } else {
            View view = mInflater.inflate(R.layout.clinics_list_item, parent, false);
            return new InstitutionsViewHolder(view, mInstitutionItemClickListener);
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof InstitutionsViewHolder) {
            InstitutionsViewHolder viewHolder = (InstitutionsViewHolder) holder;
            InstitutionItem item = getItem(position);
            viewHolder.setName(item.getName());
            viewHolder.setAddress(item.getAddress());
            viewHolder.setInstitutionId(item.getId());
            // Only the last row hides its divider. With two institutions the rows are 1 and 2, and
            // only position 2 equals mItems.size().
            viewHolder.setDividerVisibility(position != mItems.size());
            viewHolder.setDistance(item.getDistance());
        }
    }

    @Override
    public int getItemCount() {
        // The map row is always counted, so a null list still gives a count of 1.
        return mItems != null ? mItems.size() + 1 : 1;
    }

    public InstitutionItem getItem(int position) {
        // This returns null for the map row, so callers must check the result before using it.
        return position == MAP_ITEM_POSITION ? null : mItems.get(position - 1);
    }

    @Override
    public long getItemId(int position) {
        if (position == MAP_ITEM_POSITION) {
            return 0;
        } else {
            InstitutionItem item = getItem(position);
            // This requires every institution to have a non-null id, because the row id comes from
            // that id's hash.
            return item.hashCode();
        }
    }

    public void setInstitutionItemClickListener(InstitutionsViewHolder.OnInstitutionItemClickListener listener) {
        mInstitutionItemClickListener = listener;
    }

    public void setItems(List<InstitutionItem> items) {
        if (mItems != null) {
            // The old list is emptied in place before the new one replaces it.
            mItems.clear();
        }
        mItems = items;
        notifyDataSetChanged();
    }

    @Override
    public int getItemViewType(int position) {
        if (position == MAP_ITEM_POSITION) {
            return MAP_ITEM_TYPE;
        } else {
            return INSTITUTION_ITEM_TYPE;
        }
    }

    public static class InstitutionItem {

        private String mName;
        private String mAddress;
        private String mId;
        private double mLatitude;
        private double mLongitude;
        /**
         * Starts at -1, the same value InstitutionsSearchAdapter passes to the holder when no
         * location is known.
         */
        private float mDistance = -1f;

        public String getId() {
            return mId;
        }

        public void setId(String id) {
            mId = id;
        }

        public String getName() {
            return mName;
        }

        public void setName(String name) {
            mName = name;
        }

        public String getAddress() {
            return mAddress;
        }

        public void setAddress(String address) {
            mAddress = address;
        }

        public double getLatitude() {
            return mLatitude;
        }

        public void setLatitude(double latitude) {
            mLatitude = latitude;
        }

        public double getLongitude() {
            return mLongitude;
        }

        public void setLongitude(double longitude) {
            mLongitude = longitude;
        }

        public float getDistance() {
            return mDistance;
        }

        public void setDistance(float distance) {
            mDistance = distance;
        }

        @Override
        public int hashCode() {
            return mId.hashCode();
        }
    }

}
