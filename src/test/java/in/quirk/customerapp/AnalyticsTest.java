package in.quirk.customerapp;

import android.content.Intent;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** Job 31: tracked actions reach the analytics stand-in (the log) with session and device fields. */
public class AnalyticsTest extends AppTest {

    /** The events logged so far whose text starts with the given name. */
    private static List<String> events(String name) {
        List<String> events = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("FirebaseAnalytics")) {
            if (item.msg.startsWith(name + " {")) events.add(item.msg);
        }
        return events;
    }

    @Test
    public void drawerItemSendsOneEventWithSessionAndDevice() throws Exception {
        logIn("asha@example.com", "secret123");
        MainActivity_ main = startMain(new Intent(RuntimeEnvironment.getApplication(), MainActivity_.class));
        main.navigationView.getMenu().performIdentifierAction(R.id.faq, 0);

        List<String> sent = new ArrayList<>();
        for (String event : events("a_screen_view")) {
            if (event.contains(" destination=p_faqs ")) sent.add(event);
        }
        assertEquals(1, sent.size());
        String event = sent.get(0);
        assertTrue(event, event.contains(" source=p_home ") && event.contains(" via=nav_drawer "));
        assertTrue(event, event.contains(" UserID=PU1001 ") && event.contains(" Timestamp="));

        // The session's start carries the device fields, under the same session id.
        List<String> sessions = events("b_session");
        assertEquals(1, sessions.size());
        String session = sessions.get(0);
        String sessionId = session.replaceAll(".* SessionID=(\\w+) .*", "$1");
        assertTrue(event, event.contains(" SessionID=" + sessionId + " "));
        assertTrue(session, session.contains(" DeviceID=5f2b8c1d9e3a4b7c ") && session.contains(" AppVersion=23 ")
                && session.contains(" UserSignedIn=true ") && session.contains(" DeviceModel="));

        // After a logout the session's events no longer name the user.
        main.navigationView.getMenu().performIdentifierAction(R.id.logout, 0);
        List<String> afterLogout = events("a_screen_view");
        String last = afterLogout.get(afterLogout.size() - 1);
        assertTrue(last, last.contains(" destination=p_home "));
        assertFalse(last, last.contains("UserID="));
    }
}
