/*
 * Robolectric test of the help screen. After login it opens the help list for the default country,
 * narrows it by choosing a region from a drop-down activity, and filters it further with the
 * toolbar search. Tapping the remaining item must start a browser view of its web address.
 */
package com.peldalia.personal;

import static com.peldalia.TestSupport.click;
import static com.peldalia.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.MenuItem;
import android.view.View;

import androidx.appcompat.widget.SearchView;
import androidx.recyclerview.widget.RecyclerView;

import com.peldalia.R;
import com.peldalia.TestSupport;
import com.peldalia.ui.activities.MainActivity;
import com.peldalia.ui.activities.dropdown.activities.HelpRegionDropDownActivity;
import com.peldalia.ui.activities.help.HelpActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Job 52: find help services by country, region and search, and contact one. */
@RunWith(RobolectricTestRunner.class)
public class HelpJobTest {

    @Before
    public void setUp() throws Exception {
        TestSupport.firstRunDone();
    }

    @Test
    public void findHelpByRegionAndSearchThenContact() throws Exception {
        MainActivity main = Personal.logIn(Personal.alias("help"));   // the sync after login brings the help items
        Personal.menu(main, R.id.action_help);
        HelpActivity help = Personal.opened(main, HelpActivity.class);
        RecyclerView list = help.findViewById(R.id.rvHelpItems);
        waitFor(() -> list.getAdapter().getItemCount() == 2);   // Germany, whole country
        // With no choice made, the country shown is Germany.
        assertEquals(help.getString(com.peldalia.ui.utils.Country.GERMANY.getStringRes()), Personal.text(help, R.id.tvCountry));

        // The region drop-down starts as its own activity; its list fills asynchronously.
        click(help, R.id.layRegion);
        HelpRegionDropDownActivity regions = Personal.opened(help, HelpRegionDropDownActivity.class);
        RecyclerView regionList = regions.findViewById(R.id.rcTags);
        waitFor(() -> regionList.getAdapter().getItemCount() > 0);
        // The regions are scanned for the row showing Hamburg and only that row is tapped; if none
        // shows it, nothing is tapped and the region check below fails.
        for (int i = 0; i < regionList.getAdapter().getItemCount(); i++) {
            if (Personal.shows(Personal.item(regionList, i), "Hamburg")) {
                Personal.item(regionList, i).performClick();
                break;
            }
        }
        // The drop-down's result is handed back by hand, after which the region label and the list
        // update.
        Personal.returnResult(help, regions);
        assertEquals("Hamburg", Personal.text(help, R.id.tvRegion));
        waitFor(() -> list.getAdapter().getItemCount() == 1);
        assertTrue(Personal.shows(Personal.item(list, 0), "Peer support group"));

        // The search item must be expanded before its SearchView exists. With submit false,
        // setQuery only changes the text, and the list filters on that change.
        MenuItem search = help.getToolbar().getMenu().findItem(R.id.search_bar);
        search.expandActionView();
        ((SearchView) search.getActionView()).setQuery("hotline", false);
        // A query with no match empties the list and shows the no-result icon.
        waitFor(() -> list.getAdapter().getItemCount() == 0);
        assertEquals(View.VISIBLE, help.findViewById(R.id.layNoResultIcon).getVisibility());
        ((SearchView) search.getActionView()).setQuery("peer", false);
        // A matching query brings back the one regional item.
        waitFor(() -> list.getAdapter().getItemCount() == 1);

        // Tapping the item starts an ACTION_VIEW intent for its web address.
        Personal.item(list, 0).performClick();
        Intent web = shadowOf(help).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, web.getAction());
        assertEquals("https://example.org/support", web.getDataString());
        TestSupport.awaitWork();
    }
}
