/*
 * Lists article attachments, showing each one's name, whether its file is available on the device
 * and whether a download is running. A row counts as downloaded only if the model flag is set and
 * the file also exists in the current session's attachments directory, and this is checked on
 * every bind. Clicks go to the listener that each holder receives when it is created.
 */
package com.peldalia.ui.fragments.articles.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.peldalia.App;
import com.peldalia.R;
import com.peldalia.datalayer.models.articles.ArticleAttachment;
import com.peldalia.ui.fragments.articles.adapters.holders.AttachmentViewHolder;
import com.peldalia.utils.StorageUtils;

import java.io.File;
import java.util.List;

public class AttachmentsAdapter extends RecyclerView.Adapter<AttachmentViewHolder> {

    private LayoutInflater mInflater;

    private List<ArticleAttachment> mArticleAttachments;

    /**
     * Each holder receives this value when it is created, so setClickListener must run before the
     * first holders are made; holders created earlier keep the earlier value, which may be null.
     */
    private OnAttachmentClickListener mClickListener;

    private Context mContext;

    public AttachmentsAdapter(Context context) {
        mInflater = LayoutInflater.from(context);
        mContext = context;
    }

    @Override
    public AttachmentViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = mInflater.inflate(R.layout.attachment_item_layout, parent, false);
        return new AttachmentViewHolder(view, mClickListener);
    }

    @Override
    public void onBindViewHolder(AttachmentViewHolder holder, int position) {
        ArticleAttachment attachment = getItem(position);
        holder.setId(attachment.getServerId());
        holder.setName(attachment.getName());
        // The file check runs only when the flag is true. If the flag is true but the file has
        // been deleted, the row shows as not downloaded.
        boolean isDownloaded = attachment.isFileDownloaded() && checkFile(attachment.getFileName());
        holder.setIsDownloaded(isDownloaded);
        holder.setLoading(attachment.isFileDownloading());
    }

    /**
     * A null file name counts as missing. Otherwise the name is resolved inside the session's
     * attachments directory.
     */
    private boolean checkFile(String fileName) {
        if (fileName == null) return false;
        File file = new File(getDir(), fileName);
        return file.exists();
    }

    /**
     * The directory is looked up again on each call from the current session identifier, so it
     * follows the session that is active at bind time.
     */
    private File getDir() {
        String identifier = App.getInstance().getSession().getIdentifier();
        return StorageUtils.getAttachmentsDir(mContext, identifier);
    }

    /**
     * Valid only after setArticleAttachments has stored a non-null list and for positions within
     * it.
     */
    public ArticleAttachment getItem(int position) {
        return mArticleAttachments.get(position);
    }

    @Override
    public int getItemCount() {
        int itemsCount = 0;

        if (mArticleAttachments != null) {
            itemsCount += mArticleAttachments.size();
        }

        return itemsCount;
    }

    public void setClickListener(OnAttachmentClickListener listener) {
        mClickListener = listener;
    }

    /**
     * The list is kept by reference. The list held before is cleared when it is replaced, so its
     * owner sees it emptied.
     */
    public void setArticleAttachments(List<ArticleAttachment> attachments) {
        if (mArticleAttachments != null) {
            mArticleAttachments.clear();
        }
        mArticleAttachments = attachments;
        notifyDataSetChanged();
    }

    public interface OnAttachmentClickListener {
        void onAttachmentClicked(String id);
    }
}
