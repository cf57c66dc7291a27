/*
 * Keeps the current search text and a cancelled flag, and reports text changes and cancellation to
 * one Callback. A query counts as valid only at three or more characters. The provider starts
 * cancelled with an empty query.
 */
package com.peldalia.ui.activities.help;

public class HelpsSearchProvider {

    public interface Callback {

        void onSearchChanged(boolean hasValidQuery, String searchQuery);

        void onSearchCanceled();
    }

    private static final int MIN_SEARCH_TEXT_LENGTH = 3;

    private String mSearchQuery = "";
    private boolean isCanceled = true;

    private Callback mCallback;

    public void refresh(String searchQuery) {

        if (searchQuery == null) {
            searchQuery = "";
        }

        // With no callback set, the new text is dropped entirely, so getSearchQuery keeps
        // returning the previous query.
        if (mCallback == null) {
            return;
        }

        this.mSearchQuery = searchQuery;
        // For example "ab" reports false and "abc" reports true; the text is passed either way.
        if (mSearchQuery.length() >= MIN_SEARCH_TEXT_LENGTH) {
            mCallback.onSearchChanged(true, this.mSearchQuery);
        } else {
            mCallback.onSearchChanged(false, this.mSearchQuery);
        }
    }

    public void setCallback(Callback callback) {
        this.mCallback = callback;
    }

    public String getSearchQuery() {
        return hasValidQuery() ? mSearchQuery : null;
    }

    public boolean hasValidQuery() {
        return mSearchQuery != null && mSearchQuery.length() >= MIN_SEARCH_TEXT_LENGTH;
    }

    public void setCanceled(boolean canceled) {
        this.isCanceled = canceled;

        // Only cancelling notifies; setting false just enters search mode without any callback.
        if (canceled) {
            // Clearing the text makes hasValidQuery false and getSearchQuery null after a cancel.
            mSearchQuery = "";
            if (mCallback != null) {
                mCallback.onSearchCanceled();
            }
        }
    }

    public boolean isSearchMode() {
        return !isCanceled;
    }
}
