/*
 * Checks the notification settings screen and the refer or share screen of MainActivity_ against
 * the test server. The settings tests toggle switches, tap Done, and watch toasts, the server's
 * settings, AppPreferences and the switch states. These include a save answered after the screen
 * was left and a Done tapped after a logout deep link. The referral tests read the whole content
 * as text and check each share target's toast or started intent. They cover a logged-in user, a
 * legend entry without a colour, a user id the server does not know, and a logged-out user.
 */
package in.quirk.customerapp.account;

import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.Switch;

import com.google.gson.JsonParser;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import in.quirk.customerapp.MainActivity_;
import in.quirk.customerapp.R;
import in.quirk.customerapp.models.Profile;
import in.quirk.customerapp.store.AppPreferences;
import in.quirk.customerapp.store.DeepLinkRouter;
import in.quirk.customerapp.store.UserSession;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** Jobs 19 and 20: notification settings, and refer or share. */
public class SettingsReferralTest extends AccountTestBase {

    /**
     * Reads nearby, special offers and transactions in that order, as one string such as false
     * true true.
     */
    private static String switches(MainActivity_ main) {
        return ((Switch) main.findViewById(R.id.switchNearbyLocations)).isChecked() + " " + ((Switch) main.findViewById(R.id.switchSpecialOffers)).isChecked()
                + " " + ((Switch) main.findViewById(R.id.switchTransactions)).isChecked();
    }

    @Test
    public void switchesLoadSaveAndRevertWhenTheSaveFails() throws Exception {
        logIn("asha@example.com", "secret123");
        MainActivity_ main = main();
        drawer(main, R.id.settings);
        // The wait ends only once the loaded states are false true true.
        waitFor("the settings", () -> switches(main).equals("false true true"));

        ((Switch) main.findViewById(R.id.switchNearbyLocations)).setChecked(true);
        main.findViewById(R.id.btnDone).performClick();
        waitFor("the save", () -> "Preferences updated successfully.".equals(ShadowToast.getTextOfLatestToast()));
        // The server stores the setting as the string true.
        assertEquals("true", server.user("PU1001").getAsJsonObject("settings").get("nearbyLocations").getAsString());

        // The next save fails, so the screen must go back to the last saved states. Special offers
        // returns to true, and nearby stays true from the save above, giving true true true.
        offline();
        ((Switch) main.findViewById(R.id.switchSpecialOffers)).setChecked(false);
        main.findViewById(R.id.btnDone).performClick();
        waitFor("the failure", () -> "Preferences update failed, please try again later.".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("true true true", switches(main));
    }

    @Test
    public void saveAnsweredAfterLeavingIsKeptAndDoneAfterABackgroundLogoutKeepsTheSwitches() throws Exception {
        logIn("asha@example.com", "secret123");
        ActivityController<MainActivity_> controller = Robolectric.buildActivity(MainActivity_.class,
                new Intent(RuntimeEnvironment.getApplication(), MainActivity_.class)).setup();
        MainActivity_ main = controller.get();
        drawer(main, R.id.settings);
        waitFor("the settings", () -> switches(main).equals("false true true"));

        // Done, then home before the answer arrives (the screen goes at the next frame).
        ((Switch) main.findViewById(R.id.switchNearbyLocations)).setChecked(true);
        // Done and then home from the menu; executePendingTransactions removes the settings
        // fragment at once, before the answer comes.
        main.findViewById(R.id.btnDone).performClick();
        nav(main).getMenu().performIdentifierAction(R.id.home, 0);
        main.getSupportFragmentManager().executePendingTransactions();
        // The late answer is still applied: AppPreferences reports nearby locations as on even
        // though the screen is gone.
        waitFor("the saved switch", () -> AppPreferences.getInstance().isNotificationSettingsNearbyLocation());

        // A logout push arrives while the app is in the background; back on settings, the user taps Done.
        drawer(main, R.id.settings);
        // The activity is stopped before the logout link is routed, and then comes back through
        // restart and resume, as Android does.
        controller.pause().stop();
        DeepLinkRouter.handleDeepLink(Uri.parse("lequirk://control/logout"), null);
        idle(300);
        controller.restart().resume();
        // Done after the logout must leave the switches and the button visible.
        main.findViewById(R.id.btnDone).performClick();
        idle(300);
        assertEquals(View.VISIBLE, main.findViewById(R.id.layoutSwitch).getVisibility());
        assertEquals(View.VISIBLE, main.findViewById(R.id.btnDone).getVisibility());
    }

    private static Intent shared(MainActivity_ main, int button) {
        // The share buttons start an intent that carries the actual share intent in EXTRA_INTENT.
        main.findViewById(button).performClick();
        return nextStarted().getParcelableExtra(Intent.EXTRA_INTENT);
    }

    @Test
    public void referralShowsCodeTimelineFriendsAndTermsAndShares() throws Exception {
        logIn("asha@example.com", "secret123");
        MainActivity_ main = main();
        // The first referral request fails, and retryAfterAFailure brings the data.
        offline();
        drawer(main, R.id.refer);
        retryAfterAFailure(main);
        waitFor("the referral", () -> "ASHA1001".equals(texts(main, R.id.tvReferralCode)));

        // shown gives the visible texts of the content separated by new lines, so order and
        // wording are checked together.
        String screen = shown(main.findViewById(R.id.layoutContent));
        assertTrue(screen, screen.contains("Invite friends with your code.\nYou both get a free month when they buy a card."));
        assertTrue(screen, screen.contains("1\n2\nBought a card\nSigned up\nREFERRED FRIENDS\nRavi Menon\nNo card\nSigned up\nMeera Iyer\nSingle card\n"
                + "Bought a card\nTERMS AND CONDITIONS\nThe friend must be a new member.\nThe reward is added after the card is paid."));

        // Facebook and Twitter each give a not-installed toast, while WhatsApp still gets a share
        // intent bound to com.whatsapp with the code filled in.
        main.findViewById(R.id.viewFacebook).performClick();
        assertEquals("Facebook not installed", ShadowToast.getTextOfLatestToast());
        main.findViewById(R.id.viewTwitter).performClick();
        assertEquals("Twitter not installed", ShadowToast.getTextOfLatestToast());
        Intent whatsapp = shared(main, R.id.viewWhatsapp);
        assertEquals("com.whatsapp|Join with my code ASHA1001 and get a free month.", whatsapp.getPackage() + "|" + whatsapp.getStringExtra(Intent.EXTRA_TEXT));
        // The More button shares a different text that carries the code and a sign-up link.
        assertTrue(shared(main, R.id.viewMore).getStringExtra(Intent.EXTRA_TEXT).startsWith("Use my code ASHA1001 to get a bonus on your Quirk card. Sign up at https://"));
    }

    @Test
    public void referralWithoutAColourStillShowsItsFriendsAndAnUnknownUserGetsNoData() throws Exception {
        // Replaces the referral data so that the second legend entry has no color. The legend
        // texts and the friends must still show.
        server.setData("referral", new JsonParser().parse("{\"text\":\"Invite friends.\",\"terms\":[],\"share\":\"Join with %s.\","
                + "\"legend\":[{\"color\":\"#2E9E5B\",\"text\":\"Bought a card\"},{\"text\":\"Signed up\"}]}"));
        Profile profile = logIn("asha@example.com", "secret123");
        MainActivity_ main = main();
        drawer(main, R.id.refer);
        waitFor("the referral", () -> "ASHA1001".equals(texts(main, R.id.tvReferralCode)));
        String screen = shown(main.findViewById(R.id.layoutContent));
        assertTrue(screen, screen.contains("1\n2\nBought a card\nSigned up\nREFERRED FRIENDS\nRavi Menon\nNo card\nSigned up\nMeera Iyer\n"));

        // A session whose account the server no longer knows.
        profile.public_user_id = "PU9999";
        UserSession.getInstance().setProfile(profile);
        drawer(main, R.id.home);
        drawer(main, R.id.refer);
        waitFor("the answer", () -> shown(main.findViewById(R.id.emptyView)).contains("No Data Found!"));
    }

    @Test
    public void loggedOutUserSharesTheApp() {
        // No logIn, so the screen is shown to a logged-out user.
        MainActivity_ main = main();
        drawer(main, R.id.refer);
        // Without a user the code is gone, and the generic app text is shared.
        assertEquals(View.GONE, main.findViewById(R.id.tvReferralCode).getVisibility());
        assertTrue(shown(main.findViewById(R.id.layoutContent)).contains("Share Quirk with your friends"));
        assertTrue(shared(main, R.id.viewMore).getStringExtra(Intent.EXTRA_TEXT).startsWith("Save at the best restaurants, spas and salons with the Quirk card. Sign up at https://"));
    }
}
