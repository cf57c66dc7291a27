/*
 * Item-tap callback taking an id; ArticleViewHolder's listener type extends it.
 */
package com.peldalia.ui.fragments.articles.adapters.holders;

public interface OnClickListener {
    void onItemClick(String id);
}
