/*
 * Opens the info screens of MainActivity_ from the navigation drawer. It checks their titles and
 * contents, and the intents or toasts their links and cards produce. The activity is started on
 * the first open of a test and reused for later ones. Links are tapped through the ClickableSpan
 * over a given label, and started intents are taken from the shadow application's queue. noApps
 * makes later starts fail, so the not-found toasts can be checked. The FAQ tests also drive its
 * tabs and its no-data and no-network states through the test server.
 */
package in.quirk.customerapp.info;

import android.content.Intent;
import android.support.design.widget.NavigationView;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.JsonNull;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;


import in.quirk.customerapp.AppTest;
import in.quirk.customerapp.MainActivity_;
import in.quirk.customerapp.R;
import in.quirk.customerapp.fragments.AboutUsFragment;
import in.quirk.customerapp.fragments.GetInTouchFragment;
import in.quirk.customerapp.fragments.GuaranteeFragment;
import in.quirk.customerapp.fragments.HomeBaseFragment;
import in.quirk.customerapp.fragments.HowToUseFragment;
import in.quirk.customerapp.fragments.faq.FaqTabsHostFragment;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Jobs 21-25: FAQ, how to use, about us, get in touch and guarantee, reached from the drawer. */
public class InfoScreensTest extends AppTest {
    /**
     * Created by the first open of a test and kept for the rest of it.
     */
    private MainActivity_ main;

    private void open(int drawerItem) {
        if (main == null) main = startMain(new Intent(RuntimeEnvironment.getApplication(), MainActivity_.class));
        ((NavigationView) main.findViewById(R.id.navigationView)).getMenu().performIdentifierAction(drawerItem, 0);
        // The idle lets the drawer's fragment transaction run before the screen is read.
        idle(300);
    }

    private Fragment content() {
        return main.getSupportFragmentManager().findFragmentById(R.id.layoutContent);
    }

    private String text(int id) {
        return ((TextView) main.findViewById(id)).getText().toString();
    }

    /** The FAQ screen's own empty view (its pages have theirs). */
    private View faqState() {
        ViewGroup root = (ViewGroup) content().getView();
        // Taken by position as the root's last child, because the pages hold views with the same
        // ids.
        return root.getChildAt(root.getChildCount() - 1);
    }

    private String faqStateText(int id) {
        return ((TextView) faqState().findViewById(id)).getText().toString();
    }

    private void click(int id) {
        main.findViewById(id).performClick();
        idle(100);
    }

    private void clickLink(int id, String label) {
        clickLink((TextView) main.findViewById(id), label);
    }

    /** Taps the link of the text view that reads label. */
    private static void clickLink(TextView view, String label) {
        // The cast needs the text to be a Spanned. The text each ClickableSpan covers is compared
        // with label, and only the first match is clicked.
        Spanned text = (Spanned) view.getText();
        for (ClickableSpan span : text.getSpans(0, text.length(), ClickableSpan.class)) {
            if (text.subSequence(text.getSpanStart(span), text.getSpanEnd(span)).toString().equals(label)) {
                span.onClick(view);
                idle(300);
                return;
            }
        }
        // Fails the test with the whole text when no span covers label.
        throw new AssertionError("no link " + label + " in " + text);
    }

    private static Intent started() {
        // Each call takes the next started intent off the queue, and null means none is left.
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    private static void assertMailChooser(String address) {
        Intent chooser = started();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The chooser wraps an ACTION_SEND whose EXTRA_EMAIL must hold exactly the one address.
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertArrayEquals(new String[]{address}, send.getStringArrayExtra(Intent.EXTRA_EMAIL));
    }

    private static void assertDialer() {
        Intent dial = started();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:+91-5550000000", dial.getDataString());
    }

    /** From now on no app on the device takes an intent (ActivityNotFoundException). */
    private static void noApps() {
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
    }

    private static void assertToast(String text) {
        assertEquals(text, ShadowToast.getTextOfLatestToast());
    }

    /** Taps the tab that reads title and returns its list of questions. */
    private ExpandableListView faqTab(int page, String title) {
        // The strip's first child holds one TextView per tab, so page indexes it, and the title
        // check guards that index.
        TextView tab = (TextView) ((ViewGroup) ((ViewGroup) main.findViewById(R.id.psts_tabs)).getChildAt(0)).getChildAt(page);
        assertEquals(title, tab.getText().toString());
        tab.performClick();
        idle(100);
        // Takes the child fragment at the page's index, which assumes the child fragment manager
        // lists the pages in order.
        return content().getChildFragmentManager().getFragments().get(page).getView().findViewById(R.id.elFaqs);
    }

    @Test
    public void faqShowsCardAndPerkQuestionsThatExpand() {
        open(R.id.faq);
        assertTrue(content() instanceof FaqTabsHostFragment);
        ViewPager pager = main.findViewById(R.id.viewPager);
        // An adapter on the pager marks the FAQ data as arrived.
        waitFor("the FAQ", () -> pager.getAdapter() != null);
        assertEquals("FAQs", text(R.id.tvTitle));
        assertEquals(View.GONE, faqState().getVisibility());

        ExpandableListView card = faqTab(0, "QUIRK CARD");
        assertEquals(3, card.getExpandableListAdapter().getGroupCount());
        assertEquals("How do I use my card?", ((TextView) card.getChildAt(0).findViewById(R.id.tvFaqQuest)).getText().toString());
        // Clicking group 0 expands it, so list row 1 becomes its answer.
        card.performItemClick(card.getChildAt(0), 0, card.getItemIdAtPosition(0));
        idle(100);
        assertEquals("Show the card at a partner outlet before you order; the discount is applied to the bill.",
                ((TextView) card.getChildAt(1).findViewById(R.id.tvAnsw)).getText().toString());

        ExpandableListView perks = faqTab(1, "PERKS");
        assertEquals(1, ((ViewPager) main.findViewById(R.id.viewPager)).getCurrentItem());
        assertEquals(2, perks.getExpandableListAdapter().getGroupCount());
        assertEquals("Where do I find my perk codes?", ((TextView) perks.getChildAt(0).findViewById(R.id.tvFaqQuest)).getText().toString());
    }

    @Test
    public void faqEmptyAnswerShowsNoDataAndNoNetworkOffersRetry() throws Exception {
        // FAQ data of JsonNull gives No Data Found and hides the retry message.
        server.setData("faq", JsonNull.INSTANCE);
        open(R.id.faq);
        waitFor("the no-data state", () -> faqStateText(R.id.tvTitle).equals("No Data Found!"));
        assertEquals(View.GONE, faqState().findViewById(R.id.tvRetryMessage).getVisibility());

        // After a reset and going offline the state reads No Internet. Tapping the icon once back
        // online loads the FAQ and hides the state view.
        server.reset();
        offline();
        open(R.id.faq);
        waitFor("the network error", () -> faqStateText(R.id.tvTitle).equals("No Internet!"));
        assertEquals("Tap the icon to retry", faqStateText(R.id.tvRetryMessage));
        backOnline();
        faqState().findViewById(R.id.imgIcon).performClick();
        ViewPager pager = main.findViewById(R.id.viewPager);
        waitFor("the FAQ after retry", () -> pager.getAdapter() != null);
        assertEquals(View.GONE, faqState().getVisibility());
    }

    @Test
    public void howToUseLinksToFaq() {
        open(R.id.howtouse);
        assertTrue(content() instanceof HowToUseFragment);
        assertEquals("How to Use", text(R.id.tvTitle));
        assertTrue(text(R.id.tvHowToUseMore).endsWith("For more questions, Click Here"));
        // The Click Here link replaces the content with the FAQ.
        clickLink(R.id.tvHowToUseMore, "Click Here");
        assertTrue(content() instanceof FaqTabsHostFragment);
    }

    @Test
    public void aboutUsMailAndPhoneLinks() {
        open(R.id.aboutus);
        assertTrue(content() instanceof AboutUsFragment);
        assertEquals("About Us", text(R.id.tvTitle));
        ImageView header = main.findViewById(R.id.ivAboutBackground);
        assertEquals(R.drawable.header_about_us, shadowOf(header.getDrawable()).getCreatedFromResId());
        assertTrue(text(R.id.tvAboutUsDescription3).contains("Write to us at hello@company.example or call us on +91-5550000000."));

        clickLink(R.id.tvAboutUsDescription3, "hello@company.example");
        assertMailChooser("hello@company.example");
        clickLink(R.id.tvAboutUsDescription3, "+91-5550000000");
        assertDialer();

        // After noApps each link shows a toast instead of starting something, and started()
        // returning null confirms that nothing was queued.
        noApps();
        clickLink(R.id.tvAboutUsDescription3, "hello@company.example");
        assertToast("Email Application not found");
        clickLink(R.id.tvAboutUsDescription3, "+91-5550000000");
        assertToast("Dialer Application not found");
        assertNull(started());
    }

    @Test
    public void getInTouchCardsStartTheirApps() {
        open(R.id.getintouch);
        assertTrue(content() instanceof GetInTouchFragment);
        assertEquals("Get In Touch", text(R.id.tvTitle));
        ImageView header = main.findViewById(R.id.ivHeaderImage);
        assertEquals(R.drawable.header_image_getintouch, shadowOf(header.getDrawable()).getCreatedFromResId());

        click(R.id.cardPhone);
        assertDialer();
        click(R.id.cardMail);
        assertMailChooser("care@company.example");
        click(R.id.cardLocationMumbai);
        Intent map = started();
        // The Mumbai link is matched by a pattern that allows any last digit of the longitude, and
        // it is addressed to the Maps activity by class name.
        assertTrue(map.getDataString(), map.getDataString().matches("geo:19\\.067722,72\\.83334\\d\\?q=ExampleCorp"));
        assertEquals("com.google.android.maps.MapsActivity", map.getComponent().getClassName());
        click(R.id.cardLocationBangalore);
        assertTrue(started().getDataString().startsWith("geo:12.935129,77.60942"));

        noApps();
        click(R.id.cardPhone);
        assertToast("Dialer Application not found");
        click(R.id.cardMail);
        assertToast("Email Application not found");
        click(R.id.cardLocationBangalore);
        assertToast("Map Application not found");
    }

    @Test
    public void guaranteeTermsContactsAndFaqLink() {
        open(R.id.guarantee);
        assertTrue(content() instanceof GuaranteeFragment);
        LinearLayout terms = main.findViewById(R.id.layoutTerms);
        // Six terms, the last of which holds the contact links.
        assertEquals(6, terms.getChildCount());
        assertTrue(((TextView) terms.getChildAt(0)).getText().toString().startsWith("The cardholder must have held the card"));
        assertEquals("For any help with the guarantee, write to care@company.example or call +91-5550000000.",
                ((TextView) terms.getChildAt(5)).getText().toString());
        clickLink((TextView) terms.getChildAt(5), "care@company.example");
        assertMailChooser("care@company.example");
        clickLink((TextView) terms.getChildAt(5), "+91-5550000000");
        assertDialer();

        clickLink(R.id.tvGuaranteeFaq, "read the FAQ");
        assertTrue(content() instanceof FaqTabsHostFragment);
        // Back from the FAQ returns to HomeBaseFragment, not to the guarantee.
        main.onBackPressed();
        idle(300);
        assertTrue(content() instanceof HomeBaseFragment);
        open(R.id.guarantee);
        // Opening the guarantee again shows six terms, not twelve, so the terms are not added a
        // second time.
        assertEquals(6, ((LinearLayout) main.findViewById(R.id.layoutTerms)).getChildCount());
    }
}
