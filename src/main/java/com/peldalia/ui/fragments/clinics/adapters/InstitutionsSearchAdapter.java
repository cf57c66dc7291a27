/*
 * Lists institution search results as rows with name, address, optional distance and server id,
 * using the institution row holder. When a location has been set, each bind computes the distance
 * from that location to the institution's coordinates. setLocation and setInstitutions both
 * refresh every row. Holders capture the click listener when they are created.
 */
package com.peldalia.ui.fragments.clinics.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.maps.model.LatLng;
import com.peldalia.R;
import com.peldalia.datalayer.location.LocationsManager;
import com.peldalia.datalayer.models.institutions.Institution;
import com.peldalia.ui.fragments.clinics.adapters.holders.InstitutionsViewHolder;

import java.util.List;

public class InstitutionsSearchAdapter extends RecyclerView.Adapter<InstitutionsViewHolder> {

    private LayoutInflater mInflater;
    private List<Institution> mInstitutions;
    private InstitutionsViewHolder.OnInstitutionItemClickListener mInstitutionItemClickListener;
    /**
     * This stays null until setLocation is called, and while it is null every row is given -1 as
     * its distance.
     */
    private LatLng mLocation = null;

    public InstitutionsSearchAdapter(Context context) {
        super();
        mInflater = LayoutInflater.from(context);
    }

    @Override
    public InstitutionsViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = mInflater.inflate(R.layout.clinics_list_item, parent, false);
        return new InstitutionsViewHolder(view, mInstitutionItemClickListener);
    }

    @Override
    public void onBindViewHolder(InstitutionsViewHolder holder, int position) {
        Institution item = getItem(position);
        holder.setName(item.getName());
        if (mLocation != null) {
            double latitude = item.getLatitude();
            double longitude = item.getLongitude();
            // Only a non-negative result from LocationsManager.getDistance is passed on to the
            // holder.
            float distance = LocationsManager.getDistance(mLocation, new LatLng(latitude, longitude));
            if (distance >= 0) {
                holder.setDistance(distance);
            }
        } else {
            holder.setDistance(-1);
        }

        holder.setAddress(item.getAddress());
        holder.setInstitutionId(item.getServerId());
        // With five results, only position 4 counts as last and loses its divider.
        boolean lastItem = position == getItemCount() - 1;
        holder.setDividerVisibility(!lastItem);
    }

    public Institution getItem(int position) {
        return mInstitutions.get(position);
    }

    @Override
    public int getItemCount() {
        return mInstitutions != null ? mInstitutions.size() : 0;
    }

    public void setInstitutionItemClickListener(InstitutionsViewHolder.OnInstitutionItemClickListener listener) {
        mInstitutionItemClickListener = listener;
    }

    public void setLocation(LatLng location) {
        mLocation = location;
        notifyDataSetChanged();
    }

    public void setInstitutions(List<Institution> institutions) {
        if (mInstitutions != null) {
            // The old list is emptied in place before the new one is stored.
            mInstitutions.clear();
        }
        mInstitutions = institutions;
        notifyDataSetChanged();
    }
}
