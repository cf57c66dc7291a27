/*
 * Opens the clinics tab with the device in Berlin and location allowed, expands the toolbar search
 * and checks how the category screen's hint and list respond to queries. A query that is too short
 * or matches nothing keeps the hint showing. A word from one clinic's name replaces the three
 * categories with that clinic's row, which then opens its card. Queries are set without
 * submitting, so results come from the text-change path and the test waits for them.
 */
package com.peldalia.clinics;

import static com.peldalia.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.SearchView;
import androidx.recyclerview.widget.RecyclerView;

import com.peldalia.R;
import com.peldalia.TestSupport;
import com.peldalia.ui.activities.MainActivity;
import com.peldalia.ui.fragments.clinics.InstitutionCategoriesListFragment;
import com.peldalia.ui.fragments.clinics.InstitutionDetailsFragment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** Job 42, its search: the toolbar search finds a clinic by a word of its name and opens its card. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = PlaceGeocoder.class)
public class ClinicSearchJobTest {

    @Before
    public void setUp() throws Exception {
        TestSupport.firstRunDone();
    }

    @Test
    public void searchFindsAClinicByNameAndOpensIt() throws Exception {
        MainActivity activity = ClinicTests.loggedIn(ClinicTests.alias("find"));
        ClinicTests.deviceAt(activity, 52.5, 13.4, "DE");
        InstitutionCategoriesListFragment clinics = ClinicTests.clinicsTab(activity, true);
        View screen = clinics.getView();
        RecyclerView list = screen.findViewById(R.id.rvCategoriesList);
        waitFor(() -> list.getAdapter().getItemCount() == 3);

        // tapping the toolbar's search opens its field: the list waits for a longer text
        activity.invalidateOptionsMenu();
        // The menu is rebuilt and the looper idled so that the search item added by the shown
        // screens exists before it is looked up.
        shadowOf(Looper.getMainLooper()).idle();
        MenuItem item = activity.getToolbar().getMenu().findItem(R.id.search_bar);
        item.expandActionView();
        // Expanding the action view is enough to show the hint, before any text is typed.
        shadowOf(Looper.getMainLooper()).idle();
        SearchView search = (SearchView) item.getActionView();
        TextView hint = screen.findViewById(R.id.tvNoSearchResults);
        assertEquals(View.VISIBLE, hint.getVisibility());
        assertEquals("Enter more than 2 characters", hint.getText().toString());

        // the harmless mistakes: too short a text, then a text no clinic has
        search.setQuery("he", false);
        // "More than 2" means three or more characters, so with two letters the hint keeps its
        // prompt.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Enter more than 2 characters", hint.getText().toString());
        search.setQuery("xyzzy", false);
        // contentEquals compares against the CharSequence the view holds without converting it to
        // a String. The wait covers the search finishing after setQuery.
        waitFor(() -> "Nothing found".contentEquals(hint.getText()));
        assertEquals(View.VISIBLE, hint.getVisibility());

        // a word of a clinic's name shows that clinic alone
        search.setQuery("health", false);
        // A match hides the hint. The list that held three categories now holds a single row, the
        // clinic's.
        waitFor(() -> hint.getVisibility() == View.GONE);
        assertEquals(1, list.getAdapter().getItemCount());
        View row = ClinicTests.row(activity, list, 0);
        assertEquals("Riverside Health Centre", ((TextView) row.findViewById(R.id.tvName)).getText().toString());
        assertEquals("1 River Street, Berlin", ((TextView) row.findViewById(R.id.tvAddress)).getText().toString());

        // tapping it opens the clinic's card
        row.performClick();
        waitFor(() -> ClinicTests.top(clinics) instanceof InstitutionDetailsFragment);
        TextView name = ClinicTests.top(clinics).getView().findViewById(R.id.tvClinicName);
        waitFor(() -> name.getText().length() > 0);
        assertEquals("Riverside Health Centre", name.getText().toString());
        TestSupport.awaitWork();
    }
}
