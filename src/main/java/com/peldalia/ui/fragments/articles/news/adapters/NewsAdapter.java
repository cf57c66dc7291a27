/*
 * Feeds a list of NewsTopic records into a RecyclerView. Each row is inflated from
 * news_item_layout, and the topic's id, date, title, photo and starred flag are copied into a
 * NewsViewHolder. The adapter passes itself to each holder as the click callback, so a row tap
 * goes from the holder to onItemClick and then to the OnNewsTopicClickListener given to
 * setClickListener. setNewsTopics swaps the data and triggers a full rebind.
 */
package com.peldalia.ui.fragments.articles.news.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.peldalia.R;
import com.peldalia.datalayer.models.news.NewsTopic;

import java.util.List;

public class NewsAdapter extends RecyclerView.Adapter<NewsViewHolder>
                             implements NewsViewHolder.OnClickListener {
    private List<NewsTopic> mNewsTopics;
    private LayoutInflater mInflater;
    private OnNewsTopicClickListener mClickListener;

    public NewsAdapter(Context context) {
        mInflater = LayoutInflater.from(context);
    }

    @Override
    public NewsViewHolder onCreateViewHolder(ViewGroup parent,
                                                       int position) {
        // Inflating with attachToRoot false gives the row the parent's layout params and leaves
        // attaching it to the RecyclerView.
        return new NewsViewHolder(mInflater.inflate(R.layout.news_item_layout,
                parent, false), this);
    }

    @Override
    public void onBindViewHolder(NewsViewHolder holder, int position) {
        NewsTopic item = getItem(position);
        holder.setId(item.getServerId());
        holder.setPublishedDate(item.getPublishedAt());
        holder.setTitle(item.getTitle());
        holder.setPhoto(item.getPhoto());
        holder.setStarred(item.isStarred());
    }

    public NewsTopic getItem(int position) {
        return mNewsTopics.get(position);
    }

    @Override
    public int getItemCount() {
        // Before setNewsTopics is first called the list is null, so the count is 0 and no row is
        // ever bound.
        return mNewsTopics != null? mNewsTopics.size() : 0;
    }

    @Override
    public void onItemClick(String id) {
        if(mClickListener != null) {
            mClickListener.onNewsTopicClicked(id);
        }
    }

    public void setClickListener(OnNewsTopicClickListener clickListener) {
        mClickListener = clickListener;
    }

    public void setNewsTopics(List<NewsTopic> newsTopics) {
        // The previously held list object is emptied before the new reference is stored, and
        // notifyDataSetChanged then makes the RecyclerView rebind every visible row.
        if(mNewsTopics != null) {
            mNewsTopics.clear();
        }
        mNewsTopics = newsTopics;
        notifyDataSetChanged();
    }

    public interface OnNewsTopicClickListener {
        void onNewsTopicClicked(String id);
    }
}
