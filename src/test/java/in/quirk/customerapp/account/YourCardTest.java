/*
 * Opens the card screen from the drawer for different users. It checks an active paid card's
 * details and its flip to the back, the empty view of an inactive card, and that a kept card that
 * has run out is fetched again.
 */
package in.quirk.customerapp.account;

import android.view.View;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import in.quirk.customerapp.MainActivity_;
import in.quirk.customerapp.R;
import in.quirk.customerapp.models.Profile;
import in.quirk.customerapp.store.AppPreferences;
import in.quirk.customerapp.store.UserSession;

import static org.junit.Assert.assertEquals;

public class YourCardTest extends AccountTestBase {

    /** Opens your card from the drawer; with no city set yet, the user picks Bangalore first. */
    private static View openCard(MainActivity_ main) {
        drawer(main, R.id.yourcard);
        // A city dialog appears only when no city is stored yet; tapping bangloreButton stores
        // city 3, as the first test asserts.
        if (AppPreferences.getInstance().getCurrentCityId() < 0) ShadowDialog.getLatestDialog().findViewById(R.id.bangloreButton).performClick();
        idle(300);
        return main.findViewById(R.id.layoutMain);
    }

    @Test
    public void activePaidCardShowsItsDetailsAndFlips() throws Exception {
        logIn("asha@example.com", "secret123");
        MainActivity_ main = main();
        View card = openCard(main);
        assertEquals(3, AppPreferences.getInstance().getCurrentCityId());
        waitFor("the card", () -> texts(card, R.id.tvCardNumber).length() > 0);
        assertEquals("Asha Rao|4000 1000 2000 1001|Valid Thru: 30-Jun-30", texts(card, R.id.tvCardName, R.id.tvCardNumber, R.id.tvCardValidity));

        card.findViewById(R.id.viewFlipper).performClick();
        // The flip needs the 1000 ms idle before the front is gone and the back image is shown.
        idle(1000);
        assertEquals(View.GONE, card.findViewById(R.id.layoutCard).getVisibility());
        assertEquals(View.VISIBLE, card.findViewById(R.id.ivQuirkBack).getVisibility());
    }

    @Test
    public void inactiveCardShowsCardNotActive() throws Exception {
        logIn("ravi@example.com", "pass456");
        MainActivity_ main = main();
        View card = openCard(main);
        waitFor("the answer", () -> shown(card.findViewById(R.id.emptyView)).contains("Card not Active"));
    }

    @Test
    public void cardKeptSinceItRanOutIsFetchedAgain() throws Exception {
        logIn("asha@example.com", "secret123");
        MainActivity_ main = main();
        View card = openCard(main);
        waitFor("the card", () -> texts(card, R.id.tvCardNumber).length() > 0);
        // What the session keeps of the card: valid at the last answer, run out since.
        Profile kept = UserSession.getInstance().getProfile();
        // A past expiry makes the kept card out of date. Reopening still shows 30-Jun-30, so the
        // screen fetched the card again instead of showing what the session kept.
        kept.expiry_date = "2020-01-31 23:59:59";
        UserSession.getInstance().setProfile(kept);

        drawer(main, R.id.home);
        View again = openCard(main);
        waitFor("the card", () -> texts(again, R.id.tvCardNumber).length() > 0);
        assertEquals("Valid Thru: 30-Jun-30", texts(again, R.id.tvCardValidity));
    }
}
