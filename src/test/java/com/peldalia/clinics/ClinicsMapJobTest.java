/*
 * Drives the app under Robolectric from sign-up to the clinics tab, then checks the category
 * counts shown after location access is refused. A fresh alias is registered, and the test reaches
 * the login screen from the first screen, fills it in and submits it. Each screen change is
 * awaited by polling the current fragment. The categories fragment is found among the tabs' child
 * fragments, and the pending permission request is answered. Rows are read back through row, which
 * forces a full layout so the RecyclerView binds its holders.
 */
package com.peldalia.clinics;

import static com.peldalia.TestSupport.click;
import static com.peldalia.TestSupport.currentFragment;
import static com.peldalia.TestSupport.type;
import static com.peldalia.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.peldalia.R;
import com.peldalia.TestSupport;
import com.peldalia.ui.activities.MainActivity;
import com.peldalia.ui.fragments.base.TabsFragment;
import com.peldalia.ui.fragments.base.autorization.LoginFragment;
import com.peldalia.ui.fragments.clinics.InstitutionCategoriesListFragment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ClinicsMapJobTest {

    @Before
    public void setUp() throws Exception {
        TestSupport.firstRunDone();
    }

    /**
     * Measures the whole window at an exact 1080 by 1920 and lays it out, then drains the main
     * looper, so the list creates and binds holders for the rows that fit. A position outside that
     * area, or not yet in the adapter, gives null.
     */
    static View row(android.app.Activity activity, RecyclerView list, int position) {
        View root = activity.getWindow().getDecorView();
        root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 1080, 1920);
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView.ViewHolder holder = list.findViewHolderForAdapterPosition(position);
        return holder == null ? null : holder.itemView;
    }

    @Test
    public void categoriesOfTheCountryOnTheMap() throws Exception {
        // The suffix is System.nanoTime modulo 100000, so reruns usually register a different
        // alias.
        String alias = "clinic" + System.nanoTime() % 100000;
        TestSupport.register(alias, "secret123");
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        click(activity, R.id.btnHasAccount);
        waitFor(() -> currentFragment(activity) instanceof LoginFragment);
        type(activity, R.id.etAlias, alias);
        type(activity, R.id.etPassword, "secret123");
        click(activity, R.id.btnLogin);
        waitFor(() -> currentFragment(activity) instanceof TabsFragment);
        TestSupport.awaitWork();
        click(activity, R.id.clinicsTab);
        InstitutionCategoriesListFragment clinics = null;
        // Keeps the last matching child of the tabs fragment. If none matches, clinics stays null
        // and the next statement throws.
        for (Fragment f : currentFragment(activity).getChildFragmentManager().getFragments()) {
            if (f instanceof InstitutionCategoriesListFragment) clinics = (InstitutionCategoriesListFragment) f;
        }
        RecyclerView list = clinics.getView().findViewById(R.id.rvCategoriesList);
        // the user denies the location permission that the tab asks for: the map shows the country
        org.robolectric.shadows.ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        // Hands back the request's own code and permission list, so the activity matches the
        // answer to the request it made. Both grant entries are denials.
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
                new int[]{android.content.pm.PackageManager.PERMISSION_DENIED, android.content.pm.PackageManager.PERMISSION_DENIED});
        // The adapter fills asynchronously, so the test polls until three items are present. Only
        // positions 1 and 2 are read below.
        waitFor(() -> list.getAdapter().getItemCount() == 3);
        // the camera goes to the country's centre (Berlin); the counts follow the visible region
        View first = row(activity, list, 1);
        assertEquals("Clinics", ((TextView) first.findViewById(R.id.tvName)).getText().toString());
        assertEquals("1", ((TextView) first.findViewById(R.id.count)).getText().toString());
        // The count changes after the first layout, so the row is fetched anew on each poll
        // instead of keeping one view.
        waitFor(() -> "0".equals(((TextView) row(activity, list, 2).findViewById(R.id.count)).getText().toString()));
        View second = row(activity, list, 2);
        assertEquals("Testing points", ((TextView) second.findViewById(R.id.tvName)).getText().toString());
        assertEquals("0", ((TextView) second.findViewById(R.id.count)).getText().toString());
        assertEquals(View.GONE, clinics.getView().findViewById(R.id.tvNoResult).getVisibility());
        TestSupport.awaitWork();
    }
}
