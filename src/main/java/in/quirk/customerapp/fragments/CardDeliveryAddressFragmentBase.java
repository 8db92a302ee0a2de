/*
 * Collects a delivery address, fills a city dropdown from the server, and on valid input writes
 * the address into the shared PaymentDetails before going back. The four text fields carry
 * @NotEmpty rules, which the Saripaar Validator checks when validateForm runs. It then reports to
 * onValidationSucceeded or onValidationFailed. createValidator must run before validateForm, and
 * the view fields must be bound before either.
 */
package in.quirk.customerapp.fragments;

import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.Toast;

import com.mobsandgeeks.saripaar.ValidationError;
import com.mobsandgeeks.saripaar.Validator;
import com.mobsandgeeks.saripaar.annotation.NotEmpty;

import java.util.ArrayList;
import java.util.List;

import in.quirk.customerapp.R;
import in.quirk.customerapp.annotations.LayoutRef;
import in.quirk.customerapp.fragments.base.BaseFragment;
import in.quirk.customerapp.models.Cities;
import in.quirk.customerapp.models.PaymentDetails;
import in.quirk.customerapp.network.ApiCallback;
import in.quirk.customerapp.network.RetrofitClient;
import retrofit2.Call;
import retrofit2.Response;

@LayoutRef(layoutName = "card_delivery_address")
public class CardDeliveryAddressFragmentBase extends BaseFragment implements Validator.ValidationListener {
    /**
     * Saripaar reads these annotations from the fields; citySpinner carries none, so a form with
     * no city selected can still pass.
     */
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
    PaymentDetails paymentDetails;

    /**
     * Null until createValidator runs.
     */
    Validator validator;


    public void validateForm() {
        validator.validate();
    }

    public void createValidator() {
        validator = new Validator(this);
        validator.setValidationListener(this);
    }

    /**
     * Lists the cities of cities_api.php in the city spinner.
     */
    public void loadCities() {
        RetrofitClient.service.getCities()
                .enqueue(new ApiCallback<ArrayList<Cities>>() {
                    @Override
                    public void handleSuccess(Call<ArrayList<Cities>> call, Response<ArrayList<Cities>> response) {
                        // A null body leaves the spinner without an adapter; each Cities item is
                        // shown through its toString, as ArrayAdapter uses that for the row text.
                        if (response.body() != null) {
                            ArrayAdapter<Cities> cityAdapter = new ArrayAdapter<Cities>(getActivity(),
                                    android.R.layout.simple_spinner_item, response.body());
                            // Open dropdown rows use spinner_layout, while the closed spinner uses
                            // the platform's simple item layout.
                            cityAdapter.setDropDownViewResource(R.layout.spinner_layout);
                            citySpinner.setAdapter(cityAdapter);
                        }
                    }

                    @Override
                    public void handleError(int errorCode, String message) {
                    }
                });
    }

    @Override
    public void onResume() {
        super.onResume();
        setTitle("Address");
    }

    @Override
    public void onValidationSucceeded() {
        // The payment screen holds the same paymentDetails and shows again from the back stack.
        Cities city = (Cities) citySpinner.getSelectedItem();
        // The Editables are joined by string concatenation, so building "12B" and street "Main
        // Road" give the address "12B, Main Road".
        paymentDetails.address = buildingNumberField.getText() + ", " + streetField.getText();
        paymentDetails.pincode = pincodeField.getText().toString();
        paymentDetails.state = stateField.getText().toString();
        // The city is null when the spinner has no items, for example when the city list never
        // arrived.
        paymentDetails.city = city == null ? null : city.getCityName();
        getActivity().onBackPressed();
    }

    @Override
    public void onValidationFailed(List<ValidationError> errors) {
        // Each error is shown on its own view, as an inline error on an EditText or a long toast
        // otherwise; getCollatedErrorMessage joins the messages of every rule that failed for that
        // view.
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
