/*
 * Shows the cart summary for a PaymentDetails and moves on to payment. populateSummary fills the
 * texts and writes the plan and add-on amounts back into paymentDetails. checkout repeats that,
 * copies the displayed texts into paymentDetails and opens the payment screen with the same
 * object. A subclass must bind the view fields and set paymentDetails first.
 */
package in.quirk.customerapp.fragments.payment;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import in.quirk.customerapp.annotations.LayoutRef;
import in.quirk.customerapp.fragments.base.BaseFragment;
import in.quirk.customerapp.fragments.base.FragmentNavigator;
import in.quirk.customerapp.models.PaymentDetails;

@LayoutRef(layoutName = "cart")
public class CartFragmentBase extends BaseFragment {

    View addOnCardContainer;
    TextView userNameText, validityText, deliveryDateText;
    TextView addOnUserNameText, addOnValidityText, addOnDeliveryDateText;
    TextView amountText, addOnAmountText, totalAmountText;
    EditText promoCodeField;
    PaymentDetails paymentDetails;

    void checkout() {
        // Refreshes the texts first, since captureAmounts copies whatever they show.
        populateSummary();
        captureAmounts();
        FragmentNavigator.showProceedToPayment(getActivity(), paymentDetails, true);
    }

    void populateSummary() {
        // With no paymentDetails nothing is shown or written.
        if (paymentDetails != null) {
            userNameText.setText(paymentDetails.firstname + " " + paymentDetails.lastname);
            // plan true means the yearly plan, as set by the buy form.
            validityText.setText(paymentDetails.plan ? "1 Year Card" : "6 Months Card");
            amountText.setText(paymentDetails.plan ? "₹2999" : "₹1999");
            if (paymentDetails.addOnCard) {
                addOnUserNameText.setText(paymentDetails.addOnFirstName + " " + paymentDetails.addOnLastName);
                addOnValidityText.setText(paymentDetails.plan ? "1 Year Card" : "6 Months Card");
                addOnAmountText.setText("₹499");
            } else {
                addOnCardContainer.setVisibility(View.GONE);
            }

            // The whole-number amounts that getTotalAmount adds.
            paymentDetails.amount = paymentDetails.plan ? "2999" : "1999";
            // For example, a six-month plan without the add-on stores amount "1999" and
            // addOnAmount "0".
            paymentDetails.addOnAmount = paymentDetails.addOnCard ? "499" : "0";
            totalAmountText.setText(String.valueOf(paymentDetails.getTotalAmount()));
        }
    }

    private void captureAmounts() {
        // Replaces the whole-number strings from populateSummary with the texts as they are
        // displayed on screen.
        paymentDetails.totalAmount = totalAmountText.getText().toString();
        paymentDetails.amount = amountText.getText().toString();
        paymentDetails.addOnAmount = addOnAmountText.getText().toString();
    }

    @Override
    public void onResume() {
        super.onResume();
        setTitle("Cart");
    }
}
