/*
 * Drives the profile screen of MainActivity_ and the edit profile screen through Robolectric,
 * against the test server of AccountTestBase, after logging in as one of its users. Helpers open
 * the profile on a chosen ViewPager tab, go through both subscription dialogs, and save a form by
 * waiting for its success toast. Each test then checks the shown texts, the started intents, the
 * session's profile and the server's user record. Order matters within a test: a tab has to be
 * selected and the looper idled before its RecyclerView rows exist.
 */
package in.quirk.customerapp.account;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Parcel;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.Spinner;

import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import in.quirk.customerapp.MainActivity_;
import in.quirk.customerapp.R;
import in.quirk.customerapp.fragments.GuaranteeFragment;
import in.quirk.customerapp.fragments.editprofile.EditProfileFragment;
import in.quirk.customerapp.store.UserSession;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** Jobs 16 and 17: the profile and its tabs, the edit profile forms. */
public class ProfileTest extends AccountTestBase {
    /**
     * Views of the subscription tab in reading order. As the expected strings show, texts(main,
     * SUBSCRIPTION) joins label, date, payment status, add-on, status and button text with |.
     */
    private static final int[] SUBSCRIPTION = {R.id.tvValidity, R.id.tvValidityValue, R.id.tvPaymentStatusValue, R.id.tvAddOnCardValue,
            R.id.tvCurrentStatusValue, R.id.tvSubscription};

    /**
     * Opens the profile from the drawer and waits until tvName has text, which marks the profile
     * answer as arrived. Only then is the tab chosen, and the 300 ms idle lets the pager lay out
     * that page so its views can be found.
     */
    private static ViewPager openProfile(MainActivity_ main, int tab) {
        drawer(main, R.id.profile);
        waitFor("the profile", () -> main.findViewById(R.id.tvName) != null && texts(main, R.id.tvName).length() > 0);
        ViewPager pager = main.findViewById(R.id.viewPager);
        pager.setCurrentItem(tab);
        idle(300);
        return pager;
    }

    /**
     * Takes the pager's child at the same index as the tab, which assumes the pager's children are
     * in tab order. Returns the first row of that page's list.
     */
    private static View row(ViewPager pager, int tab) {
        return ((RecyclerView) pager.getChildAt(tab).findViewById(R.id.recyclerView)).getChildAt(0);
    }

    /** Taps the subscription button and Done in its dialog, then Done in the dialog of the answer. */
    private static String confirm(MainActivity_ main) {
        // Done in the confirm dialog sends the request whose answer the wait below looks for.
        main.findViewById(R.id.tvSubscription).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btnDone).performClick();
        // Until the answer comes, the latest dialog is the progress dialog, which has no title view.
        waitFor("the answer", () -> ShadowDialog.getLatestDialog().findViewById(R.id.tvTitle) != null
                && texts(ShadowDialog.getLatestDialog().getWindow().getDecorView(), R.id.tvTitle).startsWith("SUBSCRIPTION"));
        // The answer dialog's title, such as SUBSCRIPTION CANCELLED, starts the result.
        String answer = texts(ShadowDialog.getLatestDialog().getWindow().getDecorView(), R.id.tvTitle);
        ShadowDialog.getLatestDialog().findViewById(R.id.btnDone).performClick();
        // Joins the dialog title, the server's take_recurring_payment flag for PU1001 and the tab
        // texts, so one assertion checks dialog, server and screen together. After a cancel this
        // reads SUBSCRIPTION CANCELLED false Expires on|30-Jun-2030|Paid|Yes|Active|RENEW
        // SUBSCRIPTION.
        return answer + " " + server.user("PU1001").getAsJsonObject("card").get("take_recurring_payment") + " " + texts(main, SUBSCRIPTION);
    }

    private static void save(Activity screen, int doneButton) {
        // Clears toasts first so that a success toast left by an earlier save cannot end this
        // wait.
        ShadowToast.reset();
        screen.findViewById(doneButton).performClick();
        waitFor("the save", () -> "Data updated Successfully".equals(ShadowToast.getTextOfLatestToast()));
    }

    /** Opens the edit profile screen through the profile's edit icon and waits for its form. */
    private static Activity openEditProfile(MainActivity_ main) throws Exception {
        openProfile(main, 0);
        main.findViewById(R.id.ivEdit).performClick();
        // The edit icon starts a separate activity, which startNextActivity brings up from the
        // started intent so its views can be used.
        Activity edit = startNextActivity();
        // A non-empty first name shows that the form has been filled from the profile answer.
        waitFor("the form", () -> edit.findViewById(R.id.etFirstName) != null && texts(edit, R.id.etFirstName).length() > 0);
        return edit;
    }

    @Test
    public void headerTabsAndEditIcon() throws Exception {
        logIn("asha@example.com", "secret123");
        // Puts a stale savings value into the session. After the profile loads, the value is 1050
        // in the session, on screen and in the drawer header, so the loaded profile replaces it
        // everywhere.
        UserSession.getInstance().getProfile().savings = 10;
        MainActivity_ main = main();
        ViewPager pager = openProfile(main, 0);
        assertEquals("Asha Rao|asha@example.com|You have saved Rs. 1050 so far", texts(main, R.id.tvName, R.id.tvEmail, R.id.tvTotalSavings));
        assertEquals(1050, UserSession.getInstance().getProfile().savings, 0);
        assertTrue(texts(nav(main).getHeaderView(0), R.id.tvTotalSavings).contains("1050"));

        assertTrue(shown(row(pager, 0)).contains("Bill Amount: Rs. 2400"));
        // Tapping the restaurant name of the first transaction starts RestaurantDetailActivity_.
        row(pager, 0).findViewById(R.id.tvRestaurantName).performClick();
        assertTrue(nextStarted().getComponent().getClassName().endsWith("RestaurantDetailActivity_"));

        // Selecting tab 1 and idling lays out the perks page, so that row(pager, 1) exists.
        pager.setCurrentItem(1);
        idle(300);
        assertEquals("Your code for Two months of e-books free is PAGE-7Q2X and is valid till March 31, 2030.", texts(row(pager, 1), R.id.tvContent));
        // Tapping the link inside the perk text copies the code to the clipboard and shows Code
        // Copied.
        tapLink(row(pager, 1).findViewById(R.id.tvContent));
        assertEquals("Code Copied", ShadowToast.getTextOfLatestToast());
        assertEquals("PAGE-7Q2X", ((ClipboardManager) main.getSystemService(Context.CLIPBOARD_SERVICE)).getPrimaryClip().getItemAt(0).getText().toString());
        row(pager, 1).findViewById(R.id.ivPerksLogo).performClick();
        Intent perk = nextStarted();
        // The perk logo passes the benefit id as an int extra; -1 only stands for a missing extra.
        assertTrue(perk.getComponent().getClassName().endsWith("BenefitDetailsActivity_") && perk.getIntExtra("benefitId", -1) == 1);

        main.findViewById(R.id.ivEdit).performClick();
        assertTrue(nextStarted().getComponent().getClassName().endsWith("EditProfileActivity_"));
    }

    @Test
    public void profileAndEditProfileShowTheirTabsWhenARetryAnswers() throws Exception {
        logIn("asha@example.com", "secret123");
        MainActivity_ main = main();
        // The first profile request fails, and retryAfterAFailure gets the answer. The pager must
        // then be visible and not left hidden by the failed state.
        offline();
        drawer(main, R.id.profile);
        retryAfterAFailure(main);
        waitFor("the profile", () -> texts(main, R.id.tvName).length() > 0);
        assertEquals(View.VISIBLE, main.findViewById(R.id.viewPager).getVisibility());

        // The same failure and retry on the edit screen must leave both its pager and its
        // psts_tabs strip visible.
        offline();
        main.findViewById(R.id.ivEdit).performClick();
        Activity edit = startNextActivity();
        retryAfterAFailure(edit);
        waitFor("the form", () -> edit.findViewById(R.id.etFirstName) != null);
        assertEquals(View.VISIBLE, edit.findViewById(R.id.viewPager).getVisibility());
        assertEquals(View.VISIBLE, edit.findViewById(R.id.psts_tabs).getVisibility());
    }

    @Test
    public void transactionWithoutSavingShowsAndTheScreenStateParcels() throws Exception {
        logIn("meera@example.com", "lotus789");
        // Built through a controller instead of main(), so that the test can drive the activity's
        // lifecycle below.
        ActivityController<MainActivity_> controller = Robolectric.buildActivity(MainActivity_.class,
                new Intent(RuntimeEnvironment.getApplication(), MainActivity_.class)).setup();
        ViewPager pager = openProfile(controller.get(), 0);
        // The first page must list both transactions, including the one without a saving.
        String rows = shown(pager.getChildAt(0));
        assertTrue(rows, rows.contains("Bill Amount: Rs. 600") && rows.contains("Bill Amount: Rs. 350"));

        // Leaving the app, the screen's state is parcelled, as Android does.
        Bundle state = new Bundle();
        // Follows Android's order when the app is left: pause, stop, then save state. Writing the
        // bundle to a Parcel makes every saved value be parcelled, so a value that cannot be
        // parcelled fails the test here.
        controller.pause().stop().saveInstanceState(state);
        Parcel parcel = Parcel.obtain();
        state.writeToParcel(parcel, 0);
        assertTrue(parcel.dataSize() > 0);
    }

    @Test
    public void recurringSubscriptionCancelsAndRenewsThroughTheDialogs() throws Exception {
        logIn("asha@example.com", "secret123");
        MainActivity_ main = main();
        // Tab 2 is the subscription tab.
        openProfile(main, 2);
        assertEquals("Next Billing Date|30-Jun-2030|Paid|Yes|Active|CANCEL SUBSCRIPTION", texts(main, SUBSCRIPTION));
        // The first confirm cancels, giving a false flag, Expires on and RENEW SUBSCRIPTION. The
        // second renews, turning the flag back to true, the label to Next Renewal Date and the
        // button to CANCEL SUBSCRIPTION.
        assertEquals("SUBSCRIPTION CANCELLED false Expires on|30-Jun-2030|Paid|Yes|Active|RENEW SUBSCRIPTION", confirm(main));
        assertEquals("SUBSCRIPTION RENEWED true Next Renewal Date|30-Jun-2030|Paid|Yes|Active|CANCEL SUBSCRIPTION", confirm(main));

        // The cancel dialog links to the savings guarantee.
        main.findViewById(R.id.tvSubscription).performClick();
        // Tapping the link in the cancel dialog's message replaces the content with
        // GuaranteeFragment.
        tapLink(ShadowDialog.getLatestDialog().findViewById(R.id.tvMessage));
        assertTrue(content(main) instanceof GuaranteeFragment);
    }

    @Test
    public void expiredCardOffersTheRenewCardLinkAfterAProfileSave() throws Exception {
        logIn("ravi@example.com", "pass456");
        MainActivity_ main = main();
        Activity edit = openEditProfile(main);
        ((EditText) edit.findViewById(R.id.etPhoneNo)).setText("9822222222");
        // Saving the profile of this expired-card user must also update the phone kept in the
        // session.
        save(edit, R.id.btnDoneProfile);
        assertEquals("9822222222", UserSession.getInstance().getProfile().phone);
        openProfile(main, 2);
        // For an expired, unpaid card the tab shows Expired On and RENEW CARD instead of a
        // subscription action.
        assertEquals("Expired On|31-Mar-2023|Not Paid|No|Payment pending|RENEW CARD", texts(main, SUBSCRIPTION));
        main.findViewById(R.id.tvSubscription).performClick();
        // RENEW CARD opens no dialog; it starts an intent whose data ends with the registration
        // page and the renewal code.
        assertTrue(nextStarted().getDataString().endsWith("card_registration.php?renewal_code=r1002y"));
    }

    @Test
    public void profileAndAddressFormsSaveFromTheEditIcon() throws Exception {
        logIn("asha@example.com", "secret123");
        Activity edit = openEditProfile(main());
        // The form's title and fields are filled from asha's profile.
        assertEquals("Asha Rao|Asha|Rao|12/04/1990|asha@example.com", texts(edit, R.id.tvTitle, R.id.etFirstName, R.id.etLastName, R.id.etDOB, R.id.etEmail));

        EditText phone = edit.findViewById(R.id.etPhoneNo);
        phone.setText("");
        // Done with an empty phone sets the required-field error on that field.
        edit.findViewById(R.id.btnDoneProfile).performClick();
        assertEquals("This field is required", phone.getError().toString());
        phone.setText("9811111111");
        edit.findViewById(R.id.ivCalender).performClick();
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // DatePicker months count from 0, so updateDate(1991, 4, 7) is 7 May 1991, which the
        // server stores as 07/05/1991.
        picker.updateDate(1991, 4, 7);
        picker.getButton(DatePickerDialog.BUTTON_POSITIVE).performClick();
        idle(100);
        edit.findViewById(R.id.rButtonMale).performClick();
        save(edit, R.id.btnDoneProfile);
        JsonObject user = server.user("PU1001");
        // Choosing Male is stored on the server as gender 1.
        assertEquals("9811111111 07/05/1991 1", user.get("phone").getAsString() + " " + user.get("dob").getAsString() + " " + user.get("gender"));
        assertEquals("9811111111", UserSession.getInstance().getProfile().phone);

        ((ViewPager) edit.findViewById(R.id.viewPager)).setCurrentItem(1);
        idle(300);
        Spinner city = edit.findViewById(R.id.spinnerCity);
        // The address page starts on the user's city, Bangalore, with its street and the state
        // Karnataka.
        assertEquals("Bangalore 5 Palm Grove, Indiranagar|Karnataka", city.getSelectedItem() + " " + texts(edit, R.id.etStreet, R.id.etState));
        // Selecting the city at position 0 refills the state with Maharashtra, and after the save
        // the server holds city_id 1.
        city.setSelection(0);
        idle(300);
        assertEquals("Maharashtra", texts(edit, R.id.etState));
        save(edit, R.id.btnDoneAddress);
        assertEquals("1", server.user("PU1001").getAsJsonObject("address").get("city_id").getAsString());
    }

    @Test
    public void linkOpensTheAddressFormOfAUserWithoutAddress() throws Exception {
        logIn("nina@example.com", "river321");
        // Starts main with a view intent for the edit_profile/address link. The form then opens as
        // EditProfileFragment inside MainActivity_, not as a separate activity.
        MainActivity_ main = startMain(new Intent(Intent.ACTION_VIEW, Uri.parse("lequirk://edit_profile/address")));
        // Besides the fragment, the wait needs a selected city before the form is read.
        waitFor("the form", () -> content(main) instanceof EditProfileFragment && main.findViewById(R.id.spinnerCity) != null
                && ((Spinner) main.findViewById(R.id.spinnerCity)).getSelectedItem() != null);
        assertEquals(1, ((ViewPager) main.findViewById(R.id.viewPager)).getCurrentItem());
        // For a user without an address, street and pincode are empty, and the state is already
        // filled for the city the spinner starts on.
        assertEquals("||Maharashtra", texts(main, R.id.etStreet, R.id.etPincode, R.id.etState));

        ((EditText) main.findViewById(R.id.etStreet)).setText("9 Hill Road");
        ((EditText) main.findViewById(R.id.etPincode)).setText("400050");
        save(main, R.id.btnDoneAddress);
        // Compares toString, so the key order and any extra key in the saved address object both
        // matter.
        assertEquals("{\"address\":\"9 Hill Road\",\"postal_code\":\"400050\",\"city_id\":\"1\"}", server.user("PU1004").get("address").toString());
    }
}
