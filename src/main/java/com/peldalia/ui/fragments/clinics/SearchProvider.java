/*
 * Holds the current search text and whether search mode is active, and reports changes to one
 * listener. refresh stores a query only when it has at least three characters. It tells the
 * listener whether the latest input was valid, together with the last stored query.
 * setCanceled(true) clears the query and notifies the listener; setCanceled(false) only enters
 * search mode.
 */
package com.peldalia.ui.fragments.clinics;

public class SearchProvider {

    private static final int MIN_SEARCH_TEXT_LENGTH = 3;

    private String mSearchQuery = "";
    /**
     * Starts as canceled, so isSearchMode is false until setCanceled(false) is called.
     */
    private boolean isCanceled = true;
    private SearchProviderListener mProviderListener;

    /**
     * Without a listener the call returns before storing anything, so even a valid query is lost.
     * Example: "abc" is stored and reported as valid; a following "ab" reports invalid but still
     * passes "abc".
     */
    public void refresh(String query) {
        if (query == null) {
            query = "";
        }

        if (this.mProviderListener == null) {
            return;
        }

        if (query.length() >= MIN_SEARCH_TEXT_LENGTH) {
            this.mSearchQuery = query;
            this.mProviderListener.onSearchChanged(true, this.mSearchQuery);
        } else {
            this.mProviderListener.onSearchChanged(false, this.mSearchQuery);
        }
    }

    public boolean isQueryValid() {
        return this.mSearchQuery != null && this.mSearchQuery.length() >= MIN_SEARCH_TEXT_LENGTH;
    }

    public void setProviderListener(SearchProviderListener providerListener) {
        this.mProviderListener = providerListener;
    }

    public String getSearchQuery() {
        return this.mSearchQuery;
    }

    /**
     * Canceling also empties the stored query, so isQueryValid is false afterwards.
     */
    public void setCanceled(boolean canceled) {
        isCanceled = canceled;
        if (isCanceled) {
            this.mSearchQuery = "";
            if (this.mProviderListener != null) {
                this.mProviderListener.onSearchCanceled();
            }
        }
    }

    public boolean isSearchMode() {
        return !isCanceled;
    }

    public interface SearchProviderListener {

        void onSearchChanged(boolean isValid, String searchQuery);
        void onSearchCanceled();

    }

}
