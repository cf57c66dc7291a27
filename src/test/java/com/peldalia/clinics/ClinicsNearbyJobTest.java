/*
 * Checks the nearby-clinics flow with the device placed in Hamburg. The map camera centres on that
 * point at zoom 14, and the category counts follow the visible region. Tapping a category opens
 * its screen with one list row and a single map marker. Geocoder calls made during the test go to
 * PlaceGeocoder, which reports any point as lying in the country last set through its country
 * method. Every asynchronous change is polled with waitFor before the asserted values are read.
 */
package com.peldalia.clinics;

import static com.peldalia.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.Marker;
import com.peldalia.R;
import com.peldalia.TestSupport;
import com.peldalia.ui.activities.MainActivity;
import com.peldalia.ui.fragments.clinics.InstitutionCategoriesListFragment;
import com.peldalia.ui.fragments.clinics.InstitutionCategoryFragment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.List;

/** Job 42: clinics near the user, by category, on the map and in the list. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = PlaceGeocoder.class)
public class ClinicsNearbyJobTest {

    @Before
    public void setUp() throws Exception {
        TestSupport.firstRunDone();
    }

    @Test
    public void mapCentredOnTheUserThenACategoryShowsItsClinics() throws Exception {
        MainActivity activity = ClinicTests.loggedIn(ClinicTests.alias("near"));
        ClinicTests.deviceAt(activity, 53.551, 9.99, "DE");  // in Hamburg
        InstitutionCategoriesListFragment clinics = ClinicTests.clinicsTab(activity, true);
        RecyclerView list = clinics.getView().findViewById(R.id.rvCategoriesList);
        waitFor(() -> list.getAdapter().getItemCount() == 3);
        GoogleMap map = ClinicTests.map(clinics.getView());
        // The camera position changes after the fragment is shown, so the zoom is polled until it
        // equals 14 exactly. The target is then checked to within 1e-6 degrees of the device
        // point.
        waitFor(() -> map.getCameraPosition().zoom == 14f);
        assertEquals(53.551, map.getCameraPosition().target.latitude, 1e-6);
        assertEquals(9.99, map.getCameraPosition().target.longitude, 1e-6);
        // the counts follow the region the camera shows once it stops
        waitFor(() -> "0".equals(((TextView) ClinicTests.row(activity, list, 1).findViewById(R.id.count)).getText().toString()));
        View clinicsRow = ClinicTests.row(activity, list, 1);
        assertEquals("Clinics", ((TextView) clinicsRow.findViewById(R.id.tvName)).getText().toString());
        assertEquals("0", ((TextView) clinicsRow.findViewById(R.id.count)).getText().toString());
        View testingRow = ClinicTests.row(activity, list, 2);
        assertEquals("Testing points", ((TextView) testingRow.findViewById(R.id.tvName)).getText().toString());
        assertEquals("1", ((TextView) testingRow.findViewById(R.id.count)).getText().toString());

        // Clicking the Testing points row, whose count is 1, opens InstitutionCategoryFragment
        // inside the clinics tab and sets the toolbar title to the category name.
        testingRow.performClick();
        waitFor(() -> ClinicTests.top(clinics) instanceof InstitutionCategoryFragment);
        Fragment category = ClinicTests.top(clinics);
        assertEquals("Testing points", activity.getToolbar().getTitle().toString());
        // the category's clinics in the visible region: a marker on the map and a row in the list
        RecyclerView institutions = category.getView().findViewById(R.id.rvClinicsList);
        // The adapter holds two items but the map shows one marker. The clinic is read from
        // position 1, and position 0 is not checked.
        waitFor(() -> institutions.getAdapter().getItemCount() == 2);
        View row = ClinicTests.row(activity, institutions, 1);
        assertEquals("Community Testing Point", ((TextView) row.findViewById(R.id.tvName)).getText().toString());
        // The address line joins a distance in kilometres, with one decimal, to the street address
        // using a bullet (U+2022).
        assertEquals("0.2 km \u2022 5 Market Square, Hamburg", ((TextView) row.findViewById(R.id.tvAddress)).getText().toString());
        assertEquals(View.GONE, category.getView().findViewById(R.id.tvNoResult).getVisibility());
        List<Marker> markers = ClinicTests.markers(ClinicTests.map(category.getView()));
        assertEquals(1, markers.size());
        // The marker sits at the clinic's own position, 53.55 and 9.993, not at the device point
        // of 53.551 and 9.99.
        assertEquals(53.55, markers.get(0).getPosition().latitude, 1e-6);
        assertEquals(9.993, markers.get(0).getPosition().longitude, 1e-6);
        TestSupport.awaitWork();
    }
}
