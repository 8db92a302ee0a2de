/*
 * Robolectric tests of the restaurant, salon and perk detail screens and of the photo gallery
 * opened from a restaurant. The helpers `open`, `restaurant` and `perk` build and set up each
 * screen from its generated intent builder, then wait until the loaded title or name shows before
 * any assertion runs. `text` reduces several text views to one pipe-joined string, and `tap`
 * presses the start of a text view so the link there fires. Tests that change the server's data
 * through `server.data`/`setData`, or the city through `AppPreferences`, do so before the screen
 * is built, because the screen loads that data during setup.
 */
package in.quirk.customerapp.partners;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import in.quirk.customerapp.AppTest;
import in.quirk.customerapp.R;
import in.quirk.customerapp.activities.BenefitDetailsActivity_;
import in.quirk.customerapp.activities.RestaurantDetailActivity_;
import in.quirk.customerapp.activities.SalonDetailsActivity_;
import in.quirk.customerapp.fragments.PhotoFragment_;
import in.quirk.customerapp.fragments.faq.FaqTabsHostFragment;
import in.quirk.customerapp.fragments.partners.PartnersBenefitsFragment;
import in.quirk.customerapp.fragments.partners.SalonListFragment;
import in.quirk.customerapp.fragments.profile.GalleryFragment;
import in.quirk.customerapp.store.AppPreferences;

import static in.quirk.customerapp.partners.PartnersTest.title;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Jobs 10 to 13: restaurant, salon and perk details and the photo gallery. */
public class PartnerDetailsTest extends AppTest {

    /**
     * setup() carries the activity through create, start and resume. The wait on the title means
     * the partner's data has reached the screen before the caller reads any view.
     */
    static Activity open(Class<? extends Activity> type, Intent intent, String title) {
        Activity details = Robolectric.buildActivity(type, intent).setup().get();
        waitFor(title, () -> title(details).equals(title));
        return details;
    }

    /**
     * The partner id travels in the intent, and the caller gives the name that is expected to
     * become the title once the load finishes.
     */
    static Activity restaurant(int id, String title) {
        return open(RestaurantDetailActivity_.class, RestaurantDetailActivity_.intent(RuntimeEnvironment.getApplication()).setPartnerId(id).get(), title);
    }

    static String text(Activity activity, int... ids) {
        StringBuilder texts = new StringBuilder();
        for (int id : ids) {
            TextView view = activity.findViewById(id);
            // A view that is not VISIBLE gives "-" in place of its text, so a hidden view can be
            // checked in the same string. For example, "Fine Dining." and a hidden view give "Fine
            // Dining.|-". No separator goes before the first entry, because the builder is still
            // empty at that point.
            texts.append(texts.length() > 0 ? "|" : "").append(view.getVisibility() == View.VISIBLE ? view.getText().toString().trim() : "-");
        }
        return texts.toString();
    }

    /** A finger on the start of the text, where the links of the stub data begin. */
    static void tap(Activity activity, int id) {
        TextView view = activity.findViewById(id);
        // The point is 2 pixels inside the padding, so it lands on the first characters of the
        // text and not on the padding.
        float x = view.getTotalPaddingLeft() + 2, y = view.getTotalPaddingTop() + 2;
        // The down and the up come at the same point, 10 ms apart, which makes a tap rather than a
        // drag. idle then lets whatever the tap posted run.
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_UP, x, y, 0));
        idle(300);
    }

    @Test
    public void restaurantOutletCostsChangeOutletAndLinks() {
        Activity details = restaurant(11, "The Copper Ladle");
        // The first outlet shows its locality, and "+ 1 More" counts the restaurant's other
        // outlet.
        assertEquals("Fine Dining.|Cost Rs. 1800 for two|Only Rs. 1350 for two with Quirk|Bandra West  + 1 More",
                text(details, R.id.tvCategories, R.id.tvCostForTwo, R.id.tvDiscountedCostForTwo, R.id.tvLocations));
        details.findViewById(R.id.tvPhone).performClick();
        Intent dial = shadowOf(details).getNextStartedActivity();
        // Tapping the phone starts a dial intent whose data is the outlet's tel: URI.
        assertEquals(Intent.ACTION_DIAL + " tel:+912200000101", dial.getAction() + " " + dial.getDataString());

        details.findViewById(R.id.tvChangeLocation).performClick();
        idle(100);
        // The change-location dialog lists one row per outlet, and picking row 1 switches the
        // screen to the second outlet.
        RecyclerView outlets = ShadowDialog.getLatestDialog().findViewById(R.id.recyclerView);
        assertEquals(2, outlets.getChildCount());
        outlets.getChildAt(1).performClick();
        // The wait ends when the third thumbnail is gone, which is the sign that the Colaba
        // outlet's smaller photo set is shown.
        waitFor("Colaba photos", () -> details.findViewById(R.id.iv3).getVisibility() == View.GONE);
        // Cost and Quirk price follow the chosen outlet and keep the same ratio: 1350/1800 =
        // 1275/1700 = 0.75.
        assertEquals("Cost Rs. 1700 for two|Only Rs. 1275 for two with Quirk|4 Market Lane, Colaba",
                text(details, R.id.tvCostForTwo, R.id.tvDiscountedCostForTwo, R.id.tvAddress));

        tap(details, R.id.tvHowToRedeemDescription);
        assertEquals("https://www.service.example/redeem", shadowOf(details).getNextStartedActivity().getDataString());
        tap(details, R.id.tvredeemFooter);
        // The footer's link replaces the screen's content with the FAQ tabs.
        assertTrue(content(details) instanceof FaqTabsHostFragment);
        // Back from the link the screen is made again, with its texts once.
        details.onBackPressed();
        // The wait is needed because the screen is rebuilt after back, and its texts are only
        // filled in once that rebuild has run.
        waitFor("details again", () -> "Fine Dining.".equals(text(details, R.id.tvCategories)));
        assertEquals("North Indian, Mughlai.", text(details, R.id.tvCuisines));
        tap(details, R.id.tvTermsDescription);
        // The terms link opens the partners tabs fragment.
        assertTrue(content(details) instanceof PartnersBenefitsFragment);
    }

    @Test
    public void outletWithoutRatingAndCostThenOneWithThem() {
        JsonArray partners = server.data("partners");
        JsonObject bandra = partners.get(0).getAsJsonObject().getAsJsonArray("outlets").get(0).getAsJsonObject();
        // Blanking the rating and the cost of the first partner's first outlet must happen before
        // the screen loads.
        bandra.addProperty("zomato_rating", "");
        bandra.addProperty("zomato_cost_for_two", "");
        server.setData("partners", partners);
        Activity details = restaurant(11, "The Copper Ladle");
        // "-|-" means both cost views are hidden for an outlet whose cost is blank.
        assertEquals("-|-", text(details, R.id.tvCostForTwo, R.id.tvDiscountedCostForTwo));
        assertEquals(View.GONE, details.findViewById(R.id.ratingBar).getVisibility());

        details.findViewById(R.id.tvChangeLocation).performClick();
        idle(100);
        ((RecyclerView) ShadowDialog.getLatestDialog().findViewById(R.id.recyclerView)).getChildAt(1).performClick();
        idle(100);
        // After the switch to the second outlet, whose values are intact, both costs and the
        // rating show again.
        assertEquals("Cost Rs. 1700 for two|Only Rs. 1275 for two with Quirk|4.0", text(details, R.id.tvCostForTwo, R.id.tvDiscountedCostForTwo, R.id.tvRating));
        assertEquals(View.VISIBLE, details.findViewById(R.id.ratingBar).getVisibility());
    }

    @Test
    public void restaurantAndSalonWithoutOutlets() {
        for (String kind : new String[]{"partners", "salons"}) {
            JsonArray partners = server.data(kind);
            // Each list's first entry gets an empty outlets array: the restaurant and the salon
            // with the ids the test opens next.
            partners.get(0).getAsJsonObject().add("outlets", new JsonArray());
            server.setData(kind, partners);
        }
        AppPreferences.getInstance().setCurrentCityId(3);
        // These screens are built directly rather than through `open`, because with no outlets
        // there is no title to wait for.
        Activity[] screens = {
                Robolectric.buildActivity(RestaurantDetailActivity_.class, RestaurantDetailActivity_.intent(RuntimeEnvironment.getApplication()).setPartnerId(11).get()).setup().get(),
                Robolectric.buildActivity(SalonDetailsActivity_.class, SalonDetailsActivity_.createBuilder(RuntimeEnvironment.getApplication()).setPartnerId(21).get()).setup().get()};
        for (Activity screen : screens) {
            TextView message = screen.findViewById(R.id.emptyView).findViewById(R.id.tvTitle);
            // Each screen shows its empty view with "No Data Found!".
            waitFor("no data", () -> message.getVisibility() == View.VISIBLE && "No Data Found!".contentEquals(message.getText()));
        }
    }

    @Test
    public void galleryOpensAtTheTappedPhoto() {
        Activity details = restaurant(11, "The Copper Ladle");
        waitFor("photos", () -> details.findViewById(R.id.cardViewPhotos).getVisibility() == View.VISIBLE);
        // iv3 is the third thumbnail, so the gallery opens on page index 2 of the 5 photos.
        details.findViewById(R.id.iv3).performClick();
        idle(300);
        GalleryFragment gallery = (GalleryFragment) content(details);
        ViewPager pager = gallery.getView().findViewById(R.id.viewPager);
        assertEquals(5, pager.getAdapter().getCount());
        assertEquals(2, pager.getCurrentItem());
        // instantiateItem returns the pager's fragment for position 2, and its photoUrl argument
        // names the third photo's file.
        PhotoFragment_ page = (PhotoFragment_) ((FragmentStatePagerAdapter) pager.getAdapter()).instantiateItem(pager, 2);
        assertTrue(page.getArguments().getString("photoUrl").endsWith("images/gallery-101-3.png"));
        // The wait ends when the page's progress bar is gone, meaning the image load has finished.
        waitFor("photo", () -> page.getView().findViewById(R.id.progressBar).getVisibility() == View.GONE);
    }

    @Test
    public void salonServicesSubHeaderAndLinks() {
        AppPreferences.getInstance().setCurrentCityId(3);
        Activity details = open(SalonDetailsActivity_.class, SalonDetailsActivity_.createBuilder(RuntimeEnvironment.getApplication()).setPartnerId(21).get(), "Willow Spa Studio");
        // On a salon the cost view holds the category text, the Quirk price is hidden, and the
        // cuisines header reads SERVICES over the service list.
        assertEquals("Spa and skin care|-|SERVICES|Massage,Facial.",
                text(details, R.id.tvCostForTwo, R.id.tvDiscountedCostForTwo, R.id.tvHeadercuisines, R.id.tvCuisines));
        assertEquals(View.GONE, details.findViewById(R.id.ratingView).getVisibility());

        // On a salon the redeem link leads to the salon list rather than to a web page.
        tap(details, R.id.tvHowToRedeemDescription);
        assertTrue(content(details) instanceof SalonListFragment);
        details.onBackPressed();
        waitFor("salon again", () -> "Massage,Facial.".equals(text(details, R.id.tvCuisines)));
        tap(details, R.id.tvTermsDescription);
        assertTrue(content(details) instanceof PartnersBenefitsFragment);
        // The terms link opens the partners tabs at page 1.
        assertEquals(1, ((ViewPager) content(details).getView().findViewById(R.id.viewPager)).getCurrentItem());
    }

    static Activity perk(int id) {
        Activity details = Robolectric.buildActivity(BenefitDetailsActivity_.class, BenefitDetailsActivity_.intent(RuntimeEnvironment.getApplication()).setBenefitId(id).get()).setup().get();
        // Perk screens are not checked by title, so the wait ends once the perk's name is
        // non-empty.
        waitFor("perk " + id, () -> ((TextView) details.findViewById(R.id.tvBenefitsName)).getText().length() > 0);
        return details;
    }

    @Test
    public void perkDetailsAndTheCodeOfItsHolder() throws Exception {
        Activity details = perk(1);
        assertEquals("Pagewise Library|Two months of unlimited e-books.|Enter the code in the app under Offers.|New accounts only.",
                text(details, R.id.tvBenefitsName, R.id.tvOffers, R.id.tvHowToDescription, R.id.tvTermsDescription));
        // While logged out, the current-code card is hidden.
        assertEquals(View.GONE, details.findViewById(R.id.cvCurrentCode).getVisibility());

        logIn("asha@example.com", "secret123");
        // After login, perk 3 still hides the card, while perk 1, for which the account holds a
        // code, shows it.
        assertEquals(View.GONE, perk(3).findViewById(R.id.cvCurrentCode).getVisibility());
        details = perk(1);
        assertEquals(View.VISIBLE, details.findViewById(R.id.cvCurrentCode).getVisibility());
        TextView code = details.findViewById(R.id.tvCurrentCodeDescription);
        assertEquals("Your Current code for Pagewise Library is PAGE-7Q2X and is valid till March 31, 2030.", code.getText().toString());
        Spanned spanned = (Spanned) code.getText();
        // The first ClickableSpan of the code text is clicked directly. It copies the code to the
        // clipboard and shows a toast.
        spanned.getSpans(0, spanned.length(), ClickableSpan.class)[0].onClick(code);
        ClipboardManager clipboard = (ClipboardManager) details.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("PAGE-7Q2X", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        assertEquals("Code Copied", ShadowToast.getTextOfLatestToast());
    }
}
