/*
 * Robolectric test of the feedback form against a test backend. Sending is tried with the theme
 * empty, then with the body empty, and each attempt must show only the matching error and keep the
 * form open. With both fields filled, the form closes, shows the success toast and the feedback
 * reaches the server.
 */
package com.peldalia.personal;

import static com.peldalia.TestSupport.click;
import static com.peldalia.TestSupport.type;
import static com.peldalia.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;

import com.peldalia.Backend;
import com.peldalia.R;
import com.peldalia.TestSupport;
import com.peldalia.ui.activities.MainActivity;
import com.peldalia.ui.activities.tools.messages.SendMessageActivity;

import backend.BackendServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** Job 51: send feedback to the service. */
@RunWith(RobolectricTestRunner.class)
public class FeedbackJobTest {

    /**
     * The backend started for each test; its record of sent feedback is searched for the message.
     */
    private BackendServer mServer;

    @Before
    public void setUp() throws Exception {
        TestSupport.firstRunDone();
        mServer = Backend.start();
    }

    @Test
    public void sendFeedbackAfterEmptyFieldsAreFlagged() throws Exception {
        MainActivity main = Personal.logIn(Personal.alias("feed"));
        Personal.menu(main, R.id.action_send_message);
        SendMessageActivity form = Personal.opened(main, SendMessageActivity.class);
        // In this form the recipient row is hidden.
        assertEquals(View.GONE, form.findViewById(R.id.layWhom).getVisibility());

        click(form, R.id.btnSendMessage);   // no theme
        assertEquals(View.VISIBLE, form.findViewById(R.id.imgMessageThemeError).getVisibility());
        type(form, R.id.etMessageTheme, "Reminders");
        click(form, R.id.btnSendMessage);   // no text
        // Once a theme is typed its error clears, and only the body error is shown.
        assertEquals(View.GONE, form.findViewById(R.id.imgMessageThemeError).getVisibility());
        assertEquals(View.VISIBLE, form.findViewById(R.id.imgMessageBodyError).getVisibility());
        assertFalse(form.isFinishing());

        type(form, R.id.etMessageBody, "Please add a weekly reminder");   // contacts are optional here
        click(form, R.id.btnSendMessage);
        // The form closes as soon as the send is accepted; the toast comes later, so it is waited
        // for.
        assertTrue(form.isFinishing());
        waitFor(() -> form.getString(R.string.feedback_sent_message).equals(ShadowToast.getTextOfLatestToast()));
        // The request holding the typed body is picked out; it must also carry the theme.
        String payload = mServer.sent("feedback").stream().map(Object::toString)
                .filter(s -> s.contains("Please add a weekly reminder")).findFirst().get();
        assertTrue(payload, payload.contains("Reminders"));
        TestSupport.awaitWork();
    }
}
