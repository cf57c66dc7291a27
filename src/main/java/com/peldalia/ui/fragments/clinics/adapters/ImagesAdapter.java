/*
 * Shows image addresses as rows of rounded-corner images. setImages replaces the address list. On
 * each bind the holder loads its address through the app's image manager, using a corner radius
 * read from a dimension resource and a placeholder drawable.
 */
package com.peldalia.ui.fragments.clinics.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.peldalia.App;
import com.peldalia.R;

import java.util.List;

public class ImagesAdapter extends RecyclerView.Adapter<ImagesAdapter.ViewHolder> {

    private LayoutInflater mInflater;
    private List<String> mUrls;

    public ImagesAdapter(Context context) {
        mInflater = LayoutInflater.from(context);
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(mInflater.inflate(R.layout.round_corner_image_item_layout, parent, false));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        holder.setImage(mUrls.get(position));
    }

    @Override
    public int getItemCount() {
        // A null list, the state before setImages is called, counts as empty.
        return mUrls != null ? mUrls.size() : 0;
    }

    public void setImages(List<String> imageUrls) {
        // The previous list is cleared in place before it is replaced, so the adapter owns any
        // list passed to it.
        if (mUrls != null) {
            mUrls.clear();
        }
        mUrls = imageUrls;
        notifyDataSetChanged();
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {

        private ImageView imgPhoto;

        public ViewHolder(View itemView) {
            super(itemView);
            imgPhoto = (ImageView) itemView.findViewById(R.id.imgPhoto);
        }

        public void setImage(String url) {
            // The dimension is converted to pixels on every bind rather than being cached in the
            // holder.
            int radius = App.getInstance().getImagesManager().getDimensionInPixels(R.dimen.article_item_photo_radius);
            App.getInstance().getImagesManager().loadRoundedCornersImage(url, imgPhoto, radius, R.drawable.place_holder);
        }
    }
}
