/*
 * Collects the plan choice and optional add-on cardholder details, validates them and hands the
 * filled PaymentDetails to the cart screen. A subclass binds the views and then calls
 * initValidator, which creates the Saripaar validator and wires the plan and checkbox listeners;
 * those listeners only toggle visibility. A buy click goes through validateAndSubmit, and the
 * validator reports back through onValidationSucceeded or onValidationFailed. paymentDetails is
 * shared state: it arrives from outside and is written in place before navigation.
 */
package in.quirk.customerapp.fragments.payment;

import android.support.design.widget.TextInputEditText;
import android.support.v7.widget.CardView;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.mobsandgeeks.saripaar.ValidationError;
import com.mobsandgeeks.saripaar.Validator;
import com.mobsandgeeks.saripaar.annotation.NotEmpty;

import in.quirk.customerapp.annotations.LayoutRef;
import in.quirk.customerapp.fragments.base.BaseFragment;
import in.quirk.customerapp.fragments.base.FragmentNavigator;
import in.quirk.customerapp.models.PaymentDetails;
import in.quirk.customerapp.utils.GeofenceManager;

import java.util.List;

@LayoutRef(layoutName = "buy_card_2")
public class BuyCardForm extends BaseFragment implements Validator.ValidationListener {

    Validator validator;
    RadioGroup planGroup;
    RadioButton  yearlyPlanButton, sixMonthPlanButton;
    CheckBox addOnCheckBox;
    /**
     * Applies to all four add-on fields declared on the next line; the validator finds them
     * through this annotation on the fragment's fields.
     */
    @NotEmpty
    TextInputEditText addOnFirstNameField, addOnLastNameField, addOnPhoneField, addOnEmailField;

    TextView buyNowButton;
    CardView addOnContainer;
    PaymentDetails paymentDetails;

    /**
     * Must run after the view fields are bound, because setupListeners dereferences them at once;
     * validation results are reported to this fragment.
     */
    public void initValidator() {
        validator = new Validator(this);
        validator.setValidationListener(this);
        setupListeners();
    }

    @Override
    public void onResume() {
        super.onResume();
        setTitle("Buy Card");
    }

    private void setupListeners() {
        // the add-on card is only offered with the yearly plan
        planGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // Reads the six-month button rather than checkedId, so any other state, including
                // the yearly plan, shows the add-on container.
                if (sixMonthPlanButton.isChecked()) {
                    addOnContainer.setVisibility(View.GONE);
                } else {
                    addOnContainer.setVisibility(View.VISIBLE);
                }
            }
        });

        addOnCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (addOnCheckBox.isChecked()) {
                    addOnFirstNameField.setVisibility(View.VISIBLE);
                    addOnLastNameField.setVisibility(View.VISIBLE);
                    addOnPhoneField.setVisibility(View.VISIBLE);
                    addOnEmailField.setVisibility(View.VISIBLE);
                } else {
                    addOnFirstNameField.setVisibility(View.GONE);
                    addOnLastNameField.setVisibility(View.GONE);
                    addOnEmailField.setVisibility(View.GONE);
                    addOnPhoneField.setVisibility(View.GONE);
                }
            }
        });
    }

    /**
     * The outcome is delivered through onValidationSucceeded or onValidationFailed rather than
     * returned.
     */
    public void validateAndSubmit() {
        validator.validate();
        new GeofenceManager();
    }

    @Override
    public void onValidationSucceeded() {
        fillPaymentDetails();
        FragmentNavigator.showCart(getActivity(), paymentDetails, true);
    }

    @Override
    public void onValidationFailed(List<ValidationError> errors) {
        // Each failing view gets its own message: EditText views, which include the
        // TextInputEditText add-on fields, show it inline, and any other view falls back to a
        // toast.
        for (ValidationError error : errors) {
            View view = error.getView();
            String message = error.getCollatedErrorMessage(getContext());

            if (view instanceof EditText) {
                EditText editText = (EditText) view;
                editText.setError(message);
            } else {
                Toast.makeText(getContext(), message, Toast.LENGTH_LONG).show();
            }
        }
    }

    /**
     * Relies on paymentDetails having been set from the fragment arguments before validation
     * succeeds. plan is true for the yearly plan: six-month with the box ticked gives plan false
     * and addOnCard false, and the add-on name fields are not copied.
     */
    private void fillPaymentDetails() {
        paymentDetails.plan = yearlyPlanButton.isChecked();
        // The add-on is only offered with the yearly plan, even if it was ticked before.
        paymentDetails.addOnCard = paymentDetails.plan && addOnCheckBox.isChecked();
        if (paymentDetails.addOnCard) {
            paymentDetails.addOnFirstName = addOnFirstNameField.getText().toString();
            paymentDetails.addOnLastName = addOnLastNameField.getText().toString();
            paymentDetails.addOnEmail = addOnEmailField.getText().toString();
            paymentDetails.addOnPhone = addOnPhoneField.getText().toString();
        }
    }

}
