package com.peldalia.ui.fragments.articles.blog.adapters;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.peldalia.App;
import com.peldalia.R;
import com.peldalia.ui.utils.ImagesManager;
import com.peldalia.utils.DateUtils;

import org.joda.time.DateTime;

/**
 * The recycler view holder uses to show a news. It contains title, date, image and starred mark.
 */
public class BlogViewHolder extends RecyclerView.ViewHolder {

    /**
     * Id of news topic that is related to view holder.
     */
    private String mId;

    /**
     * Container that is used to show image related to news topic.
     */
    private ImageView imgPhoto;
    private ImageView imgStarred;

    /**
     * Container that is used to show news topic's title.
     */
    private TextView tvTile;

    /**
     * Container that is used to show news created date.
     */
    private TextView tvDate;

    /**
     * Click observer that is notified when the news topic is pressed.
     */
    private final OnClickListener mListener;

    /**
     * Creates a view holder that is associated with specified view.
     *
     * @param view     - news item view.
     * @param listener - click observer.
     */
    public BlogViewHolder(View view, OnClickListener listener) {
        super(view);
        // The listener is fixed for the holder's lifetime, but it may be null, and the click
        // handler checks for that.
        mListener = listener;
        imgPhoto = view.findViewById(R.id.imgPhoto);
        imgStarred = view.findViewById(R.id.imgStarred);
        tvTile = view.findViewById(R.id.tvTitle);
        tvDate = view.findViewById(R.id.tvDate);
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clicks are ignored until setId has given this holder a non-null id.
                if (mListener != null && mId != null) {
                    mListener.onItemClick(mId);
                }
            }
        });
    }

    /**
     * Allows to set news topic id that is associated with this view holder.
     * When user will click on this view holder we will pass id of it to the observer.
     *
     * @param id - news topic id.
     */
    public void setId(String id) {
        mId = id;
    }

    /**
     * Allows to specify to news title.
     *
     * @param title - news title.
     */
    public void setTitle(String title) {
        // A null title clears the view's current text.
        if (title == null) {
            tvTile.setText("");
            return;
        }
        tvTile.setText(title);
    }

    public void setPublishedDate(DateTime date) {
        // The view's own context is used, so no activity reference is needed here.
        tvDate.setText(DateUtils.toNewsDateString(tvDate.getContext(), date));
    }

    public void setStarred(boolean isStarred) {
        // GONE also frees the space the star would take in the layout.
        imgStarred.setVisibility(isStarred ? View.VISIBLE : View.GONE);
    }

    /**
     * Allows to specify news topic photo.
     *
     * @param photoUrl - an url of news topic photo in rounded edges.
     */
    public void setPhoto(String photoUrl) {
        ImagesManager imagesManager = App.getInstance().getImagesManager();
        // The corner radius comes from a dimension resource and is converted to pixels for this
        // device's density.
        int radiusInPx = imagesManager.getDimensionInPixels(R.dimen.article_item_photo_radius);
        // The placeholder drawable is passed with every photo load.
        imagesManager.loadRoundedCornersImage(photoUrl, imgPhoto, radiusInPx, R.drawable.place_holder);
    }

    /**
     * An interface should be implemented to get notification from view holder when it is pressed.
     */
    public interface OnClickListener {

        void onItemClick(String newsTopicServerId);
    }
}
