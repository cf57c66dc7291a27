/*
 * Follows the category tree of the Articles segment down to one article and back, then filters the
 * root list by a tag. The article screen is checked for its title, HTML body, single tag and
 * attachment row, while the local store holds three tags in all. The tags screen is built from the
 * intent that the menu starts for result, and it returns one chosen tag id. Feeding that result to
 * the main activity leaves one article in the root list.
 */
package com.peldalia.articles;

import static com.peldalia.articles.ArticlesTabSupport.await;
import static com.peldalia.articles.ArticlesTabSupport.choose;
import static com.peldalia.articles.ArticlesTabSupport.clickRow;
import static com.peldalia.articles.ArticlesTabSupport.texts;
import static com.peldalia.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.peldalia.App;
import com.peldalia.R;
import com.peldalia.ui.activities.MainActivity;
import com.peldalia.ui.activities.dropdown.TagsActivity;
import com.peldalia.ui.fragments.articles.articles.ArticleDetailsFragment;
import com.peldalia.ui.view.TagsLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

/** Job 46: browse articles by category down to an article with its tags and attachment; find them by tag. */
@RunWith(RobolectricTestRunner.class)
public class ArticlesJobTest {

    @Test
    public void browseCategoriesAndSearchByTag() throws Exception {
        MainActivity activity = ArticlesTabSupport.loggedInOnArticlesTab("arts");
        RecyclerView rvRoot = ArticlesTabSupport.articlesSegment(activity);
        assertEquals(List.of("Living well", "Prevention"), texts(rvRoot));
        clickRow(rvRoot, "Living well");
        // Each categoryList call waits until the newest category screen shows the row, since each
        // tap pushes a screen that loads its rows later.
        clickRow(ArticlesTabSupport.categoryList(activity, "Treatment"), "Treatment");
        clickRow(ArticlesTabSupport.categoryList(activity, "Starting treatment"), "Starting treatment");

        ArticleDetailsFragment details = await(activity, ArticleDetailsFragment.class);
        TextView title = details.getView().findViewById(R.id.tvTitle);
        waitFor(() -> "Starting treatment".equals(title.getText().toString()));
        WebView body = details.getView().findViewById(R.id.webView);
        // The body goes to the WebView as data with a base URL, so the last such load holds the
        // article's text.
        assertTrue(shadowOf(body).getLastLoadDataWithBaseURL().data.contains("Starting treatment early"));
        TagsLayout tags = details.getView().findViewById(R.id.tlTags);
        waitFor(() -> tags.getChildCount() == 1);
        assertEquals("treatment", ((TextView) tags.getChildAt(0)).getText().toString());
        RecyclerView attachments = details.getView().findViewById(R.id.rcAttachments);
        waitFor(() -> texts(attachments).contains("Treatment leaflet"));
        // Three tags are stored although the article shows one; the tags screen below lists all
        // three.
        assertEquals(3, App.getInstance().getDatabaseManager().daos().getTagsDao().getRxAllTags(null).blockingGet().size());

        // Back to the top, where the tags screen filters the articles.
        activity.onBackPressed();
        // Three taps pushed three screens (two category lists and the article), so three back
        // presses reach the root list again.
        activity.onBackPressed();
        activity.onBackPressed();
        // Idles the main looper so the back-stack pops finish before the menu is rebuilt.
        shadowOf(Looper.getMainLooper()).idle();
        choose(activity, R.id.action_tags);
        // Robolectric records the intent for result without creating the activity, so the activity
        // is built from it next.
        Intent tagsIntent = shadowOf(activity).getNextStartedActivityForResult().intent;
        TagsActivity tagsScreen = Robolectric.buildActivity(TagsActivity.class, tagsIntent).setup().get();
        RecyclerView rcTags = tagsScreen.findViewById(R.id.rcTags);
        waitFor(() -> texts(rcTags).size() == 3);
        clickRow(rcTags, "prevention");
        // The home button finishes the tags screen with the chosen ids as its result.
        tagsScreen.onOptionsItemSelected(new org.robolectric.fakes.RoboMenuItem(android.R.id.home));
        assertTrue(tagsScreen.isFinishing());
        ArrayList<String> chosen = shadowOf(tagsScreen).getResultIntent().getStringArrayListExtra("selected_tag_ids_arg");
        assertEquals(List.of("tg2"), chosen);
        // Delivers that result to the main activity, which applies the tag filter to the root
        // list.
        shadowOf(activity).receiveResult(tagsIntent, Activity.RESULT_OK, shadowOf(tagsScreen).getResultIntent());
        waitFor(() -> texts(rvRoot).contains("Prevention options"));
        assertEquals(List.of("Prevention options"), texts(rvRoot));
    }
}
