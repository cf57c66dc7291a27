/*
 * Loads images from URLs into ImageViews through Picasso, optionally cropping them to a circle or
 * rounding their corners and showing a placeholder resource while loading. The constructor
 * installs a configured Picasso as the process-wide singleton, which each load then fetches with
 * Picasso.with, so an instance must be created before any other Picasso.with call. Every
 * transformed or placeholder load goes through one private method that applies fit and centerCrop,
 * then the optional transformation and placeholder. The three plain loadImage overloads skip that
 * sizing.
 */
package com.peldalia.ui.utils;

import android.content.Context;
import android.widget.ImageView;

import com.jakewharton.picasso.OkHttp3Downloader;
import com.squareup.picasso.Callback;
import com.squareup.picasso.NetworkPolicy;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;
import com.squareup.picasso.Transformation;

import jp.wasabeef.picasso.transformations.CropCircleTransformation;
import jp.wasabeef.picasso.transformations.RoundedCornersTransformation;

public class ImagesManager {

    private Context mContext;

    public ImagesManager(Context context) {
        mContext = context;
        init();
    }

    /**
     * Picasso.setSingletonInstance throws IllegalStateException if a singleton already exists, so
     * a second ImagesManager in the same process, or one built after any Picasso.with call, fails
     * here.
     */
    private void init() {
        Picasso.Builder builder = new Picasso.Builder(mContext);
        // The second argument caps the OkHttp disk cache in bytes; Integer.MAX_VALUE, about 2 GB,
        // leaves it effectively unbounded.
        builder.downloader(new OkHttp3Downloader(mContext, Integer.MAX_VALUE));
        Picasso pictureLoader = builder.build();
        pictureLoader.setIndicatorsEnabled(false);
        pictureLoader.setLoggingEnabled(false);
        Picasso.setSingletonInstance(pictureLoader);
    }

    /**
     * dimen goes to RoundedCornersTransformation as the radius in pixels, so a dimension resource
     * must be converted first, for example with getDimensionInPixels; the 0 is the margin.
     */
    public void loadRoundedCornersImage(String imageUrl, ImageView imageView, int dimen, int placeHolderRes) {
        RoundedCornersTransformation transformation = new RoundedCornersTransformation(dimen, 0);
        loadTransformedImage(imageUrl, imageView, transformation, placeHolderRes, null);
    }

    /**
     * Passes 0 as the placeholder, which loadTransformedImage skips, so no placeholder is set.
     */
    public void loadRoundedCornersImage(String imageUrl, ImageView imageView, int dimen, Callback callback) {
        RoundedCornersTransformation transformation = new RoundedCornersTransformation(dimen, 0);
        loadTransformedImage(imageUrl, imageView, transformation, 0, callback);
    }

    public void loadRoundImage(String imageUrl, ImageView imageView, Callback callback) {
        loadTransformedImage(imageUrl, imageView, new CropCircleTransformation(), 0, callback);
    }

    public void loadRoundImage(String imageUrl, ImageView imageView, int placeHolderRes) {
        loadTransformedImage(imageUrl, imageView, new CropCircleTransformation(), placeHolderRes, null);
    }

    public void loadImage(String imageUrl, ImageView imageView, int placeHolderRes) {
        loadTransformedImage(imageUrl, imageView, null, placeHolderRes, null);
    }

    private void loadTransformedImage(String url, ImageView imageView, Transformation transformation, int placeHolderRes, Callback callback) {
        RequestCreator requestCreator = Picasso.with(mContext)
                .load(url);
        // RequestCreator methods change and return the same creator, so the discarded result still
        // applies. fit waits until the ImageView is measured and scales to its bounds, and
        // centerCrop fills them, cutting off the overflow.
        requestCreator.fit().centerCrop();

        // Custom transformations run after the fit and crop resize, so the corners are rounded or
        // the circle is cut on the already sized image.
        if (transformation != null) {
            requestCreator = requestCreator.transform(transformation);
        }
        // Only positive ids count, which is why the callback overloads pass 0 to mean no
        // placeholder.
        if (placeHolderRes > 0) {
            requestCreator = requestCreator.placeholder(placeHolderRes);
        }
        requestCreator.into(imageView, callback);
    }

    /**
     * Skips fit, centerCrop and placeholder. networkPolicy controls network use; for example,
     * NetworkPolicy.OFFLINE serves only from cache.
     */
    public void loadImage(String url, NetworkPolicy networkPolicy, ImageView imageView) {
        Picasso.with(mContext).load(url).networkPolicy(networkPolicy).into(imageView);
    }

    public void loadImage(String url, ImageView imageView) {
        Picasso.with(mContext).load(url).into(imageView);
    }

    public void loadImage(String url, ImageView imageView, Callback callback) {
        Picasso.with(mContext).load(url).into(imageView, callback);
    }

    /**
     * getDimensionPixelSize rounds the scaled value and makes any nonzero size at least one pixel;
     * for example, a 24dp resource at density 2.0 gives 48.
     */
    public int getDimensionInPixels(int dimen) {
        return mContext.getResources().getDimensionPixelSize(dimen);
    }

    /**
     * Both methods do nothing, so callers can subclass it and override only the event they need.
     */
    public static class SimpleCallback implements Callback {

        @Override
        public void onSuccess() {

        }

        @Override
        public void onError() {

        }
    }
}
