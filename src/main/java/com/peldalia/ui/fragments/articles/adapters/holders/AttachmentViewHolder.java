/*
 * Binds one attachment row and reports taps by attachment id. The adapter sets id, name, loading
 * and downloaded state on each bind. The whole row is the click target and is handled by this
 * holder's onClick, which stays silent until both an id and a listener are present.
 */
package com.peldalia.ui.fragments.articles.adapters.holders;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.peldalia.R;
import com.peldalia.ui.fragments.articles.adapters.AttachmentsAdapter;

public class AttachmentViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
    private TextView tvName;
    private View imgIcon, pbLoading;
    private AttachmentsAdapter.OnAttachmentClickListener mOnClickListener;
    private String mId;
    private View root;

    /**
     * Icon opacity is full once the attachment is downloaded and 40% otherwise.
     */
    private static final float DOWNLOADED_ICON_ALPHA = 1.0f;
    private static final float NOT_DOWNLOADED_ICON_ALPHA = 0.4f;

    public AttachmentViewHolder(View view, AttachmentsAdapter.OnAttachmentClickListener onAttachmentClickListener) {
        super(view);
        root = view;
        imgIcon = root.findViewById(R.id.imgIcon);
        pbLoading = root.findViewById(R.id.pbLoading);
        tvName = (TextView) root.findViewById(R.id.tvName);
        mOnClickListener = onAttachmentClickListener;
        root.setOnClickListener(this);
    }

    public void setName(String name) {
        tvName.setText(name);
    }

    /**
     * Sets the progress indicator's visibility.
     */
    public void setLoading(boolean loading) {
        pbLoading.setVisibility(loading ? View.VISIBLE : View.GONE);
    }

    public void setIsDownloaded(boolean isDownloaded) {
        // Downloaded rows get the accent background, a full-opacity icon and black text; other
        // rows get the main background, a dimmed icon and dark text.
        int bkgColor = root.getResources().getColor(isDownloaded ? R.color.accentBackground : R.color.mainBackground);
        root.setBackgroundColor(bkgColor);
        imgIcon.setAlpha(isDownloaded ? DOWNLOADED_ICON_ALPHA : NOT_DOWNLOADED_ICON_ALPHA);
        int textColor = root.getResources().getColor(isDownloaded ? R.color.blackText : R.color.darkText);
        tvName.setTextColor(textColor);
    }

    public void setId(String id) {
        this.mId = id;
    }

    @Override
    public void onClick(View view) {
        // Taps before setId or without a listener are ignored.
        if (mOnClickListener != null && mId != null) {
            mOnClickListener.onAttachmentClicked(mId);
        }
    }
}
