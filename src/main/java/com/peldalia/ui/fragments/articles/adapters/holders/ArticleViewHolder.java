/*
 * Binds one article row (name, rounded photo, favourite star with caption, optional divider) and
 * forwards taps to a listener. The constructor wires two click paths once, and the adapter then
 * calls setId and the setters on each bind. Both click paths stay silent until setId has supplied
 * a non-null id. Tapping the favourites area flips the star locally, reports the new state, and
 * then calls close() from the swipe base holder.
 */
package com.peldalia.ui.fragments.articles.adapters.holders;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.peldalia.App;
import com.peldalia.R;
import com.peldalia.ui.utils.BaseSwipeViewHolder;
import com.peldalia.ui.utils.ImagesManager;

public class ArticleViewHolder extends BaseSwipeViewHolder {
    private TextView tvName;
    private TextView tvFavoritesCaption;
    private ImageView imgStar;
    private ImageView imgPhoto;
    private View layFavourites;
    private View layDivider;
    private String mId;

    /**
     * Callback used by this holder; it adds favourite toggling to the inherited
     * onItemClick(String).
     */
    public interface OnArticleClickListener extends OnClickListener {
        void onFavouriteClicked(String id, boolean selected);
    }

    public ArticleViewHolder(View container, final OnArticleClickListener listener) {
        super(container);
        View lay = container.findViewById(R.id.layItem);
        layFavourites = container.findViewById(R.id.layFavourites);
        tvName = (TextView) container.findViewById(R.id.tvName);
        tvFavoritesCaption = (TextView) container.findViewById(R.id.tvFavoritesCaption);
        imgPhoto = (ImageView) container.findViewById(R.id.imgPhoto);
        imgStar = (ImageView) container.findViewById(R.id.imgStar);
        layDivider = container.findViewById(R.id.layDivider);

        // A tap on the row body reports the bound id; taps before setId, or with no listener, do
        // nothing.
        lay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (listener != null && mId != null) {
                    listener.onItemClick(mId);
                }
            }
        });

        container.findViewById(R.id.layFavourites).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The star is flipped first so the listener gets the new value: false becomes true
                // and onFavouriteClicked(id, true) is sent. The caption and layFavourites keep
                // their old state until setIsFavourite is called again.
                imgStar.setSelected(!imgStar.isSelected());
                boolean selected = imgStar.isSelected();
                if (listener != null && mId != null) {
                    listener.onFavouriteClicked(mId, selected);
                }
                close();
            }
        });
    }

    public void setName(String name) {
        tvName.setText(name);
    }

    public void setPhoto(String uri) {
        ImagesManager imagesManager = App.getInstance().getImagesManager();
        // The corner radius is a dimension resource converted to pixels, and the placeholder
        // drawable is passed along with the uri.
        int radius = imagesManager.getDimensionInPixels(R.dimen.article_item_photo_radius);
        imagesManager.loadRoundedCornersImage(uri, imgPhoto, radius, R.drawable.place_holder);
    }

    public void setId(String id) {
        this.mId = id;
    }

    public void setIsFavourite(boolean isFavourite) {
        // Keeps the star, the favourites area and the caption in step: a favourite shows the
        // remove caption, otherwise the add caption.
        imgStar.setSelected(isFavourite);
        layFavourites.setSelected(isFavourite);
        tvFavoritesCaption.setText(isFavourite
                ? R.string.articles_favourite_removeaction_title
                : R.string.add_to_favourites_caption);
    }

    public void showDivider(boolean show) {
        layDivider.setVisibility(show ? View.VISIBLE : View.GONE);
    }
}
