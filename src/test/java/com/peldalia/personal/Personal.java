package com.peldalia.personal;

import static com.peldalia.TestSupport.currentFragment;
import static com.peldalia.TestSupport.type;
import static com.peldalia.TestSupport.waitFor;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.RecyclerView;

import com.peldalia.R;
import com.peldalia.TestSupport;
import com.peldalia.ui.activities.MainActivity;
import com.peldalia.ui.fragments.personal.dashboard.PersonalDashboardFragment;

import org.robolectric.Robolectric;

/** What the personal-tab job tests share: a logged-in start and finding screens the app opened. */
final class Personal {

    private Personal() {
    }

    static String alias(String prefix) {
        return prefix + System.nanoTime() % 100000;
    }

    /** Logs in through the welcome and login screens, as LoginJobTest does (registering the alias first if new). */
    static MainActivity logIn(String alias) throws Exception {
        if (com.peldalia.Backend.start().patient(alias) == null) {
            TestSupport.register(alias, "secret123");
        }
        return TestSupport.logIn(alias, "secret123");
    }

    static PersonalDashboardFragment dashboard(MainActivity activity) {
        for (Fragment fragment : currentFragment(activity).getChildFragmentManager().getFragments()) {
            if (fragment instanceof PersonalDashboardFragment) {
                return (PersonalDashboardFragment) fragment;
            }
        }
        throw new AssertionError("no personal dashboard");
    }

    /** The screen on top of the dashboard's stack (a SubFragment), or null. */
    static Fragment top(PersonalDashboardFragment dashboard) {
        FragmentManager manager = dashboard.getChildFragmentManager();
        manager.executePendingTransactions();
        return manager.findFragmentById(R.id.layRootLayout);
    }

    /** Builds the activity that the app started last from this one. */
    static <T extends Activity> T opened(Activity from, Class<T> type) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        if (intent == null || !type.getName().equals(intent.getComponent().getClassName())) {
            throw new AssertionError("expected " + type.getSimpleName() + " but got " + intent);
        }
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** Delivers the result the opened activity finished with to the one that started it. */
    static void returnResult(Activity from, Activity opened) {
        shadowOf(android.os.Looper.getMainLooper()).idle();
        shadowOf(from).receiveResult(opened.getIntent(), shadowOf(opened).getResultCode(), shadowOf(opened).getResultIntent());
        shadowOf(android.os.Looper.getMainLooper()).idle();
    }

    /** The item view at a position of a RecyclerView, laid out. */
    static View item(View recycler, int position) {
        RecyclerView list = (RecyclerView) recycler;
        list.scrollToPosition(position);
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(5000, View.MeasureSpec.AT_MOST));
        list.layout(0, 0, 1080, list.getMeasuredHeight());
        RecyclerView.ViewHolder holder = list.findViewHolderForAdapterPosition(position);
        if (holder == null) {
            throw new AssertionError("no item " + position + " of " + list.getAdapter().getItemCount());
        }
        return holder.itemView;
    }

    /** Picks an item of the activity's toolbar menu, as the user does, after checking it is there. */
    static void menu(androidx.appcompat.app.AppCompatActivity activity, int id) {
        activity.invalidateOptionsMenu();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        androidx.appcompat.widget.Toolbar toolbar = ((com.peldalia.ui.activities.base.BaseActivity) activity).getToolbar();
        if (toolbar.getMenu().findItem(id) == null) {
            throw new AssertionError("menu item not shown: " + activity.getResources().getResourceEntryName(id));
        }
        shadowOf(activity).clickMenuItem(id);
        shadowOf(android.os.Looper.getMainLooper()).idle();
    }

    /** In a chooser the app opened from this activity, taps the item showing this text and returns the result. */
    static void pick(Activity from, Class<? extends Activity> chooser, int listId, String text) {
        Activity opened = opened(from, chooser);
        RecyclerView list = opened.findViewById(listId);
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getItemCount() > 0);
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            View item = item(list, i);
            if (shows(item, text)) {
                item.performClick();
                shadowOf(android.os.Looper.getMainLooper()).idle();
                if (!opened.isFinishing()) {
                    throw new AssertionError(chooser.getSimpleName() + " stayed open");
                }
                returnResult(from, opened);
                return;
            }
        }
        throw new AssertionError(chooser.getSimpleName() + " shows no " + text);
    }

    static boolean shows(View view, String text) {
        if (view instanceof android.widget.TextView) {
            return text.contentEquals(((android.widget.TextView) view).getText());
        }
        if (view instanceof android.view.ViewGroup) {
            android.view.ViewGroup group = (android.view.ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                if (shows(group.getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }

    static String text(Activity activity, int id) {
        return text(activity.getWindow().getDecorView(), id);
    }

    static String text(View root, int id) {
        return ((android.widget.TextView) root.findViewById(id)).getText().toString();
    }
}
