/*
 * Shows institution contacts in a RecyclerView and turns row taps into contact callbacks. Each row
 * holder reports a tap to this adapter by position. The adapter looks that position up in its
 * current list and then calls the listener set through setListener.
 */
package com.peldalia.ui.fragments.clinics.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.peldalia.R;
import com.peldalia.datalayer.models.institutions.InstitutionContact;
import com.peldalia.ui.fragments.clinics.adapters.holders.AlternativeContactViewHolder;

import java.util.List;

/**
 * The adapter is the click listener for every holder it creates, so one callback path serves all
 * rows.
 */
public class AlternativeContactsAdapter
        extends RecyclerView.Adapter<AlternativeContactViewHolder>
        implements AlternativeContactViewHolder.OnItemClickedListener {

    private final LayoutInflater mInflater;
    private List<InstitutionContact> mContacts;
    private OnAlternativeContactClickedListener mListener;

    public AlternativeContactsAdapter(Context context) {
        mInflater = LayoutInflater.from(context);
    }

    @Override
    public AlternativeContactViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = mInflater.inflate(R.layout.institution_alternative_contact_item_layout, parent, false);
        return new AlternativeContactViewHolder(view, this);
    }

    @Override
    public void onBindViewHolder(AlternativeContactViewHolder holder, int position) {
        InstitutionContact item = getItem(position);
        holder.setContact(item);
    }

    public InstitutionContact getItem(int position) {
        return mContacts.get(position);
    }

    @Override
    public int getItemCount() {
        // A null list, the state before setContacts is first called, counts as empty.
        return mContacts != null ? mContacts.size() : 0;
    }

    public void setContacts(List<InstitutionContact> contacts) {
        // The old list is emptied in place before it is replaced, so a list passed here belongs to
        // the adapter and may be cleared by the next call.
        if (mContacts != null) {
            mContacts.clear();
        }
        mContacts = contacts;
        notifyDataSetChanged();
    }

    @Override
    public void onItemClicked(int position) {
        // Taps that arrive before a listener is set are dropped.
        if (mListener != null) {
            mListener.onAlternativeContactClicked(mContacts.get(position));
        }
    }

    public void setListener(OnAlternativeContactClickedListener listener) {
        mListener = listener;
    }

    public interface OnAlternativeContactClickedListener {
        void onAlternativeContactClicked(InstitutionContact alternativeContact);
    }
}
