package com.peldalia.medicines;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.peldalia.TestSupport;

import java.util.List;

/** What the alarm, badge and prescription job tests share (jobs 29-33, 58, 59). */
final class MedsAlarms {

    private static final String BADGE_ACTION = "android.intent.action.BADGE_COUNT_UPDATE";

    private MedsAlarms() {
    }

    /** A launcher on the device that takes badge counts by broadcast (as ShortcutBadger's default badger finds one). */
    static void launcherTakesBadges() {
        ResolveInfo launcher = new ResolveInfo();
        launcher.activityInfo = new ActivityInfo();
        launcher.activityInfo.packageName = "launcher.home";
        launcher.activityInfo.name = "launcher.home.BadgeReceiver";
        shadowOf(TestSupport.context().getPackageManager()).addResolveInfoForIntent(new Intent(BADGE_ACTION), launcher);
    }

    /** The count the launcher icon shows now: the last badge broadcast sent, or -1 if none was. */
    static int badge() {
        List<Intent> sent = shadowOf((android.app.Application) TestSupport.context()).getBroadcastIntents();
        for (int i = sent.size() - 1; i >= 0; i--) {
            if (BADGE_ACTION.equals(sent.get(i).getAction())) {
                return sent.get(i).getIntExtra("badge_count", -1);
            }
        }
        return -1;
    }

    /**
     * A user whose morning reminder covers Dolutegravir: the drug comes from the server, the user
     * ticks it under Morning in the reminders list (job 25). Returns MainActivity on that list.
     */
    static com.peldalia.ui.activities.MainActivity morningReminderOn(String alias) {
        TestSupport.register(alias, "secret123");
        Meds.server().add(alias, "patientDrug", Meds.dolutegravir(0, null));
        com.peldalia.ui.activities.MainActivity main = Meds.logIn(alias);
        Meds.clickText(main, com.peldalia.R.string.medicines_caption);
        Meds.clickText(main, com.peldalia.R.string.preps_reminder_caption);
        Meds.clickText(main, com.peldalia.R.string.addinmedication_reminderstableviewcell_morning_title);
        Meds.waitShows(main, "Dolutegravir");
        Meds.clickText(Meds.root(main), "Dolutegravir");
        TestSupport.waitFor(() -> "1".equals(Meds.row("SELECT is_active FROM Reminders WHERE type = 'MORNING'").get("is_active")));
        TestSupport.awaitWork();
        return main;
    }

    /** Taps the row that opens a chooser, picks the item there and hands the choice back. */
    static void choose(android.app.Activity host, int row, Class<? extends android.app.Activity> cls, String item) {
        TestSupport.click(host, row);
        android.app.Activity chooser = Meds.next(host, cls);
        Meds.waitShows(chooser, item);
        Meds.clickText(Meds.root(chooser), item);
        Meds.deliver(host, chooser);
    }

    /** A new prescription of one drug (dnN, with its tnN and dN), as a doctor issues it on the server. */
    static JsonObject receipt(String name, String drugName, int group) {
        long now = System.currentTimeMillis() / 1000;
        JsonObject drug = new JsonObject();
        drug.addProperty("name", drugName);
        drug.addProperty("tradeName", drugName.replace("dn", "tn"));
        drug.addProperty("manufacturer", "m1");
        drug.addProperty("dosage", drugName.replace("dn", "d"));
        drug.addProperty("group", group);
        drug.addProperty("therapy", 0);
        drug.addProperty("startDate", now);
        drug.addProperty("endDate", now + 30 * 86400);
        drug.addProperty("isNew", true);
        JsonArray drugs = new JsonArray();
        drugs.add(drug);
        JsonObject receipt = new JsonObject();
        receipt.addProperty("name", name);
        receipt.addProperty("date", now);
        receipt.addProperty("doctor", "doc1");
        receipt.addProperty("isNew", true);
        receipt.add("drugs", drugs);
        return receipt;
    }
}
