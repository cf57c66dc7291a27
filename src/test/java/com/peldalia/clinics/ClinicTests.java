package com.peldalia.clinics;

import static com.peldalia.TestSupport.click;
import static com.peldalia.TestSupport.currentFragment;
import static com.peldalia.TestSupport.waitFor;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.model.Marker;
import com.peldalia.R;
import com.peldalia.TestSupport;
import com.peldalia.ui.activities.MainActivity;
import com.peldalia.ui.activities.base.BaseActivity;
import com.peldalia.ui.fragments.base.autorization.LoginFragment;
import com.peldalia.ui.fragments.clinics.InstitutionCategoriesListFragment;

import org.robolectric.shadows.ShadowActivity;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

import org.robolectric.Robolectric;

/** What the clinics job tests share: a logged-in start on the clinics tab, the map and list rows. */
final class ClinicTests {

    private ClinicTests() {
    }

    static String alias(String prefix) {
        return prefix + System.nanoTime() % 100000;
    }

    /** A new account logged in through LoginFragment; returns MainActivity showing the tabs. */
    static MainActivity loggedIn(String alias) {
        TestSupport.register(alias, "secret123");
        return TestSupport.logIn(alias, "secret123");
    }

    /**
     * The device is at this place: its last network and GPS fix, geocoded to the country code.
     * (Robolectric keeps a location service per context: the application's and the activity's.)
     */
    static void deviceAt(Activity activity, double latitude, double longitude, String countryCode) {
        for (Context context : new Context[]{TestSupport.context(), activity}) {
            LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
            for (String provider : new String[]{LocationManager.NETWORK_PROVIDER, LocationManager.GPS_PROVIDER}) {
                shadowOf(manager).setProviderEnabled(provider, true);
                Location location = new Location(provider);
                location.setLatitude(latitude);
                location.setLongitude(longitude);
                location.setTime(System.currentTimeMillis());
                shadowOf(manager).setLastKnownLocation(provider, location);
            }
        }
        PlaceGeocoder.country(countryCode);
    }

    /** Opens the clinics tab and answers its location permission request. */
    static InstitutionCategoriesListFragment clinicsTab(MainActivity activity, boolean allowLocation) {
        click(activity, R.id.clinicsTab);
        InstitutionCategoriesListFragment clinics = null;
        for (Fragment f : currentFragment(activity).getChildFragmentManager().getFragments()) {
            if (f instanceof InstitutionCategoriesListFragment) {
                clinics = (InstitutionCategoriesListFragment) f;
            }
        }
        assertNotNull(clinics);
        answerLocationRequest(activity, allowLocation);
        return clinics;
    }

    static void answerLocationRequest(Activity activity, boolean allow) {
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        assertNotNull("no permission request", request);
        int[] results = new int[request.requestedPermissions.length];
        for (int i = 0; i < results.length; i++) {
            results[i] = allow ? PackageManager.PERMISSION_GRANTED : PackageManager.PERMISSION_DENIED;
        }
        if (allow) {
            shadowOf((Application) TestSupport.context()).grantPermissions(request.requestedPermissions);
        }
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, results);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The screen shown on top inside the clinics tab. */
    static Fragment top(Fragment tab) {
        shadowOf(Looper.getMainLooper()).idle();
        return tab.getChildFragmentManager().findFragmentById(R.id.layRootLayout);
    }

    /** Lays out the view tree again so lists create their rows. */
    static void layout(Activity activity) {
        View root = activity.getWindow().getDecorView();
        root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 1080, 1920);
        shadowOf(Looper.getMainLooper()).idle();
    }

    static View row(Activity activity, RecyclerView list, int position) {
        layout(activity);
        RecyclerView.ViewHolder holder = list.findViewHolderForAdapterPosition(position);
        return holder == null ? null : holder.itemView;
    }

    /** Taps an item of the toolbar's options menu, which the shown screens filled. */
    static MenuItem menu(BaseActivity activity, int itemId) {
        activity.invalidateOptionsMenu();
        shadowOf(Looper.getMainLooper()).idle();
        MenuItem item = activity.getToolbar().getMenu().findItem(itemId);
        assertNotNull("menu item not shown", item);
        activity.onMenuItemSelected(Window.FEATURE_OPTIONS_PANEL, item);
        shadowOf(Looper.getMainLooper()).idle();
        return item;
    }

    /** The map of the first map view under this view. */
    static GoogleMap map(View root) {
        MapView view = find(root, MapView.class);
        assertNotNull("no map", view);
        AtomicReference<GoogleMap> map = new AtomicReference<>();
        view.getMapAsync(map::set);
        waitFor(() -> map.get() != null);
        return map.get();
    }

    static <T extends View> T find(View root, Class<T> cls) {
        if (cls.isInstance(root)) {
            return cls.cast(root);
        }
        if (root instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) root;
            for (int i = 0; i < group.getChildCount(); i++) {
                T found = find(group.getChildAt(i), cls);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** The markers the map shows (the map stand-in keeps them; a real map draws them). */
    @SuppressWarnings("unchecked")
    static List<Marker> markers(GoogleMap map) throws ReflectiveOperationException {
        Field field = GoogleMap.class.getDeclaredField("mMarkers");
        field.setAccessible(true);
        return new ArrayList<>((List<Marker>) field.get(map));
    }

    /** A user's tap on a marker: the map hands it to its marker click listener. */
    static void tap(GoogleMap map, Marker marker) throws ReflectiveOperationException {
        Field field = GoogleMap.class.getDeclaredField("mOnMarkerClickListener");
        field.setAccessible(true);
        ((GoogleMap.OnMarkerClickListener) field.get(map)).onMarkerClick(marker);
        shadowOf(Looper.getMainLooper()).idle();
    }
}
