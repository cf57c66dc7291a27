/*
 * Shows one blog topic in a BlogTopicFragment, using the server id passed as an Intent extra,
 * under a toolbar whose back arrow finishes the activity. getIntent builds the launching Intent
 * with that extra, and onCreate reads it back and places the fragment directly, without network or
 * database checks.
 */
package com.peldalia.ui.activities.news;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;

import com.peldalia.R;
import com.peldalia.ui.activities.base.BaseActivity;
import com.peldalia.ui.fragments.articles.blog.BlogTopicFragment;

/**
 * Activity class for blog topic details.
 */
public class BlogTopicDetailsActivity extends BaseActivity {
    private static final String BLOG_TOPIC_ID_ARG = "blog_topic_id";

    public static Intent getIntent(Context context, String serverId) {
        Intent intent = new Intent(context, BlogTopicDetailsActivity.class);
        intent.putExtra(BLOG_TOPIC_ID_ARG, serverId);

        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_blog_topic_details);
        initToolbar();
        setToolBarHomeButtonIcon(ToolBarIcon.BACK_ICON);

        // The extra is passed to the fragment as it is, including null if it was never set.
        replaceFragment(BlogTopicFragment.newInstance(getIntent().getStringExtra(BLOG_TOPIC_ID_ARG)), false);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            // The home arrow finishes the activity; other items go to the base class.
            finish();
        } else {
            return super.onOptionsItemSelected(item);
        }

        return true;
    }
}
