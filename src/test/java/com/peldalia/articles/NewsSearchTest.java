/*
 * Sets German as the content language before logging in, then checks that the news list holds only
 * the German topic and that its search bar filters by title and body text. Each query goes through
 * the shared search helper. It is judged by the list rows and by the no-results view, which must
 * switch between VISIBLE and GONE as queries change. Every check waits, because filtering finishes
 * after the text is set.
 */
package com.peldalia.articles;

import static com.peldalia.TestSupport.waitFor;
import static com.peldalia.articles.ArticlesTabSupport.await;
import static com.peldalia.articles.ArticlesTabSupport.closeSearch;
import static com.peldalia.articles.ArticlesTabSupport.search;
import static com.peldalia.articles.ArticlesTabSupport.texts;
import static org.junit.Assert.assertTrue;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.peldalia.R;
import com.peldalia.TestSupport;
import com.peldalia.datalayer.preferences.PreferencesManager;
import com.peldalia.settings.ContentLanguage;
import com.peldalia.ui.activities.MainActivity;
import com.peldalia.ui.fragments.articles.news.NewsListFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;


/** Job 45's rules: the feed is in the content language; its search needs three letters and looks in title and text. */
@RunWith(RobolectricTestRunner.class)
public class NewsSearchTest {

    @Test
    public void germanFeedAndItsSearch() throws Exception {
        TestSupport.firstRunDone();
        // The language is stored before the activity starts, so the first load of the feed is
        // already in German.
        PreferencesManager.saveContentLanguage(TestSupport.context(), ContentLanguage.DE);
        MainActivity activity = ArticlesTabSupport.logInToArticlesTab("nachr");
        NewsListFragment news = await(activity, NewsListFragment.class);
        RecyclerView list = news.getView().findViewById(R.id.rvNews);
        View none = news.getView().findViewById(R.id.tvNoSearchResults);
        waitFor(() -> texts(list).contains("Neue Testzeiten"));
        assertTrue(texts(list).stream().noneMatch(t -> t.equals("New testing hours")));

        search(activity, R.id.news_search_bar, "SAMSTAGS");   // a word of the text, in any case
        waitFor(() -> texts(list).contains("Neue Testzeiten"));
        // At five letters "hours" is long enough to search, yet it matches nothing here, so the
        // empty state shows and no rows remain.
        search(activity, R.id.news_search_bar, "hours");      // English words are not in this feed
        waitFor(() -> none.getVisibility() == View.VISIBLE && texts(list).isEmpty());
        // Two letters fall below the three-letter minimum, so the filter is dropped rather than
        // applied: the whole feed comes back and the empty state hides.
        search(activity, R.id.news_search_bar, "ho");         // too short: the whole feed again
        waitFor(() -> none.getVisibility() == View.GONE && texts(list).contains("Neue Testzeiten"));
        search(activity, R.id.news_search_bar, "xyzzy");
        waitFor(() -> none.getVisibility() == View.VISIBLE);
        // Closing the bar after a failed query must also bring back the full feed.
        closeSearch(activity, R.id.news_search_bar);
        waitFor(() -> none.getVisibility() == View.GONE && texts(list).contains("Neue Testzeiten"));
    }
}
