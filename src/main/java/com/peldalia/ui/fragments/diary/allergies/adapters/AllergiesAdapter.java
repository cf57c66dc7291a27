/*
 * Binds a list of allergies to swipeable rows. Each row has edit and delete buttons that report
 * the row's id to an AllergiesItemClickListener. Every setAllergies call replaces the whole list
 * and redraws all rows.
 */
package com.peldalia.ui.fragments.diary.allergies.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.peldalia.R;
import com.peldalia.datalayer.models.allergies.Allergy;
import com.peldalia.ui.utils.BaseSwipeViewHolder;

import java.util.List;

public class AllergiesAdapter extends RecyclerView.Adapter<AllergiesAdapter.AllergiesViewHolder> {

	private LayoutInflater mLayoutInflater;
	private List<Allergy> mAllergies;
	private AllergiesItemClickListener mAllergiesItemClickListener;

	public interface AllergiesItemClickListener {
		void onItemDeleteClicked(long id);

		void onItemEditClicked(long id, String name);
	}

	public AllergiesAdapter(Context context) {
		mLayoutInflater = LayoutInflater.from(context);
	}

	public void setAllergiesItemClickListener(AllergiesItemClickListener mAllergiesItemClickListener) {
		this.mAllergiesItemClickListener = mAllergiesItemClickListener;
	}

	@Override
	public AllergiesViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		View view = mLayoutInflater.inflate(R.layout.allergies_list_item_layout, parent, false);
		// Every holder gets the listener that is current when it is created, so
		// setAllergiesItemClickListener must be called before rows are built.
		return new AllergiesViewHolder(view, mAllergiesItemClickListener);
	}

	@Override
	public void onBindViewHolder(AllergiesViewHolder holder, int position) {
		// Holders are recycled, so close() runs first to keep a row from showing the state left by
		// its previous item.
		holder.close();
		Allergy allergy = getItem(position);
		holder.setId(allergy.getId());
		holder.setName(allergy.getName());
	}

	public Allergy getItem(int position) {
		return mAllergies.get(position);
	}

	@Override
	public int getItemCount() {
		// A list that was never set counts as empty, which lets the RecyclerView query the adapter
		// before the first load.
		return mAllergies != null ? mAllergies.size() : 0;
	}

	public void setAllergies(List<Allergy> mAllergies) {
		// Empties the list given earlier, so each call must pass a new list instance; passing the
		// same one again would empty it.
		if (this.mAllergies != null) {
			this.mAllergies.clear();
		}
		this.mAllergies = mAllergies;
		notifyDataSetChanged();
	}

	public class AllergiesViewHolder extends BaseSwipeViewHolder implements View.OnClickListener {

		private TextView mName;
		private AllergiesItemClickListener mListener;
		/**
		 * Starts at 0 until setId runs; clicks are forwarded only while it is 0 or more.
		 */
		private long mId;

		public AllergiesViewHolder(View itemView, AllergiesItemClickListener listener) {
			super(itemView);
			mListener = listener;
			mName = itemView.findViewById(R.id.tvMutationName);
			itemView.findViewById(R.id.btnEdit).setOnClickListener(this);
			itemView.findViewById(R.id.btnDelete).setOnClickListener(this);
		}

		public void setId(long mId) {
			this.mId = mId;
		}

		public void setName(String name) {
			this.mName.setText(name);
		}

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
				case R.id.btnDelete:
					if (mListener != null && mId >= 0) {
						mListener.onItemDeleteClicked(mId);
					}
					// Delete closes the row at once, while edit closes it with an animation; both
					// send the id bound in setId.
					close();
					break;
				case R.id.btnEdit:
					if (mListener != null && mId >= 0) {
						// Sends the name as it is displayed in the row, not a value read back from
						// the data.
						mListener.onItemEditClicked(mId, mName.getText().toString());
					}
					closeAnimated();
					break;
			}
		}
	}
}
