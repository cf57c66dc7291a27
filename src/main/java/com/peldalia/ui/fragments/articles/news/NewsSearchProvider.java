/*
 * Keeps the news search text and whether search is active, and reports each change to one
 * Callback; search mode starts off.
 */
package com.peldalia.ui.fragments.articles.news;

public class NewsSearchProvider
{
    public interface Callback
    {
        void onSearchCanceled();
        void onSearchChanged(boolean isSearchMode, String searchQuery);
    }

    /**
     * Texts shorter than this are stored but reported as not searching: "ab" gives false, "abc"
     * gives true.
     */
    private static final int MIN_SEARCH_TEXT_LENGTH = 3;

    private String mSearchQuery = "";

    private boolean isCanceled = true;
    private Callback mCallback;


    /**
     * Null becomes empty; with no callback set, the text is not even stored.
     */
    public void refresh(String searchQuery)
    {
        searchQuery = searchQuery == null ? "" : searchQuery;
        if (mCallback == null)
        {
            return;
        }

        mSearchQuery = searchQuery;

        if (mSearchQuery.length() >= MIN_SEARCH_TEXT_LENGTH)
        {
            mCallback.onSearchChanged(true, mSearchQuery);
        }
        else
        {
            mCallback.onSearchChanged(false, mSearchQuery);
        }
    }

    public void setCallback(Callback callback)
    {
        mCallback = callback;
    }

    public String getSearchQuery()
    {
        return mSearchQuery;
    }

    public boolean hasValidQuery()
    {
        return mSearchQuery != null && mSearchQuery.length() >= MIN_SEARCH_TEXT_LENGTH;
    }

    /**
     * Only cancelling clears the query and notifies; passing false just flips the flag.
     */
    public void setCanceled(boolean isCanceled)
    {
        this.isCanceled = isCanceled;
        if (isCanceled)
        {
            mSearchQuery = "";
            if (mCallback != null)
            {
                mCallback.onSearchCanceled();
            }
        }
    }

    public boolean isSearchMode()
    {
        return !isCanceled;
    }
}
