/*
 * Renders invitations as swipeable rows; the list fragment supplies the data with setInvitations
 * and registers itself as the click listener. onBindViewHolder copies each invitation's id, read
 * state, type, text, date, status and editability into a reused holder. Row clicks go from the
 * holder to the listener only after the holder has been given a positive id. setType builds the
 * row's heading from a bitmask of invitation types, or falls back to the title.
 */
package com.peldalia.ui.fragments.personal.invitations.adapters;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.peldalia.R;
import com.peldalia.datalayer.models.invitations.Invitation;
import com.peldalia.ui.utils.BaseSwipeViewHolder;
import com.peldalia.utils.BitwiseUtils;
import com.peldalia.utils.DateUtils;

import java.util.List;

public class InvitationsAdapter extends RecyclerView.Adapter<InvitationsAdapter.InvitationViewHolder>
{
	private LayoutInflater mInflater;
	private Context mContext;
	/**
	 * Stays null until the first setInvitations; getItemCount reports 0 in that case.
	 */
	private List<Invitation> mInvitations;
	/**
	 * Read when each holder is created, so it must be set before the RecyclerView starts creating
	 * rows; holders made earlier keep the old value.
	 */
	private OnInvitationItemClickListener mInvitationItemClickListener;

	public interface OnInvitationItemClickListener
	{
		void onInvitationItemClicked(long id, boolean isNew);

		void onInvitationItemDeleteClicked(long id);

		void onInvitationItemEditClicked(long id);
	}

	public InvitationsAdapter(Context context)
	{
		mInflater = LayoutInflater.from(context);
		mContext = context;
	}

	@Override
	public InvitationViewHolder onCreateViewHolder(ViewGroup parent, int viewType)
	{
		View itemView = mInflater.inflate(R.layout.invitation_item_layout, parent, false);
		return new InvitationViewHolder(itemView, mInvitationItemClickListener);
	}

	@Override
	public void onBindViewHolder(InvitationViewHolder holder, int position)
	{
		Invitation invitation = getItem(position);

		// Holders are reused across positions, so every display field is set again on each bind.
		holder.close();
		holder.setId(invitation.getId());
		holder.setType(invitation.getTitle(), invitation.getTypeMask(), invitation.getOtherTypeText());
		holder.setInfo(invitation.getDescription());
		holder.setDate(DateUtils.toInvitationItemDateTimeString(mContext,
				invitation.getDate()));
		holder.setIsNew(invitation.isNew());
		holder.setStatus(invitation.getStatus());
		// The edit button shows only when the invitation has no creator id.
		holder.setCanBeEdited(invitation.getCreatorId() == null);

	}

	@Override
	public int getItemCount()
	{
		return mInvitations != null ? mInvitations.size() : 0;
	}

	public Invitation getItem(int pos)
	{
		return mInvitations.get(pos);
	}

	public void setInvitationItemClickListener(OnInvitationItemClickListener onInvitationItemClickListener)
	{
		mInvitationItemClickListener = onInvitationItemClickListener;
	}

	public void setInvitations(List<Invitation> invitations)
	{
		// The previous list object is emptied before it is replaced, so a caller still holding
		// that list sees it cleared.
		if (mInvitations != null)
		{
			mInvitations.clear();
		}

		mInvitations = invitations;
		// Passing null leaves the adapter empty, because getItemCount returns 0 for a null list.
		notifyDataSetChanged();
	}

	public static class InvitationViewHolder extends BaseSwipeViewHolder
	{
		@BindView(R.id.layMenu)
		View layMenu;

		@BindView(R.id.layItem)
		View layItem;

		@BindView(R.id.imgIcon)
		View imgIcon;

		@BindView(R.id.tvType)
		TextView tvType;

		@BindView(R.id.tvStatus)
		TextView tvStatus;

		@BindView(R.id.tvDate)
		TextView tvDate;

		@BindView(R.id.tvInfo)
		TextView tvInfo;

		@BindView(R.id.btnEdit)
		View imgEdit;

		/**
		 * Defaults to 0, and the click handlers ignore ids that are 0 or negative, so an unbound
		 * holder sends no callbacks.
		 */
		private long mId;
		private boolean mIsNew;
		private OnInvitationItemClickListener mListener;

		public InvitationViewHolder(View itemView, OnInvitationItemClickListener listener)
		{
			super(itemView);
			ButterKnife.bind(this, itemView);
			mListener = listener;
		}


		public void setId(long id)
		{
			mId = id;
		}

		/**
		 * Unread rows get the icon, the accent background and a bold heading; read rows get the
		 * reverse. The flag is also kept for the item click callback.
		 */
		public void setIsNew(boolean isNew)
		{
			mIsNew = isNew;
			imgIcon.setVisibility(isNew ? View.VISIBLE : View.GONE);

			final int colorId = isNew ? R.color.accentBackground : R.color.mainBackground;
			int color = layItem.getResources().getColor(colorId);
			layItem.setBackgroundColor(color);

			tvType.setTypeface(null, isNew ? Typeface.BOLD : Typeface.NORMAL);
		}

		/**
		 * The heading is made visible again first because a recycled holder may have hidden it. A
		 * nonzero mask joins the names of every Type whose bit is set, in enum order. For example,
		 * OTHER plus one other type gives "<that type's name>, <otherTypeText>". A zero mask shows
		 * the title, or a placeholder string when the title is null.
		 */
		public void setType(String title, int typeMask, String otherTypeText)
		{
			tvType.setVisibility(View.VISIBLE);
			if (typeMask != 0)
			{
				StringBuilder builder = new StringBuilder();

				for (int i = 0; i < Invitation.Type.values().length; i++)
				{
					Invitation.Type type = Invitation.Type.values()[i];

					if (BitwiseUtils.check(typeMask, type.getMask()))
					{
						if (builder.length() > 0)
						{
							builder.append(", ");
						}
						if (type.equals(Invitation.Type.OTHER))
						{
							builder.append(otherTypeText);
						}
						else
						{
							builder.append(tvType.getResources().getString(type.getNameRes()));
						}
					}
				}

				// A nonzero mask that matches no Type leaves the builder empty, so the heading is
				// hidden instead of shown blank.
				if (builder.length() > 0)
				{
					tvType.setText(builder.toString());
				}
				else
				{
					tvType.setVisibility(View.GONE);
				}
			}
			else if (title != null)
			{
				tvType.setText(title);
			}
			else
			{
				tvType.setText(R.string.invitations_navigationtitle_emptytitle);
			}
		}

		public void setDate(String date)
		{
			if (date == null || date.trim().isEmpty())
			{
				tvDate.setVisibility(View.GONE);
			}
			else
			{
				tvDate.setText(date);
				tvDate.setVisibility(View.VISIBLE);
			}
		}

		public void setInfo(String info)
		{
			if (info == null || info.trim().isEmpty())
			{
				tvInfo.setVisibility(View.GONE);
			}
			else
			{
				tvInfo.setText(info);
				tvInfo.setVisibility(View.VISIBLE);
			}
		}

		public void setStatus(Invitation.Status status)
		{
			// The caption text is still set for NEW, but the label is hidden.
			tvStatus.setVisibility(status.equals(Invitation.Status.NEW) ? View.GONE : View.VISIBLE);
			tvStatus.setText(status.getCaptionRes());
		}

		public void setCanBeEdited(boolean canEdit)
		{
			imgEdit.setVisibility(canEdit ? View.VISIBLE : View.GONE);
		}

		@OnClick(R.id.layItem)
		void onItemClicked()
		{
			// Opening a row also calls close() on the holder, whether or not a callback was sent.
			if (mListener != null && mId > 0)
			{
				mListener.onInvitationItemClicked(mId, mIsNew);
			}

			close();
		}

		@OnClick(R.id.btnDelete)
		void onDeleteClicked()
		{
			// Unlike item and edit clicks, delete does not call close(); the reload that follows
			// rebinds the rows.
			if (mListener != null && mId > 0)
			{
				mListener.onInvitationItemDeleteClicked(mId);
			}

		}

		@OnClick(R.id.btnEdit)
		void onEditClicked()
		{
			if (mListener != null && mId > 0)
			{
				mListener.onInvitationItemEditClicked(mId);
			}
			close();

		}
	}
}
