/*
 * Drives the landing screen of the main activity: its tiles, the share-referral dialog with its
 * remember-my-choice box, and the renewal consent question put to a logged-in user. The helpers
 * tap a tile from the home screen, read the content fragment, read the URL of the next started
 * activity and find a dialog of a given type that is showing. Consent answers are checked on the
 * stub server's user record through its consent_pending flag, not only on screen.
 */
package in.quirk.customerapp;

import android.app.Dialog;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import in.quirk.customerapp.dialogs.ShareReferralDialog;
import in.quirk.customerapp.dialogs.SimpleMessageDialog;
import in.quirk.customerapp.fragments.GuaranteeFragment;
import in.quirk.customerapp.fragments.HomeFragment;
import in.quirk.customerapp.fragments.ReferralMainFragment;
import in.quirk.customerapp.fragments.YourCardFragmentInjected;
import in.quirk.customerapp.fragments.login.LoginFragmentBinding;
import in.quirk.customerapp.fragments.partners.PartnersBenefitsFragment;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Job 4: the landing screen's tiles, the share dialog's remembered choice and the consent question. */
public class LandingTest extends AppTest {
    /**
     * Each test assigns this first; tap and content read it.
     */
    private MainActivity_ main;

    /**
     * The tiles exist only on HomeFragment, so from another screen one back press is expected to
     * return home before the click. The 300 ms idle lets the fragment transaction finish.
     */
    private Fragment tap(int tile) {
        if (!(content() instanceof HomeFragment)) {
            main.onBackPressed();
            idle(300);
        }
        main.findViewById(tile).performClick();
        idle(300);
        return content();
    }

    private Fragment content() {
        return main.getSupportFragmentManager().findFragmentById(R.id.layoutContent);
    }

    /**
     * With nothing queued, getNextStartedActivity returns null and this throws, which fails the
     * test.
     */
    private static String opened() {
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getDataString();
    }

    /** The dialog of this type that is showing now, or null. */
    private static <T extends Dialog> T showing(Class<T> type) {
        // Keeps the last matching dialog still showing, so an earlier dismissed instance is
        // skipped and a newer one wins; null when none shows.
        T found = null;
        for (Dialog dialog : ShadowDialog.getShownDialogs()) if (type.isInstance(dialog) && dialog.isShowing()) found = type.cast(dialog);
        return found;
    }

    @Test
    public void tilesOpenWhatTheyName() {
        main = startMain(new Intent());
        // A logged-out user sees the tile for getting a card.
        assertEquals(View.VISIBLE, main.findViewById(R.id.cvNeedQuirk).getVisibility());
        Fragment partners = tap(R.id.cvPartners);
        assertEquals(PartnersBenefitsFragment.class, partners.getClass());
        assertEquals(0, partners.getArguments().getInt("tabNumber"));
        // The perks tile opens the same partners screen at tabNumber 2, where the partners tile
        // used 0.
        assertEquals(2, tap(R.id.cvPerks).getArguments().getInt("tabNumber"));
        assertEquals(LoginFragmentBinding.class, tap(R.id.cvYourQuirk).getClass());
        // Without a login the card tile opens the login screen and explains why in a toast.
        assertEquals("Please login to access this section", ShadowToast.getTextOfLatestToast());
        assertEquals(GuaranteeFragment.class, tap(R.id.cvQuirkGuarantee).getClass());

        // Earlier launches may be queued, so they are cleared; opened() then reads each browser
        // tile's intent in order.
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
        tap(R.id.cvNeedQuirk);
        assertEquals("https://www.cardshop.example/buy_card.php?utm_source=android-app&utm_medium=menu", opened());
        tap(R.id.cvQuirkBlog);
        assertEquals("https://www.blog-site.example/blog/bangalore?utm_source=android-app&utm_medium=menu", opened());

        tap(R.id.cvReferFriend);
        ShareReferralDialog dialog = showing(ShareReferralDialog.class);
        assertEquals("Login to Refer", ((TextView) dialog.findViewById(R.id.tvTitle)).getText().toString());
        // Done on the logged-out dialog goes to the login screen and dismisses the dialog.
        dialog.findViewById(R.id.btnDone).performClick();
        idle(300);
        assertFalse(dialog.isShowing());
        assertEquals(LoginFragmentBinding.class, content().getClass());
    }

    @Test
    public void shareWithoutLoginIsRememberedWhenAsked() {
        main = startMain(new Intent());
        tap(R.id.cvReferFriend);
        // Cancel goes on to the referral screen without logging in.
        showing(ShareReferralDialog.class).findViewById(R.id.btnCancel).performClick();
        idle(300);
        assertEquals(ReferralMainFragment.class, content().getClass());

        // Not remembered: asked again, this time with "remember my choice".
        tap(R.id.cvReferFriend);
        ShareReferralDialog dialog = showing(ShareReferralDialog.class);
        ((CheckBox) dialog.findViewById(R.id.cBoxRememberMe)).setChecked(true);
        // Cancel with the box checked is remembered, so the next tap opens the referral screen
        // directly and no dialog shows.
        dialog.findViewById(R.id.btnCancel).performClick();
        idle(300);
        assertEquals(ReferralMainFragment.class, content().getClass());

        assertEquals(ReferralMainFragment.class, tap(R.id.cvReferFriend).getClass());
        assertNull(showing(ShareReferralDialog.class));
    }

    @Test
    public void loggedInUserIsAskedForConsentOnce() throws Exception {
        // The consent question is only asked of a logged-in user, so logIn runs before the screen
        // starts.
        logIn("asha@example.com", "secret123");
        main = startMain(new Intent());
        waitFor("the consent question", () -> showing(SimpleMessageDialog.class) != null);
        SimpleMessageDialog consent = showing(SimpleMessageDialog.class);
        assertEquals("Renewal reminder", ((TextView) consent.findViewById(R.id.tvTitle)).getText().toString());
        consent.findViewById(R.id.btnDone).performClick();
        // The server's flag going false shows the answer was posted, not only that the dialog
        // closed.
        waitFor("the consent to be kept", () -> !server.user("PU1001").get("consent_pending").getAsBoolean());
        assertFalse(consent.isShowing());

        // Back on the landing screen, the question is not asked again; the card tile shows the card.
        assertEquals(View.GONE, main.findViewById(R.id.cvNeedQuirk).getVisibility());
        assertEquals(YourCardFragmentInjected.class, tap(R.id.cvYourQuirk).getClass());
        main.onBackPressed();
        // The 1000 ms idle gives any repeated consent check time to run before asserting none is
        // shown.
        idle(1000);
        assertEquals(HomeFragment.class, content().getClass());
        assertNull(showing(SimpleMessageDialog.class));
    }

    @Test
    public void consentGivenOnceIsNotSentWithLaterChecks() throws Exception {
        logIn("asha@example.com", "secret123");
        ActivityController<MainActivity_> controller = Robolectric.buildActivity(MainActivity_.class, new Intent()).setup();
        main = controller.get();
        waitFor("the consent question", () -> showing(SimpleMessageDialog.class) != null);
        showing(SimpleMessageDialog.class).findViewById(R.id.btnDone).performClick();
        waitFor("the consent to be kept", () -> !server.user("PU1001").get("consent_pending").getAsBoolean());

        // The next renewal needs consent again; the user comes back to the app.
        JsonObject asha = server.user("PU1001");
        // setData replaces the whole users list, so the changed record is put back inside a new
        // one-element array.
        asha.addProperty("consent_pending", true);
        JsonArray users = new JsonArray();
        users.add(asha);
        server.setData("users", users);
        // A pause and resume stands for the user coming back; the app is expected to check for
        // consent again.
        controller.pause().resume();
        waitFor("the consent question again", () -> showing(SimpleMessageDialog.class) != null);
        // The flag stays true, so the earlier answer was not posted again with the later check.
        assertTrue(server.user("PU1001").get("consent_pending").getAsBoolean());
    }

    @Test
    public void consentAnswerAfterLeavingTheAppShowsNoDialog() throws Exception {
        main = startMain(new Intent());
        // Logs in through the real form, so the landing screen's own post-login flow runs.
        main.findViewById(R.id.cvYourQuirk).performClick();
        idle(300);
        ((EditText) main.findViewById(R.id.etAutoCompleteEmail)).setText("asha@example.com");
        ((EditText) main.findViewById(R.id.etPassword)).setText("secret123");
        main.findViewById(R.id.tvLogin).performClick();
        // Tasks run one by one, so the user leaves as soon as the landing screen asks.
        for (int i = 0; i < 1500 && !(content() instanceof HomeFragment); i++) {
            if (shadowOf(getMainLooper()).isIdle()) Thread.sleep(10);
            else shadowOf(getMainLooper()).runOneTask();
        }
        // Back on the home screen finishes the activity; the consent answer that arrives
        // afterwards must then show no dialog.
        main.onBackPressed();
        idle(1000);
        assertTrue(main.isFinishing());
        assertNull(showing(SimpleMessageDialog.class));
    }
}
