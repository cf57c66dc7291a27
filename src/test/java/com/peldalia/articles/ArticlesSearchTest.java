package com.peldalia.articles;

import static com.peldalia.TestSupport.waitFor;
import static com.peldalia.articles.ArticlesTabSupport.await;
import static com.peldalia.articles.ArticlesTabSupport.closeSearch;
import static com.peldalia.articles.ArticlesTabSupport.search;
import static com.peldalia.articles.ArticlesTabSupport.texts;
import static org.junit.Assert.assertEquals;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.peldalia.App;
import com.peldalia.R;
import com.peldalia.datalayer.database.daos.articles.ArticlesDataDao;
import com.peldalia.ui.activities.MainActivity;
import com.peldalia.ui.fragments.articles.articles.ArticleCategoriesListFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

/**
 * The article search of the Articles segment (job 46): under three letters nothing is searched;
 * otherwise the full-text tables of articles and attachments and the lower-case names are searched
 * (ArticlesDataDao.rxSearch against the schema's FTS views), optionally within tags.
 */
@RunWith(RobolectricTestRunner.class)
public class ArticlesSearchTest {

    @Test
    public void searchTextOfArticlesAndAttachments() throws Exception {
        MainActivity activity = ArticlesTabSupport.loggedInOnArticlesTab("find");
        RecyclerView list = ArticlesTabSupport.articlesSegment(activity);
        View none = await(activity, ArticleCategoriesListFragment.class).getView().findViewById(R.id.tvNoSearchResults);

        search(activity, R.id.articles_search_bar, "im");          // too short: the categories stay
        assertEquals(List.of("Living well", "Prevention"), texts(list));

        search(activity, R.id.articles_search_bar, "immune");      // a word of the article's text
        waitFor(() -> texts(list).equals(List.of("Starting treatment")));
        search(activity, R.id.articles_search_bar, "daily");       // a word of the attachment's text only
        waitFor(() -> texts(list).equals(List.of("Starting treatment")));
        search(activity, R.id.articles_search_bar, "OPTIONS");     // the title, in any case
        waitFor(() -> texts(list).equals(List.of("Prevention options")));
        search(activity, R.id.articles_search_bar, "xyzzy");
        waitFor(() -> none.getVisibility() == View.VISIBLE && texts(list).isEmpty());

        closeSearch(activity, R.id.articles_search_bar);
        waitFor(() -> texts(list).equals(List.of("Living well", "Prevention")));

        // Text and tags together narrow the search; the category and favourites filters narrow it further.
        ArticlesDataDao dao = App.getInstance().getDatabaseManager().daos().getArticlesDataDao();
        assertEquals(1, dao.rxSearch("regular", List.of("tg3"), null, false).blockingGet().size());
        assertEquals(0, dao.rxSearch("regular", List.of("tg1"), null, false).blockingGet().size());
        assertEquals(1, dao.rxSearch(null, List.of("tg1", "tg2"), "ac2", false).blockingGet().size());
        assertEquals(0, dao.rxSearch("treatment", null, null, true).blockingGet().size());
        assertEquals(0, dao.rxSearch("", null, null, false).blockingGet().size());
    }
}
