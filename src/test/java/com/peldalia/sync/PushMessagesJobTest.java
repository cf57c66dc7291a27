/*
 * Robolectric tests that follow push messages from their arrival to the screens they open. Each
 * test logs in a fresh alias against a BackendServer started in setUp and seeds server items with
 * mServer.add. It then delivers a push through the push helper, which starts GcmMessagingService,
 * or it builds MainActivity with the from and id extras a tray tap carries. The assertions check
 * the posted notification, the activity started, the row stored locally and, for items marked
 * read, the server's isNew flag. shows waits for text on screen by walking the view tree, and
 * hasAllergy reads the local allergies table.
 */
package com.peldalia.sync;

import static com.peldalia.TestSupport.context;
import static com.peldalia.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.peldalia.App;
import com.peldalia.Backend;
import com.peldalia.TestSupport;
import com.peldalia.datalayer.models.allergies.Allergy;
import com.peldalia.datalayer.preferences.PreferencesManager;
import com.peldalia.datalayer.services.notifications.GcmMessagingService;
import com.peldalia.datalayer.services.sync.SynchronizationCommandService;
import com.peldalia.ui.activities.MainActivity;
import com.peldalia.ui.activities.articles.ArticlesPushDetailsActivity;
import com.peldalia.ui.activities.drugs.ReceiptPushNotificationActivity;
import com.peldalia.ui.activities.invitation.InvitationsPushNotificationActivity;
import com.peldalia.ui.activities.news.NewsPushDetailsActivity;
import com.peldalia.ui.activities.tests.TestPushNotificationActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import backend.BackendServer;

@RunWith(RobolectricTestRunner.class)
public class PushMessagesJobTest {

    /**
     * Set anew for every test; tests read items back from it to see what the app sent.
     */
    private BackendServer mServer;

    @Before
    public void setUp() throws Exception {
        TestSupport.firstRunDone();
        // Started after firstRunDone, so each test gets a running backend to log in against and
        // seed.
        mServer = Backend.start();
    }

    /**
     * Job 56 and 57: a silent personal push syncs what the server changed; a visible news push posts
     * a notification whose tap opens the news item, fetched from the server.
     */
    @Test
    public void silentPushSyncsAndVisiblePushOpensTheItem() {
        String alias = SyncSupport.alias("push");
        SyncSupport.logIn(alias);
        String login = PreferencesManager.getCurrentUserLogin(context());

        // Added only on the server, so the allergy can reach the device only through the sync the
        // silent push triggers.
        JsonObject dust = new JsonObject();
        dust.addProperty("name", "Dust");
        mServer.add(alias, "allergy", dust);
        // With a null title the helper adds no notification extras and no id, so this is a
        // data-only push; the zero notification count below depends on that.
        push("/topics/personal_silent_" + login, null, null);
        TestSupport.awaitWork();
        waitFor(() -> hasAllergy("Dust"));
        NotificationManager notifications = (NotificationManager) context().getSystemService(Context.NOTIFICATION_SERVICE);
        assertEquals(0, shadowOf(notifications).size());

        // two news pushes shown: the first one's tap opens its own item
        push("/topics/news_en", "New testing hours", "n1");
        push("/topics/news_en", "A year on treatment", "n2");
        assertEquals(2, shadowOf(notifications).size());
        // The order of the two posted notifications is not relied on: index 0 is taken and
        // replaced by index 1 if its title differs.
        Notification notification = shadowOf(notifications).getAllNotifications().get(0);
        if (!"New testing hours".equals(shadowOf(notification).getContentTitle().toString())) {
            notification = shadowOf(notifications).getAllNotifications().get(1);
        }
        assertEquals("New testing hours", shadowOf(notification).getContentTitle().toString());
        // The notification's PendingIntent keeps the intent it will fire; reading it stands in for
        // tapping the notification.
        Intent tap = shadowOf(notification.contentIntent).getSavedIntent();
        assertEquals(NewsPushDetailsActivity.class.getName(), tap.getComponent().getClassName());

        // The details screen is built from the tapped intent; waitFor keeps polling until the
        // fetched title is on screen.
        Activity details = Robolectric.buildActivity(NewsPushDetailsActivity.class, tap).setup().get();
        waitFor(() -> shows(details.getWindow().getDecorView(), "New testing hours"));
    }

    /** Job 57 offline: the pushed item opens from the local copy; an unknown one closes with a message. */
    @Test
    public void pushedNewsOpensOfflineFromLocalCopy() {
        SyncSupport.logIn(SyncSupport.alias("pushoff"));
        // Waiting for n2 before going offline makes sure a local copy exists for the details
        // screen to fall back on.
        waitFor(() -> App.getInstance().getDatabaseManager().daos().getNewsDao().exists("n2"));
        SyncSupport.offline();

        Activity details = Robolectric.buildActivity(NewsPushDetailsActivity.class,
                NewsPushDetailsActivity.getIntent(context(), "n2")).setup().get();
        waitFor(() -> shows(details.getWindow().getDecorView(), "A year on treatment"));

        // n999 is neither stored locally nor reachable offline, so the screen is expected to close
        // itself.
        Activity missing = Robolectric.buildActivity(NewsPushDetailsActivity.class,
                NewsPushDetailsActivity.getIntent(context(), "n999")).setup().get();
        waitFor(missing::isFinishing);
    }

    /**
     * Job 56/57 from the system tray: MainActivity started with a tapped invitation push opens the
     * invitation fetched from the server, stores it and tells the server it was read.
     */
    @Test
    public void tappedInvitationPushOpensTheInvitation() {
        String alias = SyncSupport.alias("pushinv");
        SyncSupport.logIn(alias);
        String login = PreferencesManager.getCurrentUserLogin(context());
        JsonObject invitation = new JsonObject();
        invitation.addProperty("title", "Blood check");
        invitation.addProperty("description", "Fasting, please");
        invitation.addProperty("type", 1);
        invitation.addProperty("status", 0);
        // Dates are in seconds: now divided by 1000 plus 86400 (24 × 60 × 60) puts the invitation
        // one day ahead.
        invitation.addProperty("date", System.currentTimeMillis() / 1000 + 86400);
        invitation.addProperty("isNew", true);
        invitation.addProperty("doctor", "doc1");
        // The server assigns the id and returns it in the stored item; the tray extras and the
        // local lookup below both use it.
        String id = mServer.add(alias, "invitation", invitation).get("id").getAsString();

        // Imitates a tap on the tray notification by starting MainActivity with the push's from
        // and id extras, without going through GcmMessagingService.
        Intent tray = new Intent(context(), MainActivity.class);
        tray.putExtra("from", "/topics/personal_invitations_" + login + "_en");
        tray.putExtra("id", id);
        MainActivity main = Robolectric.buildActivity(MainActivity.class, tray).setup().get();
        Intent open = shadowOf(main).getNextStartedActivity();
        assertEquals(InvitationsPushNotificationActivity.class.getName(), open.getComponent().getClassName());

        Activity details = Robolectric.buildActivity(InvitationsPushNotificationActivity.class, open).setup().get();
        waitFor(() -> shows(details.getWindow().getDecorView(), "Fasting, please"));
        TestSupport.awaitWork();
        // Polls the server until its copy of the invitation has isNew false, which shows the app
        // sent the read mark.
        waitFor(() -> !mServer.items(alias, "invitation").get(0).get("isNew").getAsBoolean());
        // A positive local id means the fetched invitation was stored in the database.
        assertTrue(App.getInstance().getDatabaseManager().daos().getInvitationsDao().getId(id) > 0);
    }

    /**
     * Job 56/57 for a prescription: the visible receipt push's notification opens
     * ReceiptPushNotificationActivity, which stores the receipt and its drugs and shows them.
     */
    @Test
    public void receiptPushOpensThePrescription() {
        String alias = SyncSupport.alias("pushrec");
        SyncSupport.logIn(alias);
        String login = PreferencesManager.getCurrentUserLogin(context());
        // Seconds since the epoch; the drug's endDate below is 30 days later, now plus 2,592,000.
        long now = System.currentTimeMillis() / 1000;
        JsonObject drug = new JsonObject();
        drug.addProperty("name", "dn1");
        drug.addProperty("tradeName", "tn1");
        drug.addProperty("dosage", "d1");
        drug.addProperty("group", 2);
        drug.addProperty("therapy", 0);
        drug.addProperty("startDate", now);
        drug.addProperty("endDate", now + 30 * 86400);
        drug.addProperty("isNew", true);
        com.google.gson.JsonArray drugs = new com.google.gson.JsonArray();
        drugs.add(drug);
        JsonObject receipt = new JsonObject();
        receipt.addProperty("name", "Spring prescription");
        receipt.addProperty("date", now);
        receipt.addProperty("doctor", "doc1");
        receipt.addProperty("isNew", true);
        receipt.add("drugs", drugs);
        String id = mServer.add(alias, "receipt", receipt).get("id").getAsString();

        push("/topics/personal_receipts_" + login + "_en", "New prescription", id);
        NotificationManager notifications = (NotificationManager) context().getSystemService(Context.NOTIFICATION_SERVICE);
        // Only this one push was sent in the test, so the first notification is the receipt's.
        Notification notification = shadowOf(notifications).getAllNotifications().get(0);
        Intent tap = shadowOf(notification.contentIntent).getSavedIntent();
        assertEquals(ReceiptPushNotificationActivity.class.getName(), tap.getComponent().getClassName());

        Activity details = Robolectric.buildActivity(ReceiptPushNotificationActivity.class, tap).setup().get();
        waitFor(() -> shows(details.getWindow().getDecorView(), "Tenofovir/Emtricitabine"));
        // After the screen shows the prescription, the receipt must also exist in the local table.
        assertTrue(App.getInstance().getDatabaseManager().daos().getReceiptsDao().exists(id));
        TestSupport.awaitWork();
    }

    /** Job 57 for an article tapped in the tray: MainActivity opens the article fetched in full from the server, later offline from the stored copy. */
    @Test
    public void tappedArticlePushOpensTheArticle() {
        SyncSupport.logIn(SyncSupport.alias("pushart"));
        Intent tray = new Intent(context(), MainActivity.class);
        tray.putExtra("from", "/topics/articles_en");
        tray.putExtra("id", "art1");
        MainActivity main = Robolectric.buildActivity(MainActivity.class, tray).setup().get();
        Intent open = shadowOf(main).getNextStartedActivity();
        assertEquals(ArticlesPushDetailsActivity.class.getName(), open.getComponent().getClassName());

        Activity details = Robolectric.buildActivity(ArticlesPushDetailsActivity.class, open).setup().get();
        waitFor(() -> shows(details.getWindow().getDecorView(), "Starting treatment"));
        assertTrue(App.getInstance().getDatabaseManager().daos().getArticlesDao().exists("art1"));
        TestSupport.awaitWork();

        // Offline, a second screen built from the same intent must show the article from the
        // stored copy.
        SyncSupport.offline();
        Activity again = Robolectric.buildActivity(ArticlesPushDetailsActivity.class, open).setup().get();
        waitFor(() -> shows(again.getWindow().getDecorView(), "Starting treatment"));
    }

    /**
     * Job 56/57 for a test result: the visible push's notification opens TestPushNotificationActivity,
     * which stores the result read and shows its values; the next test sync tells the server.
     */
    @Test
    public void testResultPushOpensTheResult() {
        String alias = SyncSupport.alias("pushtst");
        SyncSupport.logIn(alias);
        String login = PreferencesManager.getCurrentUserLogin(context());
        JsonObject value = new JsonObject();
        value.addProperty("testValueName", "tvn1");
        value.addProperty("value", 720);
        value.addProperty("testValueNameGroup", "tvg1");
        com.google.gson.JsonArray values = new com.google.gson.JsonArray();
        values.add(value);
        JsonObject test = new JsonObject();
        test.addProperty("type", "tt1");
        test.addProperty("doctor", "doc1");
        test.addProperty("date", System.currentTimeMillis() / 1000);
        test.addProperty("hidden", false);
        test.addProperty("isNew", true);
        test.add("values", values);
        String id = mServer.add(alias, "test", test).get("id").getAsString();

        push("/topics/personal_tests_" + login + "_en", "New test result", id);
        NotificationManager notifications = (NotificationManager) context().getSystemService(Context.NOTIFICATION_SERVICE);
        // Reads the saved intent of the only notification posted, which stands in for tapping it.
        Intent tap = shadowOf(shadowOf(notifications).getAllNotifications().get(0).contentIntent).getSavedIntent();
        assertEquals(TestPushNotificationActivity.class.getName(), tap.getComponent().getClassName());

        Activity details = Robolectric.buildActivity(TestPushNotificationActivity.class, tap).setup().get();
        waitFor(() -> shows(details.getWindow().getDecorView(), "CD4 count"));
        // A positive local id shows the pushed test result was fetched and stored.
        assertTrue(App.getInstance().getDatabaseManager().daos().getTestsDao().getId(id) > 0);
        TestSupport.awaitWork();
        // The read mark is stored as a local change; the next test sync sends it.
        SynchronizationCommandService.syncTests(context());
        TestSupport.awaitWork();
        // Polls until the server's test item has isNew false after the explicit sync above.
        waitFor(() -> !mServer.items(alias, "test").get(0).get("isNew").getAsBoolean());
    }

    /**
     * The "from" extra decides how GcmMessagingService routes the push. A title adds the
     * notification title and body (both set to the title) and the item id. Building the service
     * and calling startCommand with flags 0 and start id 1 hands the intent to onStartCommand
     * within the test thread.
     */
    private static void push(String from, String title, String id) {
        Intent intent = new Intent(context(), GcmMessagingService.class);
        intent.putExtra("from", from);
        if (title != null) {
            intent.putExtra("gcm.notification.title", title);
            intent.putExtra("gcm.notification.body", title);
            intent.putExtra("id", id);
        }
        Robolectric.buildService(GcmMessagingService.class, intent).create().startCommand(0, 1);
    }

    /**
     * Blocks for the current local allergy list and looks for an exact name match.
     */
    private static boolean hasAllergy(String name) {
        for (Allergy allergy : App.getInstance().getDatabaseManager().daos().getAllergiesDao().getRxAllergies().blockingGet()) {
            if (name.equals(allergy.getName())) {
                return true;
            }
        }
        return false;
    }

    /**
     * Searches the subtree for a TextView whose text contains the given string and reports whether
     * it is shown on screen. A hidden match returns false only for that view, so the parent loop
     * keeps looking in later siblings.
     */
    static boolean shows(View view, String text) {
        if (view instanceof TextView && ((TextView) view).getText().toString().contains(text)) {
            return view.isShown();
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (shows(((ViewGroup) view).getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }
}
