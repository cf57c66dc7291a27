/*
 * Extends the data-layer Article with one extra value, a category name, kept through a plain
 * getter and setter.
 */
package com.peldalia.ui.fragments.articles.models;

import com.peldalia.datalayer.models.articles.Article;

public class ArticleData extends Article
{
    private String mCategoryName;

    public String getCategoryName()
    {
        return mCategoryName;
    }

    public void setCategoryName(String categoryName)
    {
        mCategoryName = categoryName;
    }
}
