/*
 * Callback that receives the id of a tapped article item.
 */
package com.peldalia.ui.fragments.articles.adapters.holders;

public interface OnArticleClickListener {
    void onItemClick(String id);
}
