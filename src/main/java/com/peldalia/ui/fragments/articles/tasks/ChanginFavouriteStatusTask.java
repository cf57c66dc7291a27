/*
 * Writes one article's favourite flag through the articles DAO on a background thread.
 * doInBackground returns true when setToFavourite returns normally and false when it throws any
 * Exception. That result reaches onPostExecute, which only calls the superclass.
 */
package com.peldalia.ui.fragments.articles.tasks;

import android.os.AsyncTask;

import com.peldalia.App;

public class ChanginFavouriteStatusTask  extends AsyncTask<Void, Void, Boolean> {
    private final String mArticleId;
    private final boolean mIsFavourite;

    public ChanginFavouriteStatusTask(String articleId, boolean isFavourite) {
        mArticleId = articleId;
        mIsFavourite = isFavourite;
    }

    @Override
    protected Boolean doInBackground(Void... voids) {
        try {
            App.getInstance().getDatabaseManager().daos().getArticlesDao().setToFavourite(mArticleId,
                                                                                          mIsFavourite);
            return true;
        } catch(Exception e) {
           return false;
        }
    }


    @Override
    protected void onPostExecute(Boolean success) {
        super.onPostExecute(success);
    }
}
