/*
 * Turns edits of a search field into search and cancel callbacks for a listener. It keeps the last
 * accepted query, lowercased, and the chosen tag ids for the listener to read back. Text of three
 * characters or more starts or updates a search, and dropping below that ends it once. refresh
 * re-evaluates the stored state after the tags change.
 */
package com.peldalia.ui.fragments.articles.articles;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;

import java.util.List;

public class FavouritesSearchProvider implements TextWatcher {

    /**
     * Minimum text length for a search: "ab" does nothing, "abc" searches.
     */
    private static final int MIN_SEARCH_TEXT_LENGTH = 3;
    private String mSearchQuery;
    private List<String> mTagsIds;
    private EditText etSearch;
    private SearchProviderListener mProviderListener;
    /**
     * Starts true, so short text typed before any search never sends a cancel. It turns false
     * after a search and back to true on the one cancel that follows.
     */
    private boolean isCanceled = true;

    public FavouritesSearchProvider(EditText etSearch) {
        this.etSearch = etSearch;
        init();
    }

    private void init() {
        etSearch.addTextChangedListener(this);
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void afterTextChanged(Editable s) {
        // Edits made before a listener is set are ignored and do not update the stored query.
        if (mProviderListener == null) {
            return;
        }

        if (s.length() >= MIN_SEARCH_TEXT_LENGTH) {
            mSearchQuery = etSearch.getText().toString().toLowerCase();
            // The listener receives the text as typed, while the stored query returned by
            // getSearchQuery is lowercased.
            mProviderListener.onSearchChanged(s.toString(), mTagsIds);
            isCanceled = false;
        } else if ((s.length() < MIN_SEARCH_TEXT_LENGTH) && !isCanceled) {
            isCanceled = true;
            mSearchQuery = null;
            mProviderListener.onSearchCanceled();
        }
    }

    public void refresh() {
        if (mProviderListener == null) {
            return;
        }

        // Cancels only when both the query and the tags are null or empty; tags alone are enough
        // to run a search with a null query.
        if ((mSearchQuery == null || mSearchQuery.isEmpty()) && (mTagsIds == null || mTagsIds.size() == 0)) {
            mProviderListener.onSearchCanceled();
        } else {
            mProviderListener.onSearchChanged(getSearchQuery(), getTagsIds());
        }
    }

    public void setTagsIds(List<String> tagsIds) {
        mTagsIds = tagsIds;
    }

    public List<String> getTagsIds() {
        return mTagsIds;
    }

    public void setProviderListener(SearchProviderListener providerListener) {
        this.mProviderListener = providerListener;
    }

    public String getSearchQuery() {
        return mSearchQuery;
    }

    public boolean isSearchMode() {
        return !isCanceled;
    }

    public interface SearchProviderListener {
        void onSearchChanged(String searchQuery, List<String> tagsIds);
        void onSearchCanceled();
    }
}
