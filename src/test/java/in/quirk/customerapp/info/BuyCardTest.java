/*
 * Starts BuyCardActivity_ with a PaymentDetails extra holding the buyer's name, email and phone.
 * It walks the fragments shown in layoutContent: buy card, cart, payment and card delivery
 * address. The helpers read or tap a view of the activity, and click idles 300 ms so that a
 * fragment change lands before the next check. The tests check required-field errors, plan and
 * add-on prices, cart totals, the single choice of payment gateway, and the address that reaches
 * the payment fragment's arguments.
 */
package in.quirk.customerapp.info;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import in.quirk.customerapp.AppTest;
import in.quirk.customerapp.R;
import in.quirk.customerapp.activities.BuyCardActivity_;
import in.quirk.customerapp.fragments.CardDeliveryAddressFragment;
import in.quirk.customerapp.fragments.payment.BuyCardFragment;
import in.quirk.customerapp.fragments.payment.CartFragment;
import in.quirk.customerapp.fragments.payment.ProceedToPaymentFragment;
import in.quirk.customerapp.models.PaymentDetails;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** Jobs 26-27: BuyCardActivity_ started by an explicit intent with a paymentDetails extra. */
public class BuyCardTest extends AppTest {
    private BuyCardActivity_ activity;

    @Before
    public void startBuyCard() {
        PaymentDetails details = new PaymentDetails();
        details.firstname = "Asha";
        details.lastname = "Rao";
        details.email = "asha@example.com";
        details.phone = "9800000001";
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), BuyCardActivity_.class).putExtra("paymentDetails", details);
        // setup brings the activity to resumed, and the idle lets its first fragment show.
        activity = Robolectric.buildActivity(BuyCardActivity_.class, intent).setup().get();
        idle(300);
    }

    private Fragment content() {
        return activity.getSupportFragmentManager().findFragmentById(R.id.layoutContent);
    }

    private String text(int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private EditText field(int id) {
        return activity.findViewById(id);
    }

    private void click(int id) {
        activity.findViewById(id).performClick();
        idle(300);
    }

    private int visibility(int id) {
        return activity.findViewById(id).getVisibility();
    }

    @Test
    public void yearCardWithAddOnGoesThroughCartToPayment() {
        assertTrue(content() instanceof BuyCardFragment);
        assertEquals("Buy Card", text(R.id.tvTitle));
        assertEquals(View.VISIBLE, visibility(R.id.containerAddOn));
        // Checking the add-on shows the fields for its holder.
        click(R.id.checkBoxAddOn);
        assertEquals(View.VISIBLE, visibility(R.id.etFirstName));
        // Buy Now with the add-on fields empty stays on BuyCardFragment and sets the required
        // error on all four fields.
        click(R.id.btnBuyNow);
        assertTrue(content() instanceof BuyCardFragment);
        for (int id : new int[]{R.id.etFirstName, R.id.etLastName, R.id.etPhone, R.id.etEmail}) {
            assertEquals("This field is required", field(id).getError());
        }
        field(R.id.etFirstName).setText("Ravi");
        field(R.id.etLastName).setText("Rao");
        field(R.id.etPhone).setText("9800000002");
        field(R.id.etEmail).setText("ravi@example.com");
        click(R.id.btnBuyNow);

        assertTrue(content() instanceof CartFragment);
        // The cart takes the buyer's name from the extra and the add-on holder's name from the
        // form.
        assertEquals("Asha Rao", text(R.id.tvUserName));
        assertEquals("1 Year Card", text(R.id.tvValidity));
        assertEquals("₹2999", text(R.id.tvAmount));
        assertEquals("Ravi Rao", text(R.id.tvAddOnUserName));
        assertEquals("₹499", text(R.id.tvAddOnAmount));
        // The total is 2999 + 499 = 3498, shown without the ₹ sign.
        assertEquals("3498", text(R.id.tvTotalAmount));

        click(R.id.btCheckout);
        assertTrue(content() instanceof ProceedToPaymentFragment);
        assertEquals("Payment", text(R.id.tvTitle));
        CompoundButton payu = activity.findViewById(R.id.rButtonPayu), razorpay = activity.findViewById(R.id.rButtonRazorPay);
        payu.performClick();
        assertTrue(payu.isChecked());
        // The two gateway buttons exclude each other, so checking Razorpay unchecks PayU.
        razorpay.performClick();
        assertTrue(razorpay.isChecked());
        assertFalse(payu.isChecked());
    }

    @Test
    public void sixMonthPlanHidesAndLeavesOutTheAddOn() {
        click(R.id.checkBoxAddOn);
        // The add-on is checked first, then the 6 month plan hides it. The cart still leaves it
        // out, so the total equals the plan price of 1999.
        click(R.id.rb6Month);
        assertEquals(View.GONE, visibility(R.id.containerAddOn));
        click(R.id.btnBuyNow);
        assertTrue(content() instanceof CartFragment);
        assertEquals("6 Months Card", text(R.id.tvValidity));
        assertEquals("₹1999", text(R.id.tvAmount));
        assertEquals(View.GONE, visibility(R.id.cardAddOn));
        assertEquals("1999", text(R.id.tvTotalAmount));
    }

    @Test
    public void editIconOpensDeliveryAddressWhoseValidFormFillsThePayment() {
        // Buy Now without the add-on and then Checkout reach the payment fragment, whose edit icon
        // opens the address form.
        click(R.id.btnBuyNow);
        click(R.id.btCheckout);
        click(R.id.ivEdit);
        assertTrue(content() instanceof CardDeliveryAddressFragment);
        assertEquals("Address", text(R.id.tvTitle));
        click(R.id.btnDoneAddress);
        for (int id : new int[]{R.id.etBuildingNo, R.id.etStreet, R.id.etPincode, R.id.etState}) {
            assertEquals("This field is required", field(id).getError());
        }
        field(R.id.etBuildingNo).setText("12A");
        field(R.id.etStreet).setText("Hill Road");
        field(R.id.etState).setText("Maharashtra");
        click(R.id.btnDoneAddress);
        // Filled fields lose their error; only the pincode keeps one, and the form stays open.
        assertNull(field(R.id.etStreet).getError());
        assertEquals("This field is required", field(R.id.etPincode).getError());
        assertTrue(content() instanceof CardDeliveryAddressFragment);

        Spinner city = activity.findViewById(R.id.spinnerCity);
        // The city list fills later, so the test waits for its two items before selecting one.
        waitFor("the cities", () -> city.getCount() == 2);
        assertEquals("Mumbai Bangalore", city.getItemAtPosition(0) + " " + city.getItemAtPosition(1));
        city.setSelection(1);
        field(R.id.etPincode).setText("560038");
        click(R.id.btnDoneAddress);
        assertTrue(content() instanceof ProceedToPaymentFragment);
        PaymentDetails details = content().getArguments().getParcelable("paymentDetails");
        // The address joins building and street with a comma and a space, giving 12A, Hill Road.
        // The first name still comes from the extra given at start.
        assertEquals("12A, Hill Road 560038 Maharashtra Bangalore Asha", details.address + " " + details.pincode + " " + details.state + " " + details.city + " " + details.firstname);
    }
}
