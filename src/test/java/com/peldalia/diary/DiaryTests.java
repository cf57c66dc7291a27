package com.peldalia.diary;

import static com.peldalia.TestSupport.currentFragment;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.peldalia.R;
import com.peldalia.TestSupport;
import com.peldalia.ui.activities.MainActivity;
import com.peldalia.ui.activities.base.BaseActivity;
import com.peldalia.ui.fragments.base.TabsFragment;
import com.peldalia.ui.fragments.base.autorization.LoginFragment;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

/** What the diary job tests share: a logged-in start and the rows of lists. */
final class DiaryTests {

    private DiaryTests() {
    }

    /** A new account logged in through LoginFragment; returns MainActivity showing the tabs. */
    static MainActivity loggedIn(String alias) {
        return loggedIn(alias, true);
    }

    static MainActivity loggedIn(String alias, boolean register) {
        if (register) {
            TestSupport.register(alias, "secret123");
        }
        return TestSupport.logIn(alias, "secret123");
    }

    /** The tab fragment of this class inside TabsFragment. */
    static <T extends Fragment> T tab(MainActivity activity, Class<T> cls) {
        Fragment tabs = currentFragment(activity);
        for (Fragment f : tabs.getChildFragmentManager().getFragments()) {
            if (cls.isInstance(f)) {
                return cls.cast(f);
            }
        }
        throw new AssertionError("no tab " + cls);
    }

    /** The screen shown on top inside a tab. */
    static Fragment top(Fragment tab) {
        shadowOf(Looper.getMainLooper()).idle();
        return tab.getChildFragmentManager().findFragmentById(R.id.layRootLayout);
    }

    /** Taps an item of the toolbar's options menu, which the shown screens filled. */
    static void menu(BaseActivity activity, int itemId) {
        activity.invalidateOptionsMenu();
        shadowOf(Looper.getMainLooper()).idle();
        android.view.MenuItem item = activity.getToolbar().getMenu().findItem(itemId);
        org.junit.Assert.assertNotNull("menu item not shown", item);
        org.junit.Assert.assertTrue(item.isVisible());
        activity.onMenuItemSelected(android.view.Window.FEATURE_OPTIONS_PANEL, item);
        shadowOf(Looper.getMainLooper()).idle();
    }

    static String alias(String prefix) {
        return prefix + System.nanoTime() % 100000;
    }

    /** Lays out the view tree again so lists create their rows. */
    static void layout(Activity activity) {
        View root = activity.getWindow().getDecorView();
        root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 1080, 1920);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The row view at a position of a list, after a layout. */
    static View row(Activity activity, RecyclerView list, int position) {
        layout(activity);
        RecyclerView.ViewHolder holder = list.findViewHolderForAdapterPosition(position);
        return holder == null ? null : holder.itemView;
    }

    /** Builds the activity that the app started for a result from the fragment. */
    static <T extends Activity> ActivityController<T> startedForResult(Activity from, Class<T> cls) {
        Intent intent;
        do {  // skips others, such as the location permission request of the clinics tab
            intent = shadowOf(from).getNextStartedActivityForResult().intent;
        } while (intent.getComponent() == null || !cls.getName().equals(intent.getComponent().getClassName()));
        return Robolectric.buildActivity(cls, intent).setup();
    }
}
