package com.peldalia.articles;

import static com.peldalia.TestSupport.click;
import static com.peldalia.TestSupport.waitFor;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.RecyclerView;

import com.peldalia.R;
import com.peldalia.TestSupport;
import com.peldalia.ui.activities.MainActivity;
import com.peldalia.ui.activities.base.BaseActivity;
import com.peldalia.ui.fragments.articles.articles.ArticleCategoriesListFragment;
import com.peldalia.ui.fragments.articles.articles.ArticleCategoryFragment;
import com.peldalia.ui.fragments.articles.articles.ArticleDetailsFragment;

import java.util.ArrayList;
import java.util.List;

/** What the articles-tab tests share: a logged-in start on the Articles tab, lists, menus. */
final class ArticlesTabSupport {

    private ArticlesTabSupport() {
    }

    /** A new account logged in through LoginFragment, with the first sync done; then the Articles tab. */
    static MainActivity loggedInOnArticlesTab(String prefix) throws Exception {
        TestSupport.firstRunDone();
        return logInToArticlesTab(prefix);
    }

    /** The same after the first-run choices were made (and perhaps changed) by the test. */
    static MainActivity logInToArticlesTab(String prefix) throws Exception {
        String alias = prefix + System.nanoTime() % 100000;
        TestSupport.register(alias, "secret123");
        MainActivity activity = TestSupport.logIn(alias, "secret123");
        click(activity, R.id.articlesTab);
        return activity;
    }

    /** Segment 1 (articles) of the Articles tab; returns the root category list. */
    static RecyclerView articlesSegment(Activity activity) {
        ((ViewGroup) activity.findViewById(R.id.svTabs)).getChildAt(1).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView list = await(activity, ArticleCategoriesListFragment.class).getView().findViewById(R.id.rvContent);
        waitFor(() -> texts(list).contains("Living well"));
        return list;
    }

    /** From the Articles tab through "Living well" and "Treatment" to the article "Starting treatment". */
    static ArticleDetailsFragment openStartingTreatment(Activity activity) {
        clickRow(articlesSegment(activity), "Living well");
        clickRow(categoryList(activity, "Treatment"), "Treatment");
        clickRow(categoryList(activity, "Starting treatment"), "Starting treatment");
        ArticleDetailsFragment details = await(activity, ArticleDetailsFragment.class);
        TextView title = details.getView().findViewById(R.id.tvTitle);
        waitFor(() -> "Starting treatment".equals(title.getText().toString()));
        return details;
    }

    /** The topmost category screen's list once it shows the row. */
    static RecyclerView categoryList(Activity activity, String row) {
        waitFor(() -> {
            ArticleCategoryFragment f = find(activity, ArticleCategoryFragment.class);
            return f != null && texts(f.getView().findViewById(R.id.rvContent)).contains(row);
        });
        return find(activity, ArticleCategoryFragment.class).getView().findViewById(R.id.rvContent);
    }

    /** The topmost fragment of the given class anywhere in the activity's fragment tree. */
    static <T extends Fragment> T find(Activity activity, Class<T> cls) {
        return find(((BaseActivity) activity).getSupportFragmentManager(), cls);
    }

    /** The last added (topmost) one. */
    private static <T extends Fragment> T find(FragmentManager fm, Class<T> cls) {
        T found = null;
        for (Fragment f : fm.getFragments()) {
            if (cls.isInstance(f) && f.isAdded() && f.getView() != null) {
                found = cls.cast(f);
            }
            T inner = find(f.getChildFragmentManager(), cls);
            if (inner != null) {
                found = inner;
            }
        }
        return found;
    }

    static <T extends Fragment> T await(Activity activity, Class<T> cls) {
        waitFor(() -> find(activity, cls) != null);
        return find(activity, cls);
    }

    /** Texts of the TextViews in the list's rows (laid out first). */
    static List<String> texts(RecyclerView list) {
        layout(list);
        List<String> texts = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            collect(list.getChildAt(i), texts);
        }
        return texts;
    }

    /** Clicks the row that shows the text. */
    static void clickRow(RecyclerView list, String text) {
        layout(list);
        for (int i = 0; i < list.getChildCount(); i++) {
            List<String> texts = new ArrayList<>();
            collect(list.getChildAt(i), texts);
            if (texts.contains(text)) {
                View row = list.getChildAt(i);
                View item = row.findViewById(R.id.layItem);
                (item != null ? item : row).performClick();
                shadowOf(Looper.getMainLooper()).idle();
                return;
            }
        }
        throw new AssertionError("no row '" + text + "' in " + texts(list));
    }

    /** The view in the row that shows the text. */
    static View rowWith(RecyclerView list, String text) {
        layout(list);
        for (int i = 0; i < list.getChildCount(); i++) {
            List<String> texts = new ArrayList<>();
            collect(list.getChildAt(i), texts);
            if (texts.contains(text)) {
                return list.getChildAt(i);
            }
        }
        throw new AssertionError("no row '" + text + "' in " + texts(list));
    }

    static void layout(View view) {
        view.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(5000, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 1080, 5000);
    }

    static void collect(View view, List<String> texts) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }

    /** The toolbar's menu as the activity built it. */
    static Menu toolbarMenu(Activity activity) {
        activity.invalidateOptionsMenu();
        shadowOf(Looper.getMainLooper()).idle();
        return ((BaseActivity) activity).getToolbar().getMenu();
    }

    /** Types the text into the toolbar's search view (expanding it first, as a tap on the icon does). */
    static void search(Activity activity, int itemId, String text) {
        MenuItem item = toolbarMenu(activity).findItem(itemId);
        if (!item.isActionViewExpanded()) {
            item.expandActionView();
        }
        ((androidx.appcompat.widget.SearchView) item.getActionView()).setQuery(text, false);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Closes the toolbar's search view. */
    static void closeSearch(Activity activity, int itemId) {
        ((BaseActivity) activity).getToolbar().getMenu().findItem(itemId).collapseActionView();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Chooses a menu item the way the toolbar does. */
    static void choose(Activity activity, int itemId) {
        MenuItem item = toolbarMenu(activity).findItem(itemId);
        if (item == null) {
            throw new AssertionError("no menu item " + activity.getResources().getResourceEntryName(itemId));
        }
        activity.onMenuItemSelected(android.view.Window.FEATURE_OPTIONS_PANEL, item);
        shadowOf(Looper.getMainLooper()).idle();
    }
}
