/*
 * Shows a single article in ArticleDetailsFragment. The article id arrives as an intent extra from
 * getIntent and is passed to the fragment unchanged; the toolbar's home button closes the screen.
 */
package com.peldalia.ui.activities.articles;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;

import com.peldalia.R;
import com.peldalia.ui.activities.base.BaseActivity;
import com.peldalia.ui.fragments.articles.articles.ArticleDetailsFragment;

public class ArticlesDetailsActivity extends BaseActivity {

    private static final String ARTICLE_ID_ARG = "article_id";

    public static Intent getIntent(Context context, String articleId){
        Intent intent = new Intent(context, ArticlesDetailsActivity.class);
        intent.putExtra(ARTICLE_ID_ARG, articleId);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_article_details);
        initToolbar();
        setToolBarHomeButtonIcon(ToolBarIcon.BACK_ICON);
        // If the extra is missing, getStringExtra returns null and the fragment receives null as
        // its id.
        replaceFragment( ArticleDetailsFragment.newInstance(getIntent().getStringExtra(ARTICLE_ID_ARG)), false );
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch(item.getItemId()){
            case android.R.id.home:
                // Finishes without setting a result.
                finish();
                return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
