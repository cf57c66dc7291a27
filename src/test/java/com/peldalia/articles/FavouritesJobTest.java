/*
 * Marks the article reached through the category tree as a favourite, first from its detail screen
 * and then from a list row's star. It also checks the favourites screen opened from the toolbar
 * menu. The favourite ids are read straight from the local articles store by blocking on the
 * query, so each step is checked against storage as well as against the screen. The favourites
 * screen is exercised through its text search, clear button and tag filter. Its row star then
 * takes the article out again, leaving the empty caption.
 */
package com.peldalia.articles;

import static com.peldalia.TestSupport.click;
import static com.peldalia.TestSupport.waitFor;
import static com.peldalia.articles.ArticlesTabSupport.await;
import static com.peldalia.articles.ArticlesTabSupport.choose;
import static com.peldalia.articles.ArticlesTabSupport.rowWith;
import static com.peldalia.articles.ArticlesTabSupport.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.peldalia.App;
import com.peldalia.R;
import com.peldalia.datalayer.database.daos.articles.ArticlesDataDao;
import com.peldalia.ui.activities.MainActivity;
import com.peldalia.ui.activities.dropdown.TagsActivity;
import com.peldalia.ui.fragments.articles.articles.ArticleCategoryFragment;
import com.peldalia.ui.fragments.articles.articles.ArticleDetailsFragment;
import com.peldalia.ui.fragments.articles.articles.FavouriteArticlesFragment;
import com.peldalia.ui.fragments.articles.models.ArticleItem;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenuItem;

import java.util.List;

/** Job 47: mark an article as favourite and find it among the favourites (kept on the device only). */
@RunWith(RobolectricTestRunner.class)
public class FavouritesJobTest {

    private static ArticlesDataDao dao() {
        return App.getInstance().getDatabaseManager().daos().getArticlesDataDao();
    }

    private static List<String> favouriteIds() {
        List<String> ids = new java.util.ArrayList<>();
        // Blocks until the favourites query returns, keeping the order that the query gives.
        for (ArticleItem item : dao().getRxFavouriteArticles().blockingGet()) {
            ids.add(idOf(item));
        }
        return ids;
    }

    private static String idOf(ArticleItem item) {
        return ((com.peldalia.datalayer.models.articles.Article) item).getServerId();
    }

    /** Star on the article, then the favourites screen from the category's menu, and a text search there. */
    @Test
    public void starArticleAndSearchFavourites() throws Exception {
        MainActivity activity = ArticlesTabSupport.loggedInOnArticlesTab("fav");
        ArticleDetailsFragment details = ArticlesTabSupport.openStartingTreatment(activity);
        TextView status = details.getView().findViewById(R.id.tvFavouriteStatus);
        // A new account starts with no favourites, so the detail screen offers to add one.
        assertEquals("Add to favourites", status.getText().toString());

        click(activity, R.id.layToFavourite);
        // The label changes only once the favourite is stored, so the test waits for it.
        waitFor(() -> "Remove from favourites".equals(status.getText().toString()));
        assertTrue(details.getView().findViewById(R.id.imgToFavourite).isSelected());
        // Storage holds exactly the opened article's id.
        assertEquals(List.of("art1"), favouriteIds());

        // One back press returns from the article to the category list that showed it.
        activity.onBackPressed();
        shadowOf(Looper.getMainLooper()).idle();
        // The category screen has to be on top before its menu is rebuilt; choose throws if the
        // favourites item is missing.
        await(activity, ArticleCategoryFragment.class);
        choose(activity, R.id.action_show_favourites);
        FavouriteArticlesFragment favourites = await(activity, FavouriteArticlesFragment.class);
        RecyclerView list = favourites.getView().findViewById(R.id.rvContent);
        waitFor(() -> texts(list).contains("Starting treatment"));

        TextView search = favourites.getView().findViewById(R.id.etSearch);
        search.setText("leaflet");   // found through the attachment's name
        waitFor(() -> texts(list).contains("Starting treatment"));
        // Text that matches no favourite brings up the no-results caption.
        search.setText("nothing like this");
        View none = favourites.getView().findViewById(R.id.tvNoSearchResults);
        waitFor(() -> none.getVisibility() == View.VISIBLE);
        // The clear button empties the search, which hides the caption and lists the favourite
        // again.
        favourites.getView().findViewById(R.id.btnClear).performClick();
        waitFor(() -> none.getVisibility() == View.GONE && texts(list).contains("Starting treatment"));
    }

    /**
     * The star of a list row marks an article; in the favourites the tag filter narrows the list,
     * and the row's star there takes the article out (the empty list shows its caption).
     */
    @Test
    public void rowStarsAndTagFilterInFavourites() throws Exception {
        MainActivity activity = ArticlesTabSupport.loggedInOnArticlesTab("star");
        clickRowStar(ArticlesTabSupport.articlesSegment(activity), "Living well", activity);
        // Storing the star is asynchronous, so the test waits until the ids match.
        waitFor(() -> favouriteIds().equals(List.of("art1")));

        // The helper left a category list on top, and its menu offers the favourites screen.
        choose(activity, R.id.action_show_favourites);
        FavouriteArticlesFragment favourites = await(activity, FavouriteArticlesFragment.class);
        RecyclerView list = favourites.getView().findViewById(R.id.rvContent);
        View none = favourites.getView().findViewById(R.id.tvNoSearchResults);
        waitFor(() -> texts(list).contains("Starting treatment"));

        favourites.getView().findViewById(R.id.btnTags).performClick();
        // The tags button starts the tags screen for result, and the screen is built from the
        // recorded intent.
        Intent tagsIntent = shadowOf(activity).getNextStartedActivityForResult().intent;
        TagsActivity tags = Robolectric.buildActivity(TagsActivity.class, tagsIntent).setup().get();
        RecyclerView rcTags = tags.findViewById(R.id.rcTags);
        // All three stored tags are listed.
        waitFor(() -> texts(rcTags).size() == 3);
        ArticlesTabSupport.clickRow(rcTags, "prevention");
        tags.onOptionsItemSelected(new RoboMenuItem(android.R.id.home));
        // Passes the tags screen's result, the one chosen tag, back to the main activity.
        shadowOf(activity).receiveResult(tagsIntent, Activity.RESULT_OK, shadowOf(tags).getResultIntent());
        waitFor(() -> none.getVisibility() == View.VISIBLE);     // the favourite has the tag "treatment" only

        ((TextView) favourites.getView().findViewById(R.id.etSearch)).setText("star");
        ((TextView) favourites.getView().findViewById(R.id.etSearch)).setText("");
        // After text is typed and then cleared, the wait expects the favourite to be listed again
        // with the caption hidden.
        waitFor(() -> none.getVisibility() == View.GONE && texts(list).contains("Starting treatment"));
        // The row's star on this screen removes the favourite, which empties the list.
        rowWith(list, "Starting treatment").findViewById(R.id.layFavourites).performClick();
        waitFor(() -> none.getVisibility() == View.VISIBLE);
        // Storage holds no favourite ids afterwards.
        assertEquals(List.of(), favouriteIds());
    }

    /** Opens the category, then stars the article "Starting treatment" in the "Treatment" list and comes back. */
    private static void clickRowStar(RecyclerView root, String category, Activity activity) {
        // Opens the category and then the Treatment list; each categoryList call waits until its
        // row shows.
        ArticlesTabSupport.clickRow(root, category);
        ArticlesTabSupport.clickRow(ArticlesTabSupport.categoryList(activity, "Treatment"), "Treatment");
        RecyclerView articles = ArticlesTabSupport.categoryList(activity, "Starting treatment");
        // Taps the star area of the article's row rather than the row itself, so the article is
        // marked without being opened.
        rowWith(articles, "Starting treatment").findViewById(R.id.layFavourites).performClick();
        // Idles the main looper so the tap's main-thread work runs before the helper returns.
        shadowOf(Looper.getMainLooper()).idle();
    }
}
