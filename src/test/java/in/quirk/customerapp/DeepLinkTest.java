package in.quirk.customerapp;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.view.ViewPager;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import in.quirk.customerapp.fragments.AboutUsFragment;
import in.quirk.customerapp.fragments.ConfirmEmailFragment;
import in.quirk.customerapp.fragments.GetInTouchFragment;
import in.quirk.customerapp.fragments.HomeFragment;
import in.quirk.customerapp.fragments.HowToUseFragment;
import in.quirk.customerapp.fragments.ReferralMainFragment;
import in.quirk.customerapp.fragments.YourCardFragmentInjected;
import in.quirk.customerapp.fragments.faq.FaqTabsHostFragment;
import in.quirk.customerapp.fragments.login.LoginFragmentBinding;
import in.quirk.customerapp.fragments.partners.PartnersBenefitsFragment;
import in.quirk.customerapp.fragments.profile.ProfileTabsFragment;
import in.quirk.customerapp.store.DeepLinkRouter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Job 3: lequirk:// links open their screens, at launch and on a running main screen. */
public class DeepLinkTest extends AppTest {

    /**
     * The code follows the scheme, so "partners/salons" parses with host "partners" and path
     * "/salons", and "partner_details/7" carries its id in the path.
     */
    private static Intent link(String code) {
        return new Intent(Intent.ACTION_VIEW, Uri.parse("lequirk://" + code));
    }

    @Test
    public void linksAtLaunchOpenTheirScreensAndAccountLinksNeedALogin() {
        // Pairs of link code and expected fragment. No user is logged in here, so the unknown code
        // and the last three account links all fall back to HomeFragment.
        Object[][] links = {{"home", HomeFragment.class}, {"how_to_use", HowToUseFragment.class},
                {"get_in_touch", GetInTouchFragment.class}, {"about_us", AboutUsFragment.class},
                {"partners/salons", PartnersBenefitsFragment.class}, {"faqs", FaqTabsHostFragment.class},
                {"share", ReferralMainFragment.class}, {"login", LoginFragmentBinding.class},
                {"forgot_password", ConfirmEmailFragment.class}, {"unknown", HomeFragment.class},
                {"your_card", HomeFragment.class}, {"profile/subscription", HomeFragment.class},
                {"edit_profile/address", HomeFragment.class}};
        // Each link gets a fresh main screen, and startMain idles 500 ms so routing has finished
        // before the content is read.
        for (Object[] link : links) {
            MainActivity_ main = startMain(link((String) link[0]));
            // The link code is the assertion message, so a failure names the link that routed
            // wrongly.
            assertEquals((String) link[0], link[1], content(main).getClass());
            // The salons path picks tab index 1 of the partners screen through the tabNumber
            // argument.
            if (link[0].equals("partners/salons")) assertEquals(1, content(main).getArguments().getInt("tabNumber"));
        }
        // Launches above may have queued activity starts; nextStarted reads the oldest queued one,
        // so they are cleared first.
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();

        // A detail link opens no fragment; the app asks for RestaurantDetailActivity_ with the
        // path's number as partnerId, 7 here. Only the intent is checked.
        startMain(link("partner_details/7"));
        Intent details = nextStarted();
        assertTrue(details.getComponent().getClassName().endsWith("RestaurantDetailActivity_"));
        assertEquals(7, details.getIntExtra("partnerId", -1));
        // The blog link leaves the app, so the started intent's data string is compared in full,
        // query parameters included.
        startMain(link("lequirk_blog"));
        assertEquals("https://www.dining-blog.example/blog?utm_source=android-app&utm_medium=menu", nextStarted().getDataString());
    }

    @Test
    public void linksToARunningMainScreenOpenAccountScreensWhenLoggedIn() throws Exception {
        // Logging in before building the screen lets the account links through.
        logIn("asha@example.com", "secret123");
        // The controller is kept so later links arrive through newIntent on the running activity,
        // not through a new launch.
        ActivityController<MainActivity_> controller = Robolectric.buildActivity(MainActivity_.class, new Intent()).setup();
        idle(300);
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();

        controller.newIntent(link("your_card"));
        idle(300);
        assertEquals(YourCardFragmentInjected.class, content(controller.get()).getClass());
        // Routing also checks the matching drawer item, keeping the drawer in step with the
        // content.
        assertTrue(controller.get().navigationView.getMenu().findItem(R.id.yourcard).isChecked());

        controller.newIntent(link("profile/add_on_codes"));
        idle(300);
        assertEquals(ProfileTabsFragment.class, content(controller.get()).getClass());
        // add_on_codes opens the profile tabs at index 1, passed as defaultTab.
        assertEquals(1, content(controller.get()).getArguments().getInt("defaultTab"));

        controller.newIntent(link("benefit_details/3"));
        idle(300);
        Intent details = nextStarted();
        assertTrue(details.getComponent().getClassName().endsWith("BenefitDetailsActivity_"));
        assertEquals(3, details.getIntExtra("benefitId", -1));
    }

    @Test
    public void routerIntentsOfDetailAndEditProfileLinksOpenTheirScreensWhenStarted() throws Exception {
        // Here the intents from DeepLinkRouter.toIntent are started and then actually built with
        // startNextActivity. Each screen's text comes from the stub server, so waitFor runs the
        // looper until it shows.
        logIn("asha@example.com", "secret123");
        MainActivity_ main = startMain(new Intent());
        main.startActivity(DeepLinkRouter.toIntent(Uri.parse("lequirk://partner_details/11"), true));
        Activity restaurant = startNextActivity();
        // The expected title is the stub server's entry for partner 11; contentEquals compares it
        // with the TextView's CharSequence.
        waitFor("the restaurant", () -> "The Copper Ladle".contentEquals(((TextView) restaurant.findViewById(R.id.tvTitle)).getText()));
        main.startActivity(DeepLinkRouter.toIntent(Uri.parse("lequirk://benefit_details/1"), true));
        Activity perk = startNextActivity();
        waitFor("the perk", () -> "Pagewise Library".contentEquals(((TextView) perk.findViewById(R.id.tvBenefitsName)).getText()));
        main.startActivity(DeepLinkRouter.toIntent(Uri.parse("lequirk://edit_profile/address"), true));
        Activity edit = startNextActivity();
        // Waits for the pager to get its adapter, then checks that the address path selected page
        // 1.
        waitFor("the edit profile tabs", () -> ((ViewPager) edit.findViewById(R.id.viewPager)).getAdapter() != null);
        assertEquals(1, ((ViewPager) edit.findViewById(R.id.viewPager)).getCurrentItem());
    }
}
