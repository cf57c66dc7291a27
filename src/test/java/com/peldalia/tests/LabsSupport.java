package com.peldalia.tests;

import static com.peldalia.TestSupport.click;
import static com.peldalia.TestSupport.currentFragment;
import static com.peldalia.TestSupport.type;
import static com.peldalia.TestSupport.waitFor;
import static org.robolectric.Shadows.shadowOf;

import net.sqlcipher.Cursor;
import net.sqlcipher.database.SQLiteDatabase;
import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.peldalia.App;
import com.peldalia.datalayer.models.tests.TestParameterData;
import com.peldalia.Backend;
import com.peldalia.R;
import com.peldalia.TestSupport;
import com.peldalia.ui.activities.MainActivity;
import com.peldalia.ui.fragments.base.autorization.LoginFragment;
import com.peldalia.ui.fragments.personal.dashboard.PersonalDashboardFragment;
import com.peldalia.ui.fragments.personal.tests.TestsFragment;

import org.joda.time.DateTime;
import org.robolectric.Robolectric;

import java.util.ArrayList;
import java.util.List;

/** The way to the tests screen, as a user takes it, and small view/DB helpers for the labs tests. */
final class LabsSupport {

    private LabsSupport() {
    }

    static String newAlias() {
        return "labs" + System.nanoTime() % 100000;
    }

    /** Registers the alias if new, logs in through LoginFragment and waits until the first sync is done. */
    static MainActivity logIn(String alias) throws Exception {
        if (Backend.start().patient(alias) == null) {
            TestSupport.register(alias, "secret123");
        }
        return TestSupport.logIn(alias, "secret123");
    }

    /** The dashboard's tests tile (the first tile of rvButtons) -> TestsFragment. */
    static TestsFragment openTests(MainActivity activity) {
        PersonalDashboardFragment dashboard = dashboard(activity);
        item(dashboard.getView().findViewById(R.id.rvButtons), 0).performClick();
        waitFor(() -> top(activity) instanceof TestsFragment);
        return (TestsFragment) top(activity);
    }

    static PersonalDashboardFragment dashboard(MainActivity activity) {
        for (Fragment fragment : currentFragment(activity).getChildFragmentManager().getFragments()) {
            if (fragment instanceof PersonalDashboardFragment) {
                return (PersonalDashboardFragment) fragment;
            }
        }
        throw new AssertionError("no personal dashboard");
    }

    /** The screen on top of the personal tab's stack. */
    static Fragment top(MainActivity activity) {
        FragmentManager manager = dashboard(activity).getChildFragmentManager();
        manager.executePendingTransactions();
        return manager.findFragmentById(R.id.layRootLayout);
    }

    /** Lays the list out and returns the item view at the adapter position. */
    static View item(View recycler, int position) {
        layOut(recycler);
        RecyclerView.ViewHolder holder = ((RecyclerView) recycler).findViewHolderForAdapterPosition(position);
        if (holder == null) {
            throw new AssertionError("no item " + position + " of " + ((RecyclerView) recycler).getAdapter().getItemCount());
        }
        return holder.itemView;
    }

    /**
     * Opens the group at that position of the tests list until the child shows: a reload of the list
     * closes every group, and may come before or after the click.
     */
    static void openGroup(View list, int position, String child) {
        waitFor(() -> {
            if (shown(list).contains(child)) {
                return true;
            }
            item(list, position).performClick();
            return false;
        });
    }

    static void layOut(View view) {
        view.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.AT_MOST));
        view.layout(0, 0, 1080, view.getMeasuredHeight());
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The list laid out, and the texts it shows. */
    static List<String> shown(View list) {
        layOut(list);
        return texts(list);
    }

    /** Texts of all TextViews under the view, in layout order. */
    static List<String> texts(View view) {
        List<String> result = new ArrayList<>();
        if (view instanceof TextView) {
            result.add(((TextView) view).getText().toString());
        } else if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                result.addAll(texts(group.getChildAt(i)));
            }
        }
        return result;
    }

    /** Rows of a query on the user's database, each as "col=value,..." */
    static List<String> rows(String sql, String... args) {
        SQLiteDatabase db = App.getInstance().getDatabaseManager().getReadableDatabase();
        List<String> result = new ArrayList<>();
        try (Cursor c = db.rawQuery(sql, args)) {
            while (c.moveToNext()) {
                StringBuilder row = new StringBuilder();
                for (int i = 0; i < c.getColumnCount(); i++) {
                    row.append(i == 0 ? "" : ",").append(c.getColumnName(i)).append('=').append(c.getString(i));
                }
                result.add(row.toString());
            }
        }
        return result;
    }

    static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /** A doctor's new Immune status result with a CD4 count, as the server side adds it. */
    static void doctorSendsCd4(String alias, float cd4) throws Exception {
        if (Backend.start().patient(alias) == null) {
            TestSupport.register(alias, "secret123");
        }
        JsonObject test = new JsonObject();
        test.addProperty("type", "tt1");
        test.addProperty("isNew", true);
        test.addProperty("date", DateTime.now().minusDays(1).getMillis() / 1000);
        JsonArray values = new JsonArray();
        JsonObject value = new JsonObject();
        value.addProperty("testValueName", "tvn1");
        value.addProperty("testValueNameGroup", "tvg1");
        value.addProperty("value", cd4);
        values.add(value);
        test.add("values", values);
        Backend.start().add(alias, "test", test);
    }

    static TestParameterData valueOf(List<TestParameterData> values, String testValueNameId) {
        for (TestParameterData value : values) {
            if (testValueNameId.equals(value.getTestValueNameId())) {
                return value;
            }
        }
        return null;
    }

    /** The value of that name and number among the patient's tests on the server, or null. */
    static JsonObject serverValue(String alias, String testValueNameId, float number) throws Exception {
        for (JsonObject test : Backend.start().items(alias, "test")) {
            for (JsonElement element : test.getAsJsonArray("values")) {
                JsonObject value = element.getAsJsonObject();
                if (testValueNameId.equals(value.get("testValueName").getAsString())
                        && value.get("value").getAsFloat() == number) {
                    return value;
                }
            }
        }
        return null;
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
        shadowOf(from).receiveResult(opened.getIntent(), shadowOf(opened).getResultCode(), shadowOf(opened).getResultIntent());
        idle();
    }
}
