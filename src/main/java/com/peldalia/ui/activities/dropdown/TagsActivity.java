/*
 * Shows every tag returned by the tags DAO in a vertical list and lets the user toggle any number
 * of them, returning the chosen server ids to the caller. The caller builds the launch Intent with
 * getIntent and reads the answer with getSelectedIds, and both use the same extra key. Ids passed
 * in become the adapter's selection list, which row clicks and the clear action change in place.
 * Each change invalidates the options menu, so the clear action appears only while something is
 * selected. Tags load off the main thread through RxJava and arrive on the main thread, and the
 * subscription is held until onDestroy.
 */
package com.peldalia.ui.activities.dropdown;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.peldalia.App;
import com.peldalia.R;
import com.peldalia.datalayer.database.daos.articles.TagsDao;
import com.peldalia.datalayer.models.articles.Tag;
import com.peldalia.ui.activities.base.BaseActivity;
import com.peldalia.utils.Logger;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.observers.DisposableSingleObserver;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

public class TagsActivity extends BaseActivity {

    private static final String TAG = TagsActivity.class.getName();

    /**
     * Extra key used both for the ids passed in and for the ids returned, so a result Intent is
     * read with the same key it was launched with.
     */
    private static final String SELECTED_TAG_IDS_ARG = "selected_tag_ids_arg";

    private TagsAdapter mAdapter;

    /**
     * Holds the tag query subscription so onDestroy can dispose it and stop a late result from
     * reaching the adapter.
     */
    private CompositeDisposable mDisposable = new CompositeDisposable();

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tags);
        initToolbar();
        setTitle(R.string.tags_title);
        setToolBarHomeButtonIcon(ToolBarIcon.BACK_ICON);

        final ArrayList<String> selectedIds = getIntent()
                .getStringArrayListExtra(SELECTED_TAG_IDS_ARG);
        // A missing extra becomes an empty list. The adapter stores this list itself, so each
        // toggle changes it directly.
        final ArrayList<String> selectedTagsIds = selectedIds == null? new ArrayList<String>()
                                                                     : selectedIds;

        final RecyclerView rcTags = findViewById(R.id.rcTags);
        rcTags.setLayoutManager(new LinearLayoutManager(TagsActivity.this, RecyclerView.VERTICAL,
                                                        false));
        mAdapter = new TagsAdapter(TagsActivity.this, selectedTagsIds);
        // Every toggle re-runs onCreateOptionsMenu, which shows or hides the clear action
        // depending on whether any id is still selected.
        mAdapter.setOnSelectionsChangedListener(new OnSelectionsChangedListener() {
            @Override
            public void onSelectionsChanged(final int selectionsCount) {
                invalidateOptionsMenu();
            }
        });
        rcTags.setAdapter(mAdapter);

        // Passes a null filter to the DAO query. The results replace the adapter contents through
        // setTags.
        loadData(null);

        // Default result, so leaving with the system back button reports a cancel. Only the
        // toolbar home button returns RESULT_OK with the selection.
        setResult(RESULT_CANCELED);
    }

    private void loadData(final String filterText) {
        final TagsDao tagsDao = App.getInstance().getDatabaseManager().daos().getTagsDao();
        mDisposable.add(tagsDao.getRxAllTags(filterText)
                               .subscribeOn(Schedulers.io())
                               .observeOn(AndroidSchedulers.mainThread())
                               .subscribeWith(new DisposableSingleObserver<List<Tag>>() {
                                @Override
                                public void onSuccess(final List<Tag> tags) {
                                    mAdapter.setTags(tags);
                                }

                                @Override
                                public void onError(final Throwable ex) {
                                    // Errors are only logged. The list stays empty, or keeps the
                                    // tags it already had.
                                    Logger.e(TAG, ex);
                                }
                            }));
    }

    @Override
    public boolean onCreateOptionsMenu(final Menu menu) {
        // The menu is rebuilt after each invalidateOptionsMenu call, so the clear action is added
        // only while at least one tag is selected.
        if (mAdapter.hasSelections()) {
            getMenuInflater().inflate(R.menu.tags_menu, menu);
        }
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(final MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                // Here home confirms rather than cancels: the current selection, even an empty
                // one, goes back with RESULT_OK.
                setResult(RESULT_OK, getResult());
                finish();
                return true;

            case R.id.action_clear_all:
                // clearSelections rebinds every row to hide its check mark. The menu is then
                // rebuilt without the clear action, since nothing is selected.
                mAdapter.clearSelections();
                invalidateOptionsMenu();
                return true;

            default:
                return super.onOptionsItemSelected(item);
        }
    }

    /**
     * The cast to ArrayList holds because the adapter's list is the ArrayList made or received in
     * onCreate.
     */
    @NonNull
    private Intent getResult() {
        final Intent result = new Intent();
        result.putStringArrayListExtra(SELECTED_TAG_IDS_ARG,
                                       (ArrayList<String>) mAdapter.getSelectedIds());
        return result;
    }

    @Override
    protected void onDestroy() {
        // Disposing before super.onDestroy stops a pending query from calling setTags on a
        // destroyed screen.
        mDisposable.clear();
        super.onDestroy();
    }

    /**
     * Returns null when the result Intent carries no selection extra.
     */
    public static List<String> getSelectedIds(Intent intent) {
        return intent.getStringArrayListExtra(SELECTED_TAG_IDS_ARG);
    }

    /**
     * Null ids add no extra, which onCreate treats as an empty selection.
     */
    public static Intent getIntent(final Context context, final ArrayList<String> ids) {
        Intent intent = new Intent(context, TagsActivity.class);
        if (ids != null) {
            intent.putStringArrayListExtra(SELECTED_TAG_IDS_ARG, ids);
        }
        return intent;
    }

    /**
     * Carries a clicked row's position and tag id from a ViewHolder up to the adapter's toggle
     * logic.
     */
    private interface OnItemClickListener {
        void onItemClicked(final int adapterPosition, @NonNull final String tagId);
    }

    public interface OnSelectionsChangedListener {
        void onSelectionsChanged(final int selectionsCount);
    }

    /**
     * Binds tags to rows and owns the mutable list of selected server ids. Selection is keyed by
     * id, not by position, so it survives setTags replacing the list.
     */
    private static class TagsAdapter extends RecyclerView.Adapter<ViewHolder> {

        /**
         * One listener is shared by all holders. It toggles the id in or out of the selection,
         * rebinds only that row and reports the new count. Example: with ids [a], clicking row b
         * gives [a, b] and a count of 2; clicking a again gives [b] and a count of 1.
         */
        private final OnItemClickListener mOnItemClickListener = new OnItemClickListener() {
            @Override
            public void onItemClicked(final int adapterPosition, @NonNull final String tagId) {
                if (mSelectedTagsIds.contains(tagId)) {
                    mSelectedTagsIds.remove(tagId);
                } else {
                    mSelectedTagsIds.add(tagId);
                }
                notifyItemChanged(adapterPosition);
                if (mOnSelectionsChanged != null) {
                    mOnSelectionsChanged.onSelectionsChanged(mSelectedTagsIds.size());
                }
            }
        };

        private LayoutInflater mInflater;
        private List<String> mSelectedTagsIds;
        private TagsActivity.OnSelectionsChangedListener mOnSelectionsChanged;
        private List<Tag> mTags;

        public TagsAdapter(final Context context, final List<String> selectedTagsIds) {
            mInflater = LayoutInflater.from(context);
            mSelectedTagsIds = selectedTagsIds;
            if (mSelectedTagsIds == null) {
                mSelectedTagsIds = new ArrayList<>();
            }
        }

        @NonNull
        @Override
        public ViewHolder onCreateViewHolder(@NonNull final ViewGroup viewGroup, final int i) {
            final View itemView = mInflater.inflate(R.layout.drop_down_list_item_layout, viewGroup,
                                                    false);
            return new ViewHolder(itemView, mOnItemClickListener);
        }

        @Override
        public void onBindViewHolder(@NonNull final ViewHolder viewHolder, final int i) {
            final Tag tag = getItem(i);
            viewHolder.setName(tag.getTag());
            final String tagId = tag.getServerId();
            // The check mark comes from the id list, so a recycled holder always shows the right
            // state for its current tag.
            viewHolder.setSelected(mSelectedTagsIds.contains(tagId));
            viewHolder.setId(tagId);
        }

        /**
         * Called only from onBindViewHolder, which runs only while getItemCount is above zero, so
         * mTags is set whenever this runs.
         */
        public Tag getItem(final int i) {
            return mTags.get(i);
        }

        @Override
        public int getItemCount() {
            return mTags != null ? mTags.size() : 0;
        }

        public void clearSelections() {
            mSelectedTagsIds.clear();
            notifyDataSetChanged();
        }

        public List<String> getSelectedIds() {
            return mSelectedTagsIds;
        }

        public boolean hasSelections() {
            return mSelectedTagsIds.size() > 0;
        }

        public void setOnSelectionsChangedListener(final OnSelectionsChangedListener listener) {
            mOnSelectionsChanged = listener;
        }

        /**
         * The old list is emptied before the new one is stored, and then every row is rebound.
         */
        public void setTags(List<Tag> tags) {
            if (mTags != null) {
                mTags.clear();
            }
            mTags = tags;
            notifyDataSetChanged();
        }
    }

    private static class ViewHolder extends RecyclerView.ViewHolder {

        private final OnItemClickListener mOnItemClickListener;
        private TextView tvText;
        private View imgCheck;
        private String mId;

        public ViewHolder(@NonNull final View itemView,
                          final OnItemClickListener listener) {
            super(itemView);
            tvText = itemView.findViewById(R.id.tvText);
            imgCheck = itemView.findViewById(R.id.imgCheck);
            mOnItemClickListener = listener;
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(final View v) {
                    // mId is null until the first bind, so clicks before that are ignored.
                    if (mOnItemClickListener != null && mId != null) {
                        mOnItemClickListener.onItemClicked(getAdapterPosition(), mId);
                    }
                }
            });
        }

        public void setName(final String name) {
            tvText.setText(name);
        }

        public void setSelected(boolean isSelected) {
            imgCheck.setVisibility(isSelected ? View.VISIBLE : View.GONE);
        }

        public void setId(final String id) {
            mId = id;
        }
    }
}
