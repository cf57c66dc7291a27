/*
 * Walks a logged-in user through the articles tab's news and blog segments and checks that each
 * list shows only its own kind of topic in English. The news list is checked on screen and against
 * the topics stored in the news DAO, then a row is opened and its detail screen read. A back press
 * and a segment tap then switch to the blog list, where the same open-and-read check runs. Each
 * step waits on list text or view state, because loading and fragment changes finish after the
 * call that starts them.
 */
package com.peldalia.articles;

import static com.peldalia.articles.ArticlesTabSupport.await;
import static com.peldalia.articles.ArticlesTabSupport.clickRow;
import static com.peldalia.articles.ArticlesTabSupport.texts;
import static com.peldalia.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.peldalia.App;
import com.peldalia.R;
import com.peldalia.datalayer.models.news.NewsTopic;
import com.peldalia.ui.activities.MainActivity;
import com.peldalia.ui.fragments.articles.blog.BlogListFragment;
import com.peldalia.ui.fragments.articles.blog.BlogTopicFragment;
import com.peldalia.ui.fragments.articles.news.NewsListFragment;
import com.peldalia.ui.fragments.articles.news.NewsTopicFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

/** Job 45: read news and blog topics that the sync brought in the content language. */
@RunWith(RobolectricTestRunner.class)
public class NewsAndBlogJobTest {

    @Test
    public void readNewsAndBlogTopics() throws Exception {
        // Starts from a logged-in MainActivity already on the articles tab, and the lookups below
        // expect its news segment to be showing.
        MainActivity activity = ArticlesTabSupport.loggedInOnArticlesTab("news");

        // Segment 0: the news feed holds the English news only (no blog post, no German topic).
        NewsListFragment news = await(activity, NewsListFragment.class);
        RecyclerView rvNews = news.getView().findViewById(R.id.rvNews);
        waitFor(() -> texts(rvNews).contains("New testing hours"));
        assertFalse(texts(rvNews).contains("A year on treatment"));
        assertFalse(texts(rvNews).contains("Neue Testzeiten"));
        // blockingGet waits on the Rx query. The store must hold exactly one English news-type
        // topic, the one with server id n1, so the single row on screen matches what is stored.
        List<NewsTopic> stored = App.getInstance().getDatabaseManager().daos().getNewsDao()
                .getRxTopicsList("en", NewsTopic.Type.NEWS_TOPIC).blockingGet();
        assertEquals(1, stored.size());
        assertEquals("n1", stored.get(0).getServerId());

        clickRow(rvNews, "New testing hours");
        NewsTopicFragment topic = await(activity, NewsTopicFragment.class);
        waitFor(() -> "New testing hours".equals(((TextView) topic.getView().findViewById(R.id.tvTitle)).getText().toString()));
        assertEquals("The community testing point now opens on Saturdays.",
                ((TextView) topic.getView().findViewById(R.id.tvDescription)).getText().toString());

        // Segment 2: the blog.
        activity.onBackPressed();
        // Robolectric's main looper holds posted tasks until it is idled. This runs the back
        // press's fragment pop, so the list screen is back before the segment bar is used.
        shadowOf(Looper.getMainLooper()).idle();
        ViewGroup segments = activity.findViewById(R.id.svTabs);
        // Child 2 of the segment bar is the blog segment. The click only posts the switch, so the
        // looper is idled again before waiting for BlogListFragment.
        segments.getChildAt(2).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        BlogListFragment blog = await(activity, BlogListFragment.class);
        // The blog list uses the rvNews id in its own layout, so the lookup goes through the blog
        // fragment's view rather than the activity.
        RecyclerView rvBlog = blog.getView().findViewById(R.id.rvNews);
        waitFor(() -> texts(rvBlog).contains("A year on treatment"));
        // The mirror of the segment 0 check: the English news item must not show up in the blog
        // list.
        assertFalse(texts(rvBlog).contains("New testing hours"));
        clickRow(rvBlog, "A year on treatment");
        BlogTopicFragment blogTopic = await(activity, BlogTopicFragment.class);
        waitFor(() -> "A year on treatment".equals(((TextView) blogTopic.getView().findViewById(R.id.tvTitle)).getText().toString()));
        // Only the start of the description is compared.
        assertTrue(((TextView) blogTopic.getView().findViewById(R.id.tvDescription)).getText().toString().startsWith("A reader shares"));
    }
}
