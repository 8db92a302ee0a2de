package in.quirk.customerapp.fragments;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.Toast;

import com.mobsandgeeks.saripaar.ValidationError;
import com.mobsandgeeks.saripaar.Validator;
import com.mobsandgeeks.saripaar.annotation.NotEmpty;

import java.util.List;

import in.quirk.customerapp.annotations.LayoutRef;
import in.quirk.customerapp.fragments.base.BaseFragment;

/**
 * The four text fields must be non-empty. The city spinner is not validated.
 */
@LayoutRef(layoutName = "card_delivery_address")
public class CardDeliveryAddressFragmentBase extends BaseFragment implements Validator.ValidationListener {
    @NotEmpty
    EditText buildingNumberField;
    @NotEmpty
    EditText streetField;
    @NotEmpty
    EditText pincodeField;
    @NotEmpty
    EditText stateField;
    Spinner citySpinner;
    Button doneButton;

    Validator validator;


    public void validateForm() {
        validator.validate();
    }

    /**
     * validateForm depends on this having run first, because validator stays null until then.
     */
    public void createValidator() {
        validator = new Validator(this);
        validator.setValidationListener(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        setTitle("Address");
    }

    @Override
    public void onValidationSucceeded() {
    }

    @Override
    public void onValidationFailed(List<ValidationError> errors) {
        // A failing EditText shows its error inline. Any other view reports its error through a
        // long toast.
        for (ValidationError error : errors) {
            View view = error.getView();
            String message = error.getCollatedErrorMessage(getContext());

            // Display error messages
            if (view instanceof EditText) {
                ((EditText) view).setError(message);
            } else {
                Toast.makeText(getContext(), message, Toast.LENGTH_LONG).show();
            }
        }
    }
}
