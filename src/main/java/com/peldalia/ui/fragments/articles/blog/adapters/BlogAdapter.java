package com.peldalia.ui.fragments.articles.blog.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.peldalia.R;
import com.peldalia.datalayer.models.news.NewsTopic;

import java.util.List;

/**
 * Adapter that is used to show news topics list.
 * It uses {@link BlogViewHolder} for drawing a single news topic item.
 */
public class BlogAdapter extends RecyclerView.Adapter<BlogViewHolder>
        implements BlogViewHolder.OnClickListener {

    /**
     * Layout inflater that is used to inflate a news topic item view.
     */
    private LayoutInflater mInflater;

    /**
     * A list of news topics that we bind to {@link BlogViewHolder}.
     */
    private List<NewsTopic> mNewsTopics;

    /**
     * Listener that is notified with the id of a pressed news topic.
     */
    private OnNewsTopicClickListener mClickListener;

    /**
     * Creates a new news topic adapter.
     *
     * @param context - context that is used to inflate item views.
     */
    public BlogAdapter(Context context) {
        mInflater = LayoutInflater.from(context);
    }

    @NonNull
    @Override
    public BlogViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = mInflater.inflate(R.layout.news_item_layout, parent, false);
        return new BlogViewHolder(view, this);
    }

    @Override
    public void onBindViewHolder(@NonNull BlogViewHolder holder, int position) {
        NewsTopic newsTopic = getItem(position);
        // The server id stored here is the value that clicks report back.
        holder.setId(newsTopic.getServerId());
        holder.setPublishedDate(newsTopic.getPublishedAt());
        holder.setTitle(newsTopic.getTitle());
        holder.setPhoto(newsTopic.getPhoto());
        holder.setStarred(newsTopic.isStarred());
    }

    /**
     * Allows to get news topic that is related to specified position.
     *
     * @param position - position in the list.
     * @return - news topic.
     */
    public NewsTopic getItem(int position) {
        // This is only valid after setNewsTopics, and getItemCount reports 0 until then, so
        // nothing is bound before that.
        return mNewsTopics.get(position);
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty.
        return mNewsTopics != null ? mNewsTopics.size() : 0;
    }

    @Override
    public void onItemClick(String newsTopicId) {
        // Notify click observer when view holder was pressed.
        if (mClickListener != null) {
            mClickListener.onNewsTopicClicked(newsTopicId);
        }
    }

    /**
     * Allows to set news topic click listener.
     *
     * @param listener - click listener that wants to listen when items of this adapter are pressed.
     */
    public void setClickListener(OnNewsTopicClickListener listener) {
        mClickListener = listener;
    }

    /**
     * Allows to specify a list of news topics that this adapter should show.
     *
     * @param newsTopics - list of news topics.
     */
    public void setNewsTopics(List<NewsTopic> newsTopics) {
        // The previous list is emptied in place, so a caller must not keep using a list after it
        // has been replaced.
        if (mNewsTopics != null) {
            mNewsTopics.clear();
        }
        mNewsTopics = newsTopics;
        // The whole list is redrawn each time, and no diff is computed.
        notifyDataSetChanged();
    }

    /**
     * Listener that receives the id of a pressed news topic.
     */
    public interface OnNewsTopicClickListener {

        void onNewsTopicClicked(String newsTopicServerId);
    }
}
