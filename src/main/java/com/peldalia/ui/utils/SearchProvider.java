/*
 * Watches an EditText and turns typing into search events for a single listener. Once the text
 * reaches three characters, each edit reports the query and current tag ids. Dropping below three
 * reports one cancel, and the isCanceled flag keeps it from repeating on further short edits.
 * refresh re-sends the last stored query or tags, for example after the tag selection changes.
 */
package com.peldalia.ui.utils;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;

import java.util.List;

public class SearchProvider implements TextWatcher {
    public interface SearchProviderListener{
        void onSearchChanged(String searchQuery, List<String> tagsIds);
        void onSearchCanceled();
    }

    private final static int MIN_SEARCH_TEXT_LENGTH = 3;

    private EditText etSearch;
    /**
     * Starts true, so deleting text before any search has begun does not fire onSearchCanceled.
     */
    private boolean isCanceled = true;

    private String mSearchQuery;
    private List<String> mTagsIds;
    private SearchProviderListener mProviderListener;

    public SearchProvider(EditText etSearch){
        this.etSearch = etSearch;
        init();
    }

    private void init(){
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
        // Edits made before a listener is set are dropped, and mSearchQuery is not updated for
        // them.
        if(mProviderListener == null) return;

        if(s.length() >= MIN_SEARCH_TEXT_LENGTH){
            // The stored query is lower-cased, but the listener gets the raw text. A later refresh
            // sends the lower-cased form.
            mSearchQuery = etSearch.getText().toString().toLowerCase();
            mProviderListener.onSearchChanged(s.toString(), mTagsIds);
            isCanceled = false;
        }else if(s.length() < MIN_SEARCH_TEXT_LENGTH && !isCanceled){
            isCanceled = true;
            mProviderListener.onSearchCanceled();
        }
    }

    /**
     * mSearchQuery is not cleared on cancel. After a search of at least three characters, refresh
     * keeps calling onSearchChanged with that old query even when the field is now shorter.
     */
    public void refresh(){
        if(mProviderListener != null){
            if((mSearchQuery != null && !mSearchQuery.isEmpty()) ||
                    (mTagsIds != null && mTagsIds.size() != 0)){
                mProviderListener.onSearchChanged(getSearchQuery(), getTagsIds());
            }else{
                mProviderListener.onSearchCanceled();
            }
        }
    }

    public void setTagsIds(List<String> tagsIds) {
        mTagsIds = tagsIds;
    }

    public List<String> getTagsIds() {
        return mTagsIds;
    }

    public void setProviderListener(SearchProviderListener providerListener) {
        mProviderListener = providerListener;
    }

    public String getSearchQuery() {
        return mSearchQuery;
    }

    public boolean isSearchMode(){
        return !isCanceled;
    }
}
