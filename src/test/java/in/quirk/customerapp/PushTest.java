/*
 * Tests of the push service. push() packs a data message into intent extras, all as strings,
 * starts GcmPushListenerService and waits until the service stops itself. It then runs the main
 * looper so work posted to the UI thread has happened. Notifications are read from the
 * NotificationManager shadow without being cancelled, so counts add up across a test. The tests
 * show which push types produce a notification depending on the deeplink, the login state and the
 * notification switches in AppPreferences.
 */
package in.quirk.customerapp;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import in.quirk.customerapp.fcm.GcmPushListenerService;
import in.quirk.customerapp.fragments.faq.FaqTabsHostFragment;
import in.quirk.customerapp.store.AppPreferences;
import in.quirk.customerapp.store.UserSession;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static android.os.Looper.getMainLooper;
import static org.robolectric.Shadows.shadowOf;

/** Job 28: a data message delivered to the push service, as the messaging stand-in delivers it. */
public class PushTest extends AppTest {

    /** Delivers a push and waits until the service has handled it and stopped itself. */
    private static void push(long pushId, int pushType, String deeplink) {
        // pushId and pushType go in as strings through String.valueOf, and the image URL points at
        // the test server so the big picture can be fetched.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), GcmPushListenerService.class)
                .putExtra("pushId", String.valueOf(pushId))
                .putExtra("pushType", String.valueOf(pushType))
                .putExtra("title", "Offer " + pushId)
                .putExtra("description", "25% off tonight")
                .putExtra("images", server.url() + "images/offer.png")
                .putExtra("deeplink", deeplink);
        // startCommand(0, 1) calls onStartCommand with flags 0 and start id 1; the test then waits
        // because the handling finishes after this returns.
        GcmPushListenerService service = Robolectric.buildService(GcmPushListenerService.class, intent).create().startCommand(0, 1).get();
        waitFor("the push to be handled", () -> shadowOf(service).isStoppedBySelf());
        // Runs what the service posted to the main thread, such as a toast or a session change,
        // before the caller asserts.
        shadowOf(getMainLooper()).idle();
    }

    private static List<Notification> notifications() {
        NotificationManager manager = (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
        return shadowOf(manager).getAllNotifications();
    }

    @Test
    public void offerPushShowsNotificationThatOpensItsScreen() {
        // Type 0 with a deeplink gives one notification carrying the title, the description and
        // the downloaded picture.
        push(7, 0, "lequirk://faqs");
        assertEquals(1, notifications().size());
        Notification notification = notifications().get(0);
        assertEquals("Offer 7", shadowOf(notification).getContentTitle().toString());
        assertEquals("25% off tonight", shadowOf(notification).getContentText().toString());
        assertNotNull("the offer's picture", shadowOf(notification).getBigPicture());

        // Replays the intent the notification would fire; the deeplink decides which fragment the
        // main activity shows.
        Intent tapped = shadowOf(notification.contentIntent).getSavedIntent();
        MainActivity_ main = startMain(tapped);
        assertTrue(main.getSupportFragmentManager().findFragmentById(R.id.layoutContent) instanceof FaqTabsHostFragment);
    }

    @Test
    public void pushTypesFollowLoginAndSettings() throws Exception {
        // A type-0 push without a deeplink and a type-1 push while logged out both show nothing.
        push(1, 0, null);
        push(2, 1, "lequirk://profile/transactions");
        assertEquals("no deeplink, or no login", 0, notifications().size());

        // With special offers switched off, type 0 shows nothing, and type 5 shows nothing either.
        AppPreferences.getInstance().setNotificationSettingsSpecialOffers(false);
        push(3, 0, "lequirk://faqs");
        push(4, 5, "lequirk://faqs");
        assertEquals(0, notifications().size());

        logIn("asha@example.com", "secret123");
        AppPreferences.getInstance().setNotificationSettingsTransactions(false);
        // After login, type 1 still follows the transactions switch: off gives nothing, on gives
        // one.
        push(5, 1, "lequirk://profile/transactions");
        assertEquals(0, notifications().size());
        AppPreferences.getInstance().setNotificationSettingsTransactions(true);
        push(6, 1, "lequirk://profile/transactions");
        // Nothing was cancelled in this test, so a count of one means push 6 was the only push
        // shown.
        assertEquals(1, notifications().size());
        assertEquals("Offer 6", shadowOf(notifications().get(0)).getContentTitle().toString());
    }

    @Test
    public void logoutPushEndsSessionOnMainScreen() throws Exception {
        logIn("asha@example.com", "secret123");
        startMain(new Intent(RuntimeEnvironment.getApplication(), MainActivity_.class));
        // A type-2 push with the logout deeplink, while the main screen runs, ends the session
        // with a toast and posts no notification.
        push(9, 2, "lequirk://control/logout");
        assertFalse(UserSession.getInstance().isLoggedIn());
        assertEquals("Session expired, please login to continue.", ShadowToast.getTextOfLatestToast());
        assertEquals(0, notifications().size());
    }
}
