/*
 * Robolectric tests of the partners section of the main screen: the city choice, the tabs and
 * their restaurant, salon and perk lists with search and sort, and the filter screen.
 * `openPartners` starts the main activity and picks the partners item in the drawer. `list` finds
 * a tab's fragment by type among the content's child fragments and waits until its load ends.
 * `names`, `initials` and `tabs` turn what is on screen into short strings for assertions.
 * `openFilter`, `boxes` and `apply` drive the filter activity, which the main screen starts and
 * which finishes when its choice is applied. Server data and the city must be set before
 * `openPartners`, because the lists load when the tabs are made.
 */
package in.quirk.customerapp.partners;

import android.app.Activity;
import android.content.Intent;
import android.location.Location;
import android.net.Uri;
import android.support.design.widget.NavigationView;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SearchView;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import in.quirk.customerapp.AppTest;
import in.quirk.customerapp.MainActivity_;
import in.quirk.customerapp.R;
import in.quirk.customerapp.activities.BenefitDetailsActivity_;
import in.quirk.customerapp.activities.LocationTracker;
import in.quirk.customerapp.activities.PartnersFilterActivity_;
import in.quirk.customerapp.activities.RestaurantDetailActivity_;
import in.quirk.customerapp.activities.SalonDetailsActivity_;
import in.quirk.customerapp.fragments.partners.BenefitsFragment;
import in.quirk.customerapp.fragments.partners.PartnersBenefitsFragment;
import in.quirk.customerapp.fragments.partners.PartnersFragment;
import in.quirk.customerapp.fragments.partners.SalonListFragment;
import in.quirk.customerapp.store.AppPreferences;
import in.quirk.customerapp.utils.TypefaceCache;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** Jobs 5 to 9: the partners tabs, their restaurant, salon and perk lists, and the filter screen. */
public class PartnersTest extends AppTest {

    static MainActivity_ openPartners(int city) {
        // A city of 0 or less leaves the stored city untouched. The tests pass -1 to get the city
        // dialog.
        if (city > 0) AppPreferences.getInstance().setCurrentCityId(city);
        MainActivity_ main = startMain(new Intent());
        ((NavigationView) main.findViewById(R.id.navigationView)).getMenu().performIdentifierAction(R.id.partners, 0);
        idle(300);
        return main;
    }

    /** The list of the page that the given fragment type shows, once loaded. */
    static RecyclerView list(MainActivity_ main, Class<?> page) {
        // Only the children of the current content fragment are searched, and the first fragment
        // of the requested type is used.
        for (Fragment fragment : content(main).getChildFragmentManager().getFragments()) {
            if (!page.isInstance(fragment)) continue;
            RecyclerView list = fragment.getView().findViewById(R.id.recyclerView);
            View progress = fragment.getView().findViewById(R.id.progressBar);
            // The wait ends once the list has rows or the progress bar is gone, so an empty or
            // failed answer also ends it.
            waitFor(page.getSimpleName(), () -> list.getAdapter().getItemCount() > 0 || progress.getVisibility() == View.GONE);
            return list;
        }
        // If the content holds no fragment of that type, the test fails here.
        throw new AssertionError("no page " + page.getSimpleName());
    }

    static String names(RecyclerView list, int nameId) {
        idle(50);
        List<String> names = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) names.add(((TextView) list.getChildAt(i).findViewById(nameId)).getText().toString());
        // Only rows that are attached are read. The assertion makes sure every adapter item has a
        // row on screen, so the strings cover the whole list.
        assertEquals(list.getAdapter().getItemCount(), names.size());
        return String.join("|", names);
    }

    static String initials(RecyclerView list) {
        StringBuilder initials = new StringBuilder();
        // "The " is dropped, so "The Copper Ladle" gives C. For an empty list, names returns "",
        // split yields [""], and the result is "".
        for (String name : names(list, R.id.tvPartnersName).split("\\|")) initials.append(name.isEmpty() ? "" : name.replace("The ", "").charAt(0));
        return initials.toString();
    }

    static Menu menu(Activity activity) {
        return ((Toolbar) activity.findViewById(R.id.toolbar)).getMenu();
    }

    static String title(Activity activity) {
        return ((TextView) activity.findViewById(R.id.tvTitle)).getText().toString();
    }

    static String tabs(MainActivity_ main) {
        ViewPager pager = content(main).getView().findViewById(R.id.viewPager);
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < pager.getAdapter().getCount(); i++) titles.add(pager.getAdapter().getPageTitle(i).toString());
        // For example, "RESTAURANTS|PERKS@0" means two tabs with the first one selected.
        return String.join("|", titles) + "@" + pager.getCurrentItem();
    }

    @Test
    public void tabsFollowTheChosenCityAndRemoteConfig() {
        MainActivity_ main = openPartners(-1);
        assertTrue(content(main) instanceof PartnersBenefitsFragment);
        assertEquals("Partners", title(main));
        // With no stored city, the dialog appears when partners opens, and the Mumbai button picks
        // the city.
        ShadowDialog.getLatestDialog().findViewById(R.id.mumbaiButton).performClick();
        idle(300);
        assertEquals("Mumbai", title(main));
        // android_show_salon_for_mumbai is false by default: no salon tab in Mumbai.
        assertEquals("RESTAURANTS|PERKS@0", tabs(main));

        // Changing the city from the toolbar menu rebuilds the tabs, and the salon tab appears for
        // Bangalore.
        menu(main).performIdentifierAction(R.id.locationBangalore, 0);
        idle(300);
        assertEquals("Bangalore", title(main));
        assertEquals("RESTAURANTS|SPA & SALONS|PERKS@0", tabs(main));
    }

    @Test
    public void cityChoiceShowsAgainAfterTheScreenIsDestroyedBeforeAPick() {
        ActivityController<MainActivity_> first = Robolectric.buildActivity(MainActivity_.class, new Intent()).setup();
        // No city is stored, so choosing partners in the drawer shows the city dialog.
        drawer(first.get(), R.id.partners);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        // The screen is destroyed while the dialog is still unanswered.
        first.pause().stop().destroy();
        // The reset clears Robolectric's record of dialogs, so the latest dialog afterwards is the
        // one the new screen shows.
        ShadowDialog.reset();

        MainActivity_ main = openPartners(-1);
        ShadowDialog.getLatestDialog().findViewById(R.id.bangloreButton).performClick();
        idle(300);
        assertEquals("Bangalore", title(main));
    }

    @Test
    public void restaurantsSearchSortAndOpen() throws Exception {
        MainActivity_ main = openPartners(3);
        RecyclerView list = list(main, PartnersFragment.class);
        // The Copper Ladle, Monsoon Terrace, Harbour Greens, Little Tiffin Room by initials.
        assertEquals("CMHL", initials(list));

        SearchView search = (SearchView) menu(main).findItem(R.id.actionSearch).getActionView();
        // Submitting the one-letter query "t" shows the toast. The later queries are not submitted
        // and filter the list as they are typed.
        search.setQuery("t", true);
        assertEquals("Please enter text in search box.", ShadowToast.getTextOfLatestToast());
        search.setQuery("tiffin", false);
        assertEquals("L", initials(list));
        search.setQuery("zzz", false);
        assertEquals("", initials(list));
        search.setQuery("", false);
        // An empty query brings back all four restaurants in their first order.
        assertEquals("CMHL", initials(list));
        // The frame's layout pass may come before any posted message: it keeps no row of the old
        // list for a tap to index.
        search.setQuery("zzz", false);
        // The measure and layout run in the same call as the query change, before idle runs
        // anything posted.
        list.measure(View.MeasureSpec.makeMeasureSpec(list.getWidth(), View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(list.getHeight(), View.MeasureSpec.EXACTLY));
        list.layout(list.getLeft(), list.getTop(), list.getRight(), list.getBottom());
        assertEquals(0, list.getChildCount());
        search.setQuery("", false);

        int[] sorts = {R.id.popularity, R.id.prices_low_high, R.id.prices_high_low, R.id.rating_high_low, R.id.rating_low_high};
        // orders[i] is the initials expected after sorts[i].
        String[] orders = {"MCLH", "LHCM", "MCHL", "MCLH", "HLCM"};
        for (int i = 0; i < sorts.length; i++) {
            menu(main).performIdentifierAction(sorts[i], 0);
            assertEquals(orders[i], initials(list));
        }
        // The device reports a fix in Indiranagar: nearest first.
        Location here = new Location("fused");
        here.setLatitude(12.9719);
        here.setLongitude(77.6412);
        // The fix goes straight to the tracker's instance, and the location sort then orders by
        // distance from it.
        LocationTracker.getInstance().onLocationChanged(here);
        menu(main).performIdentifierAction(R.id.location, 0);
        assertEquals("MLHC", initials(list));

        // In the order MLHC, child 2 is Harbour Greens, which the new screen's title confirms.
        list.getChildAt(2).performClick();
        Activity details = startNextActivity();
        assertTrue(details instanceof RestaurantDetailActivity_);
        waitFor("details", () -> title(details).equals("Harbour Greens"));
    }

    @Test
    public void partnerWithoutPriorityAndOutletsComesLastAndShowsNoOtherText() {
        JsonArray partners = server.data("partners");
        JsonObject harbour = partners.get(1).getAsJsonObject();
        harbour.remove("list_priority");
        // Harbour Greens, the second partner, loses its priority and its outlets before the list
        // loads.
        harbour.add("outlets", new JsonArray());
        server.setData("partners", partners);
        MainActivity_ main = openPartners(3);
        RecyclerView list = list(main, PartnersFragment.class);
        // Without a priority, Harbour Greens moves from third place to last: CMLH.
        assertEquals("CMLH", initials(list));

        // The card that showed another partner shows Harbour Greens without that one's texts.
        ((SearchView) menu(main).findItem(R.id.actionSearch).getActionView()).setQuery("harbour", false);
        assertEquals("H", initials(list));
        View card = list.getChildAt(0);
        // "|" means both the locations text and the cuisines text are empty.
        assertEquals("|", ((TextView) card.findViewById(R.id.tvPartnersLocations)).getText() + "|" + ((TextView) card.findViewById(R.id.tvPartnersCuisines)).getText());
    }

    @Test
    public void sortsOfManyPartnersSomeWithoutCostOrRating() {
        // 32 partners or more are merged by the sort, which throws on a comparison that breaks
        // its contract.
        JsonObject ladle = server.data("partners").get(0).getAsJsonObject();
        JsonArray partners = new JsonArray();
        // This builds 32 copies of the first partner, with ids 100 to 131 and titles P0 to P31.
        // Even i has cost 0 and odd i has cost 100*i. The rating is blank when i is a multiple of
        // 3 and is i/10 otherwise.
        for (int i = 0; i < 32; i++) {
            JsonObject partner = ladle.deepCopy();
            partner.addProperty("id", 100 + i);
            partner.addProperty("title", "P" + i);
            partner.addProperty("actual_cost", i % 2 == 0 ? 0 : 100 * i);
            partner.getAsJsonArray("outlets").get(0).getAsJsonObject().addProperty("zomato_rating", i % 3 == 0 ? "" : String.valueOf(i / 10.0));
            partners.add(partner);
        }
        server.setData("partners", partners);
        MainActivity_ main = openPartners(3);
        RecyclerView list = list(main, PartnersFragment.class);
        int[] sorts = {R.id.rating_high_low, R.id.prices_low_high};
        // P31 is odd and not a multiple of 3, so it has rating 3.1, the highest. P1 has cost 100,
        // the lowest non-zero cost, and comes before the zero-cost entries.
        String[] firsts = {"P31", "P1"};
        for (int i = 0; i < sorts.length; i++) {
            menu(main).performIdentifierAction(sorts[i], 0);
            // idle lets the list lay out its new order before row 0 is read.
            idle(50);
            assertEquals(firsts[i], ((TextView) list.getChildAt(0).findViewById(R.id.tvPartnersName)).getText().toString());
        }
    }

    static String state(MainActivity_ main) {
        // The restaurants page is the list's grandparent, and it also holds the empty view.
        View page = (View) list(main, PartnersFragment.class).getParent().getParent();
        assertEquals(View.VISIBLE, page.findViewById(R.id.emptyView).getVisibility());
        // In either empty state both search and sort are hidden from the menu.
        assertFalse(menu(main).findItem(R.id.actionSearch).isVisible() || menu(main).findItem(R.id.actionSort).isVisible());
        return ((TextView) page.findViewById(R.id.tvTitle)).getText().toString();
    }

    @Test
    public void restaurantsServerErrorAndEmptyAnswer() {
        // A null answer gives the error text, and an empty array gives the no-data text. Each call
        // starts a new main screen on the changed data.
        server.setData("partners", JsonNull.INSTANCE);
        assertEquals("Something Went Wrong!", state(openPartners(3)));
        server.setData("partners", new JsonArray());
        assertEquals("No Data Found!", state(openPartners(3)));
    }

    @Test
    public void salonsFromTheirLinkSearchAndOpen() throws Exception {
        AppPreferences.getInstance().setCurrentCityId(3);
        // The deep link opens the partners tabs at the salon tab, index 1.
        MainActivity_ main = startMain(new Intent(Intent.ACTION_VIEW, Uri.parse("lequirk://partners/salons")));
        RecyclerView list = list(main, SalonListFragment.class);
        assertEquals("RESTAURANTS|SPA & SALONS|PERKS@1", tabs(main));
        // Salons load after the menu is made: their search shows once they are there.
        assertTrue(menu(main).findItem(R.id.actionSearch).isVisible());
        // The filter action is hidden on the salons page.
        assertFalse(menu(main).findItem(R.id.actionFilter).isVisible());

        SearchView search = (SearchView) menu(main).findItem(R.id.actionSearch).getActionView();
        search.setQuery("comb", false);
        // "comb" leaves only Mirror & Comb, and row 0 then opens its details.
        assertEquals("Mirror & Comb", names(list, R.id.tvPartnersName));
        list.getChildAt(0).performClick();
        Activity details = startNextActivity();
        assertTrue(details instanceof SalonDetailsActivity_);
        waitFor("salon details", () -> title(details).equals("Mirror & Comb"));
    }

    @Test
    public void perksFromTheirTileSearchAndOpen() throws Exception {
        AppPreferences.getInstance().setCurrentCityId(1);
        MainActivity_ main = startMain(new Intent());
        // The perks tile on the main screen opens the partners tabs at the perks tab.
        main.findViewById(R.id.cvPerks).performClick();
        idle(300);
        RecyclerView list = list(main, BenefitsFragment.class);
        // The perks tab is 2; Mumbai has no salon tab, so it is the last, 1.
        assertEquals("RESTAURANTS|PERKS@1", tabs(main));
        // All three perks for city 1 are listed in server order.
        assertEquals("Pagewise Library|Cyclewell Rides|Hummingtone Music", names(list, R.id.tvBenefitsName));

        SearchView search = (SearchView) menu(main).findItem(R.id.actionSearch).getActionView();
        search.setQuery("cycle", false);
        assertEquals("Cyclewell Rides", names(list, R.id.tvBenefitsName));
        list.getChildAt(0).performClick();
        Activity details = startNextActivity();
        assertTrue(details instanceof BenefitDetailsActivity_);
        waitFor("perk", () -> "Cyclewell Rides".contentEquals(((TextView) details.findViewById(R.id.tvBenefitsName)).getText()));
    }

    @Test
    public void perksEmptyAnswer() {
        // The perks answer is set to an empty array before the main screen starts.
        server.setData("benefits", new JsonArray());
        AppPreferences.getInstance().setCurrentCityId(1);
        MainActivity_ main = startMain(new Intent());
        main.findViewById(R.id.cvPerks).performClick();
        idle(300);
        // Here the list's direct parent holds the empty view, unlike the restaurants page.
        View page = (View) list(main, BenefitsFragment.class).getParent();
        assertEquals("No Data Found!", ((TextView) page.findViewById(R.id.tvTitle)).getText().toString());
    }

    static Activity openFilter(MainActivity_ main) throws Exception {
        menu(main).performIdentifierAction(R.id.actionFilter, 0);
        Activity filter = startNextActivity();
        assertTrue(filter instanceof PartnersFilterActivity_);
        // The filter activity is built from the intent the main screen started. The wait ends when
        // its sections' scroll layout is visible.
        waitFor("filters", () -> filter.findViewById(R.id.layoutScroll).getVisibility() == View.VISIBLE);
        return filter;
    }

    static void click(Activity activity, int... ids) {
        for (int id : ids) activity.findViewById(id).performClick();
    }

    /** The boxes a section shows (a checked one marked *), after ticking the one titled tick. */
    static String boxes(Activity filter, int layout, String tick) {
        idle(100);
        ViewGroup boxes = filter.findViewById(layout);
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < boxes.getChildCount(); i++) {
            // A null tick matches no title, so nothing is clicked. The * is read after the click,
            // so it shows the new state.
            CheckBox box = (CheckBox) boxes.getChildAt(i);
            if (box.getText().toString().equals(tick)) box.performClick();
            titles.add(box.getText() + (box.isChecked() ? "*" : ""));
        }
        return String.join("|", titles);
    }

    static void apply(Activity filter) {
        // Applying must finish the filter activity. idle then lets the main screen refilter its
        // list.
        click(filter, R.id.btnApply);
        assertTrue(filter.isFinishing());
        idle(100);
    }

    @Test
    public void sectionsSearchAndApply() throws Exception {
        MainActivity_ main = openPartners(3);
        RecyclerView restaurants = list(main, PartnersFragment.class);
        Activity filter = openFilter(main);
        click(filter, R.id.tvCuisines);
        // Opening the cuisines section shows its first four boxes.
        assertEquals("North Indian|Mughlai|Continental|Salads", boxes(filter, R.id.cuisinesLayout, null));
        click(filter, R.id.tvSeeMoreCuisines);
        // "See more" shows all six and turns into "See less". Clicking it again goes back to four.
        assertEquals("North Indian|Mughlai|Continental|Salads|South Indian|Seafood", boxes(filter, R.id.cuisinesLayout, null));
        assertEquals("See less", ((TextView) filter.findViewById(R.id.tvSeeMoreCuisines)).getText().toString());
        click(filter, R.id.tvSeeMoreCuisines);
        assertEquals("North Indian|Mughlai|Continental|Salads", boxes(filter, R.id.cuisinesLayout, null));
        // The search field, inflated from its layout, has the font the layout names.
        assertEquals(TypefaceCache.getTypefaceFromAssets("Roboto-Regular.ttf"), ((TextView) filter.findViewById(R.id.etCuisinesSearch)).getTypeface());
        ((TextView) filter.findViewById(R.id.etCuisinesSearch)).setText("ind");
        // Typing "ind" narrows the boxes to the two titles that contain it, and South Indian is
        // then ticked.
        assertEquals("North Indian|South Indian*", boxes(filter, R.id.cuisinesLayout, "South Indian"));
        // This opens the rating section and ticks its second box.
        click(filter, R.id.tvRating, R.id.cbox2);
        apply(filter);
        // The South Indian cuisine combined with the ticked rating leaves only Little Tiffin Room.
        assertEquals("L", initials(restaurants));

        // Opened again, the screen shows the choice; applying it unchanged keeps the list.
        filter = openFilter(main);
        click(filter, R.id.tvCuisines, R.id.tvSeeMoreCuisines);
        // The reopened screen keeps South Indian ticked, even when all six boxes show.
        assertEquals("North Indian|Mughlai|Continental|Salads|South Indian*|Seafood", boxes(filter, R.id.cuisinesLayout, null));
        assertTrue(((CheckBox) filter.findViewById(R.id.cbox2)).isChecked());
        apply(filter);
        assertEquals("L", initials(restaurants));
    }

    @Test
    public void resetAndStagesThatMatchNothing() throws Exception {
        MainActivity_ main = openPartners(3);
        RecyclerView restaurants = list(main, PartnersFragment.class);
        Activity filter = openFilter(main);
        click(filter, R.id.tvLocation);
        boxes(filter, R.id.locationsLayout, "Colaba");
        click(filter, R.id.tvCost, R.id.rButton2);
        apply(filter);
        // Colaba together with the second cost option leaves only The Copper Ladle.
        assertEquals("C", initials(restaurants));

        // Reset clears every section, a box ticked just before too: all partners again.
        filter = openFilter(main);
        click(filter, R.id.tvLocation);
        boxes(filter, R.id.locationsLayout, "Fort");
        // Reset is a toolbar menu action on the filter screen. It also clears Fort, which was
        // ticked just before.
        menu(filter).performIdentifierAction(R.id.actionReset, 0);
        apply(filter);
        assertEquals("CMHL", initials(restaurants));
        menu(main).performIdentifierAction(R.id.popularity, 0);
        // Popularity gives the same MCLH order as without filters.
        assertEquals("MCLH", initials(restaurants));

        // Fort (Harbour Greens) has no Bar: the empty state of the filters.
        filter = openFilter(main);
        click(filter, R.id.tvLocation);
        boxes(filter, R.id.locationsLayout, "Fort");
        click(filter, R.id.tvCategory);
        boxes(filter, R.id.categoriesLayout, "Bar");
        apply(filter);
        // Fort plus Bar matches no restaurant, so the list is empty.
        assertEquals("", initials(restaurants));
        View page = (View) restaurants.getParent().getParent();
        // The filters' empty message sits in tvMessage on the page, not in the list.
        assertEquals("There are no results for these filters.", ((TextView) page.findViewById(R.id.tvMessage)).getText().toString());
    }
}
