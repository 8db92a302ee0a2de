/*
 * Offers two mutually exclusive payment options and an edit action that opens the delivery address
 * form with this screen's PaymentDetails. A subclass binds the views and then calls
 * setupPaymentOptions.
 */
package in.quirk.customerapp.fragments.payment;

import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.RadioButton;

import in.quirk.customerapp.annotations.LayoutRef;
import in.quirk.customerapp.fragments.base.BaseFragment;
import in.quirk.customerapp.fragments.base.FragmentNavigator;
import in.quirk.customerapp.models.PaymentDetails;

@LayoutRef(layoutName = "proceed_to_payment")
public class ProceedToPaymentFragmentBase extends BaseFragment {

    ImageView editButton;
    RadioButton payuRadioButton, razorPayRadioButton;
    PaymentDetails paymentDetails;

    public void openDeliveryAddress() {
        // Bound to the edit icon. The address form fills in this screen's paymentDetails.
        FragmentNavigator.showCardDeliveryAddress(getActivity(), paymentDetails, true);
    }

    public void setupPaymentOptions() {
        // keep the two payment options mutually exclusive
        payuRadioButton.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Checking payuRadioButton unchecks razorPayRadioButton. That button's listener
                // then fires with isChecked false and does nothing, so the pair never loops.
                if (isChecked) {
                    razorPayRadioButton.setChecked(false);
                }
            }
        });

        razorPayRadioButton.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Mirror of the rule above; unchecking a button clears nothing.
                if (isChecked) {
                    payuRadioButton.setChecked(false);
                }
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        setTitle("Payment");
    }
}
