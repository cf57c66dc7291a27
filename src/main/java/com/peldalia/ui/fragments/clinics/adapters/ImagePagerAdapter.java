/*
 * Pages through a list of image addresses. Each page is a plain ImageView, and the app's image
 * manager loads the image into it with a placeholder. instantiateItem returns the view itself as
 * the page key, which is why isViewFromObject compares by identity and destroyItem removes that
 * object directly.
 */
package com.peldalia.ui.fragments.clinics.adapters;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.viewpager.widget.PagerAdapter;

import com.peldalia.App;
import com.peldalia.R;

import java.util.List;

public class ImagePagerAdapter extends PagerAdapter {

    private Context mContext;

    private List<String> mData;

    public ImagePagerAdapter(Context context) {
        mContext = context;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public int getCount() {
        // Null data, the state before setData is called, gives no pages.
        return mData != null ? mData.size() : 0;
    }

    public String getItem(int position) {
        return mData.get(position);
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        ImageView imageView = new ImageView(mContext);
        String item = getItem(position);
        App.getInstance().getImagesManager().loadImage(item, imageView, R.drawable.place_holder);
        container.addView(imageView);
        return imageView;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    public void setData(List<String> data) {
        if (mData != null) {
            // The old list is emptied in place before the new one is stored.
            mData.clear();
        }
        mData = data;
        notifyDataSetChanged();
    }
}
