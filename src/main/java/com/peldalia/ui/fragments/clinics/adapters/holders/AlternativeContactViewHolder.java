/*
 * Displays one institution contact in a list row and reports taps by adapter position. The
 * constructor binds the views through ButterKnife, keeps the listener and makes the whole row
 * clickable. setContact fills the title, icon and value from the contact, and onClick hands the
 * listener the position the holder has when tapped.
 */
package com.peldalia.ui.fragments.clinics.adapters.holders;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.peldalia.R;
import com.peldalia.datalayer.models.enums.ContactType;
import com.peldalia.datalayer.models.institutions.InstitutionContact;

public class AlternativeContactViewHolder extends RecyclerView.ViewHolder
        implements View.OnClickListener {

    @BindView(R.id.imgIcon)
    ImageView imgIcon;
    @BindView(R.id.tvTitle)
    TextView tvTitle;
    @BindView(R.id.tvValue)
    TextView tvValue;

    private final OnItemClickedListener mListener;

    public AlternativeContactViewHolder(View view, OnItemClickedListener listener) {
        super(view);

        ButterKnife.bind(this, view);
        mListener = listener;

        view.setOnClickListener(this);


    }

    public void setContact(InstitutionContact contact) {
        // getType() must not be null, since equals is called on it. OTHER contacts show their
        // custom name text, while every other type shows the title string resource its type
        // supplies.
        if (contact.getType().equals(ContactType.OTHER))
            tvTitle.setText(contact.getCustomName());
        else tvTitle.setText(contact.getType().getTitleRes());

        imgIcon.setImageResource(contact.getType().getIconRes());
        tvValue.setText(contact.getValue());
    }

    @Override
    public void onClick(View v) {
        // The position is read at tap time, so it follows later moves in the adapter. RecyclerView
        // may report NO_POSITION (-1), and that value is passed on unchanged.
        if (mListener != null) mListener.onItemClicked(getAdapterPosition());
    }


    public interface OnItemClickedListener {
        void onItemClicked(int adapterPosition);
    }
}
