/*
 * Keeps the current search text and tag filter and reports them to a single callback:
 * onSearchChanged while a search is active, onSearchCanceled when it ends. The isCanceled flag
 * records whether search mode is on, which lets refresh(String) skip repeated cancel calls.
 */
package com.peldalia.ui.fragments.articles.articles;

import java.util.List;

public class ArticlesSearchProvider {

	private static final int MIN_SEARCH_TEXT_LENGTH = 3;

	public interface Callback {
		void onSearchChanged(String searchQuery, List<String> tagsIds);
		void onSearchCanceled();
	}

	/**
	 * Stored lowercased, and stored even when shorter than the minimum length.
	 */
	private String mSearchQuery = "";
	private List<String> mTagsIds;
	private boolean isCanceled = true;
	private Callback mCallback;

	/**
	 * For example, "ab" (length 2) cancels only if a search was active, while "abc" reports
	 * onSearchChanged("abc", tags) on every call.
	 */
	public void refresh(String searchQuery) {
		if (searchQuery == null) {
			searchQuery = "";
		}

		// Without a callback nothing changes, not even the stored query.
		if (mCallback == null) {
			return;
		}

		mSearchQuery = searchQuery.toLowerCase();
		if (searchQuery.length() >= MIN_SEARCH_TEXT_LENGTH) {
			mCallback.onSearchChanged(mSearchQuery, mTagsIds);
			isCanceled = false;
		} else if (searchQuery.length() < MIN_SEARCH_TEXT_LENGTH && !isCanceled) {
			isCanceled = true;
			mCallback.onSearchCanceled();
		}
	}

	/**
	 * Cancels when both the query and the tags are empty; otherwise it re-reports the stored
	 * values, even a query shorter than three characters.
	 */
	public void refresh() {
		if (mCallback == null) {
			return;
		}

		if ((mSearchQuery == null || mSearchQuery.isEmpty()) && (mTagsIds == null || mTagsIds.size() == 0)) {
			isCanceled = true;
			mCallback.onSearchCanceled();
			return;
		}

		isCanceled = false;
		mCallback.onSearchChanged(getSearchQuery(), getTagsIds());
	}

	/**
	 * Setting true clears the query and always reports a cancel; false only flips the flag.
	 */
	public void setCanceled(boolean canceled) {
		isCanceled = canceled;
		if (isCanceled) {
			mSearchQuery = "";
			if (mCallback != null) {
				mCallback.onSearchCanceled();
			}
		}
	}

	public void setTagsIds(List<String> tagsIds) {
		mTagsIds = tagsIds;
	}

	public List<String> getTagsIds() {
		return mTagsIds;
	}

	public void setCallback(Callback callback) {
		this.mCallback = callback;
	}

	public String getSearchQuery() {
		return mSearchQuery;
	}

	public boolean isSearchMode() {
		return !isCanceled;
	}

	/**
	 * Needs at least four characters (strictly more than three) and at least one tag, so "abc"
	 * fails here even though refresh(String) searches with it.
	 */
	public boolean hasValidParams() {
		return (mSearchQuery != null && mSearchQuery.length() > MIN_SEARCH_TEXT_LENGTH)
				&& (mTagsIds != null && mTagsIds.size() > 0);
	}
}
