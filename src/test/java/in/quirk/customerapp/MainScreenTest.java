/*
 * Robolectric tests of the main activity, driven the way a user or the rest of the app would drive
 * it. Each test starts the activity with startMain, then acts through drawer items, header clicks,
 * events posted on the BusProvider bus or onBackPressed. It then checks which fragment content
 * reports, plus the header texts, menu item states and toasts. Login state lives in the app-wide
 * UserSession. The activity only redraws its header and menu when a bus event arrives, so the
 * tests post one after changing the session.
 */
package in.quirk.customerapp;

import android.content.Intent;
import android.support.v4.view.GravityCompat;
import android.view.Menu;
import android.view.View;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import in.quirk.customerapp.bus.BusProvider;
import in.quirk.customerapp.bus.events.DoubleEvent;
import in.quirk.customerapp.bus.events.FlagEvent;
import in.quirk.customerapp.bus.events.TextEvent;
import in.quirk.customerapp.fragments.AboutUsFragment;
import in.quirk.customerapp.fragments.GetInTouchFragment;
import in.quirk.customerapp.fragments.GuaranteeFragment;
import in.quirk.customerapp.fragments.HomeFragment;
import in.quirk.customerapp.fragments.HowToUseFragment;
import in.quirk.customerapp.fragments.ReferralMainFragment;
import in.quirk.customerapp.fragments.SettingsScreenFragment;
import in.quirk.customerapp.fragments.YourCardFragmentInjected;
import in.quirk.customerapp.fragments.faq.FaqTabsHostFragment;
import in.quirk.customerapp.fragments.login.LoginFragmentBinding;
import in.quirk.customerapp.fragments.partners.PartnersBenefitsFragment;
import in.quirk.customerapp.fragments.profile.ProfileTabsFragment;
import in.quirk.customerapp.store.UserSession;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Job 2: the main screen's toolbar, drawer items, header by login state, back and logout. */
public class MainScreenTest extends AppTest {

    /**
     * Reads a TextView inside the navigation view's first header. The cast fails if id names a
     * view that is not a TextView, and a NullPointerException follows if the header has no view
     * with that id.
     */
    private static String header(MainActivity_ main, int id) {
        return ((TextView) main.navigationView.getHeaderView(0).findViewById(id)).getText().toString();
    }

    /**
     * Takes the next activity started on the application, which removes it from the queue, so
     * calls must follow the order of launches. It expects a chooser and compares the data URI of
     * the intent wrapped in EXTRA_INTENT. If nothing was started, chooser is null and the test
     * fails with a NullPointerException.
     */
    private static void assertOpensLink(String url) {
        Intent chooser = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        assertEquals(url, ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getDataString());
    }

    @Test
    public void drawerItemsOpenTheirScreens() {
        MainActivity_ main = startMain(new Intent());
        // A start with an empty intent lands on home; the title sits in the custom tvTitle view
        // while the toolbar's own title stays empty.
        assertTrue(content(main) instanceof HomeFragment);
        assertEquals("Acme", ((TextView) main.findViewById(R.id.tvTitle)).getText().toString());
        assertEquals("", main.toolbar.getTitle().toString());

        Menu menu = main.navigationView.getMenu();
        // Logged-out menu: refer reads SHARE, settings and logout are hidden and buyCard shows;
        // the header test checks the reverse once logged in.
        assertEquals("SHARE", menu.findItem(R.id.refer).getTitle());
        assertFalse(menu.findItem(R.id.settings).isVisible() || menu.findItem(R.id.logout).isVisible());
        assertTrue(menu.findItem(R.id.buyCard).isVisible());
        // Pairs of drawer item id and expected fragment class; home comes last so the loop ends on
        // the landing screen.
        Object[][] screens = {{R.id.partners, PartnersBenefitsFragment.class}, {R.id.howtouse, HowToUseFragment.class},
                {R.id.faq, FaqTabsHostFragment.class}, {R.id.refer, ReferralMainFragment.class},
                {R.id.getintouch, GetInTouchFragment.class}, {R.id.aboutus, AboutUsFragment.class},
                {R.id.guarantee, GuaranteeFragment.class}, {R.id.home, HomeFragment.class}};
        for (Object[] screen : screens) {
            drawer(main, (Integer) screen[0]);
            // Compares exact classes, so a subclass of the expected fragment would fail.
            assertEquals(screen[1], content(main).getClass());
        }
        // Items that need an account send a logged-out user to the login screen with a toast. The
        // toast shadow is reset on each pass so the second item cannot pass on the first item's
        // toast.
        for (int item : new int[]{R.id.yourcard, R.id.profile}) {
            ShadowToast.reset();
            drawer(main, item);
            assertEquals(LoginFragmentBinding.class, content(main).getClass());
            assertEquals("Please login to access this section", ShadowToast.getTextOfLatestToast());
        }
        // Empties the started-activity queue so assertOpensLink reads the blog launch first and
        // not anything started earlier.
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
        drawer(main, R.id.lequirkblog);
        assertOpensLink("https://www.dining-blog.example/blog/bangalore?utm_source=android-app&utm_medium=menu");
        drawer(main, R.id.buyCard);
        assertOpensLink("https://www.card-store.example/buy_bangalore_card.php?utm_source=android-app&utm_medium=menu");
    }

    @Test
    public void headerFollowsTheLoginStateAndLogoutEndsTheSession() throws Exception {
        MainActivity_ main = startMain(new Intent());
        main.navigationView.getHeaderView(0).findViewById(R.id.viewPreSignIn).performClick();
        idle(300);
        assertEquals(LoginFragmentBinding.class, content(main).getClass());

        // A login elsewhere posts its event; the header shows the user and the account items.
        logIn("asha@example.com", "secret123");
        // logIn only changes the session; this FlagEvent is what makes the activity show the
        // signed-in header and account menu items.
        BusProvider.getBus().post(new FlagEvent(LoginFragmentBinding.class, true));
        View signedIn = main.navigationView.getHeaderView(0).findViewById(R.id.viewPostSignIn);
        assertEquals(View.VISIBLE, signedIn.getVisibility());
        assertEquals("Asha Rao", header(main, R.id.tvUserName));
        assertEquals("Total savings: Rs. 1050", header(main, R.id.tvTotalSavings));
        Menu menu = main.navigationView.getMenu();
        assertEquals("REFER", menu.findItem(R.id.refer).getTitle());
        assertTrue(menu.findItem(R.id.settings).isVisible() && menu.findItem(R.id.logout).isVisible());
        assertFalse(menu.findItem(R.id.buyCard).isVisible());
        // A DoubleEvent carries a new savings total, and the header prints it with its fraction,
        // 1200.5.
        BusProvider.getBus().post(new DoubleEvent(1200.5));
        assertEquals("Total savings: Rs. 1200.5", header(main, R.id.tvTotalSavings));

        // Signed in, the header opens the profile tabs, and yourcard opens the card screen instead
        // of login.
        signedIn.performClick();
        idle(300);
        assertEquals(ProfileTabsFragment.class, content(main).getClass());
        drawer(main, R.id.yourcard);
        assertEquals(YourCardFragmentInjected.class, content(main).getClass());
        drawer(main, R.id.settings);
        assertEquals(SettingsScreenFragment.class, content(main).getClass());

        // The logout item ends the session, toasts, hides the signed-in header and logout item,
        // and returns home.
        drawer(main, R.id.logout);
        assertFalse(UserSession.getInstance().isLoggedIn());
        assertEquals("Successfully logged out.", ShadowToast.getTextOfLatestToast());
        assertEquals(View.GONE, signedIn.getVisibility());
        assertFalse(menu.findItem(R.id.logout).isVisible());
        assertEquals(HomeFragment.class, content(main).getClass());

        // The session ended by the server (a push) arrives as a text event.
        logIn("asha@example.com", "secret123");
        // A TextEvent's text is shown as a toast and also ends the session.
        BusProvider.getBus().post(new TextEvent("Session expired, please login to continue."));
        assertFalse(UserSession.getInstance().isLoggedIn());
        assertEquals("Session expired, please login to continue.", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void backClosesTheDrawerThenReturnsToTheLandingScreenThenLeaves() {
        MainActivity_ main = startMain(new Intent());
        drawer(main, R.id.faq);
        // Opened without animation so the drawer is already open when back is pressed.
        main.drawerLayout.openDrawer(GravityCompat.START, false);
        main.onBackPressed();
        idle(1000);
        main.drawerLayout.computeScroll(); // the frame that ends the drawer's slide
        idle(100);
        // The first back was spent on the drawer, so the FAQ screen is still the content.
        assertFalse(main.drawerLayout.isDrawerOpen(GravityCompat.START));
        assertEquals(FaqTabsHostFragment.class, content(main).getClass());

        // From any other screen, back returns to home, checks the home item and keeps the activity
        // open.
        main.onBackPressed();
        idle(300);
        assertEquals(HomeFragment.class, content(main).getClass());
        assertTrue(main.navigationView.getMenu().findItem(R.id.home).isChecked());
        assertFalse(main.isFinishing());

        // Back on the landing screen finishes the activity.
        main.onBackPressed();
        idle(300);
        assertTrue(main.isFinishing());
    }
}
