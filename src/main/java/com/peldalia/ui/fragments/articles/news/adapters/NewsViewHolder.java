/*
 * Holds the views of one news row and exposes the setters that NewsAdapter calls while binding.
 * The row's click listener reads mId at tap time, so it reports whichever id setId stored last. It
 * does nothing while there is no id or no callback. Photos are loaded through the app-wide
 * ImagesManager with rounded corners.
 */
package com.peldalia.ui.fragments.articles.news.adapters;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.peldalia.App;
import com.peldalia.R;
import com.peldalia.ui.utils.ImagesManager;
import com.peldalia.utils.DateUtils;

import org.joda.time.DateTime;

public class NewsViewHolder extends RecyclerView.ViewHolder {
    private final OnClickListener mListener;

    /**
     * Holds the last id passed to setId. It is null until the first bind, which keeps taps from
     * reaching the callback.
     */
    private String mId;

    private ImageView imgPhoto;
    private ImageView imgStarred;
    private TextView tvTile;
    private TextView tvDate;

    public NewsViewHolder(View itemView, OnClickListener listener) {
        super(itemView);
        mListener = listener;
        imgPhoto = (ImageView)itemView.findViewById(R.id.imgPhoto);
        imgStarred = (ImageView)itemView.findViewById(R.id.imgStarred);
        tvTile = (TextView)itemView.findViewById(R.id.tvTitle);
        tvDate = (TextView)itemView.findViewById(R.id.tvDate);

        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(null != mListener && null != mId) {
                    mListener.onItemClick(mId);
                }
            }
        });
    }

    public void setId(String id) {
        mId = id;
    }

    /**
     * A null title clears the TextView, so a recycled holder does not keep the text it showed
     * for its previous item.
     */
    public void setTitle(String title) {
        if(title == null) {
            tvTile.setText(null);
            return;
        }
        tvTile.setText(title);
    }

    public void setPublishedDate(DateTime date) {
        tvDate.setText(DateUtils.toNewsDateString(
                tvDate.getContext(), date));
    }

    public void setStarred(boolean starred) {
        // Uses GONE rather than INVISIBLE, so an unstarred row reserves no space for the star
        // icon.
        imgStarred.setVisibility(starred ? View.VISIBLE :  View.GONE);
    }

    public void setPhoto(String photoUrl) {
        ImagesManager manager= App.getInstance().getImagesManager();
        // The corner radius is read from the article_item_photo_radius dimension resource and
        // passed to the image manager together with the place_holder drawable.
        int radius = manager.getDimensionInPixels(R.dimen.article_item_photo_radius);
        manager.loadRoundedCornersImage(photoUrl, imgPhoto, radius, R.drawable.place_holder);
    }


    public interface OnClickListener {
        void onItemClick(String id);
    }
}
