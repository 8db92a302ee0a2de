/*
 * Edits the user's postal address: street and pincode are typed, the city is picked from a spinner
 * filled by a server request, and the state field only mirrors the picked city's state. initViews
 * needs the view fields to be bound first; it starts the city load, attaches the spinner listener
 * and fills the saved street and pincode. When the city list arrives, the adapter is set and the
 * saved address's city is selected. Submit runs annotation validation, and only on success is the
 * address sent, using the ids of selectedCity rather than any shown text.
 */
package in.quirk.customerapp.fragments.editprofile;

import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.Toast;

import com.mobsandgeeks.saripaar.ValidationError;
import com.mobsandgeeks.saripaar.Validator;
import com.mobsandgeeks.saripaar.annotation.NotEmpty;

import in.quirk.customerapp.R;
import in.quirk.customerapp.analytics.tracker.AnalyticsTracker;
import in.quirk.customerapp.annotations.LayoutRef;
import in.quirk.customerapp.fragments.base.BaseFragment;
import in.quirk.customerapp.network.ApiCallback;
import in.quirk.customerapp.network.RetrofitClient;
import in.quirk.customerapp.models.Address;
import in.quirk.customerapp.models.Cities;
import in.quirk.customerapp.models.PaymentDetails;
import in.quirk.customerapp.models.UpdateProfileResponse;
import in.quirk.customerapp.store.UserSession;
import in.quirk.customerapp.utils.ViewUtils;
import in.quirk.customerapp.widgets.EmptyView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import retrofit2.Call;
import retrofit2.Response;

@LayoutRef(layoutName = "editprofile_address")
public class AddressFormFragment extends BaseFragment implements Validator.ValidationListener {
    PaymentDetails paymentDetails;
    /**
     * Saved address used to prefill the form; when null, initViews and selectCityInSpinner skip
     * all prefilling and the form starts blank.
     */
    Address address;
    /**
     * Set only by a successful city load and stays null until then; the adapter is built on this
     * same list.
     */
    ArrayList<Cities> cities;
    ArrayAdapter<Cities> cityAdapter;
    /**
     * The city the spinner last reported; submitAddress reads its id and state_id, not the text in
     * stateField.
     */
    Cities selectedCity;
    Validator validator;

    /**
     * Each of the three must hold non-empty text on submit; stateField is filled by code, not by
     * typing.
     */
    @NotEmpty
    EditText streetField, pincodeField, stateField;

    Spinner citySpinner;

    Button doneButton;

    EmptyView emptyView;

    View contentView;

    /**
     * The outcome arrives through onValidationSucceeded or onValidationFailed; nothing is sent
     * from here directly.
     */
    public void submit() {
        validator.validate();
    }

    public void initViews() {
        validator = new Validator(this);
        validator.setValidationListener(this);

        // The request is asynchronous, so the listener below is attached before any adapter
        // exists; selections are only reported once loadCities has set the adapter.
        loadCities();

        // Picking a city, the first one included, updates selectedCity and the state field.
        citySpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view,
                                       int position, long id) {
                citySpinner.setSelection(position);
                // getItem reads the current adapter, which is set whenever the spinner has items
                // to report.
                selectedCity = cityAdapter.getItem(position);
                stateField.setText(String.valueOf(selectedCity.state_title));

            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });

        if (address != null) {
            fillAddress();
        }

        // Done after prefilling, so the state field shows text but cannot be typed into; its value
        // comes only from the chosen city or the saved address.
        disableEditing(stateField);
    }

    public void fillAddress() {

        // A null doneButton means the views are not bound. Street and pincode are filled only when
        // ViewUtils.showDataOrEmpty, given the address, returns true.
        if (doneButton != null && ViewUtils.showDataOrEmpty(contentView, emptyView, address)) {
            streetField.setText(address.address);
            pincodeField.setText(address.postal_code);
        }
    }

    /**
     * Runs after the city list loads, because it needs the adapter to find a position.
     * selectedCity is not set here; it changes only through the spinner listener.
     */
    public void selectCityInSpinner() {
        // No saved address to match against
        if (address == null) {
            return;
        }
        if (cities != null) {
            for (Cities city : cities) {
                // Needs address.city and its id to be non-null; ids are compared with equals and
                // the first match ends the loop.
                if (address.city.id.equals(city.id)) {
                    citySpinner.setSelection(cityAdapter.getPosition(city));
                    break;
                }
            }
        }
        // Set from the saved address even when no city matched or the list is null.
        stateField.setText(address.state.title);
    }

    public void loadCities() {

        // On success the adapter is built from the response list. A null body leaves the spinner
        // without an adapter and selectedCity null, which blocks submitAddress.
        RetrofitClient.service.getCities()
                .enqueue(new ApiCallback<ArrayList<Cities>>() {
                    @Override
                    public void handleSuccess(Call<ArrayList<Cities>> call, Response<ArrayList<Cities>> response) {

                        if (response.body() != null) {
                            cities = response.body();
                            cityAdapter = new ArrayAdapter<Cities>(getActivity(),
                                    android.R.layout.simple_spinner_item, cities);

                            cityAdapter.setDropDownViewResource(R.layout.spinner_layout);

                            citySpinner.setAdapter(cityAdapter);
                            // Called only after setAdapter, since getPosition in it reads the
                            // adapter.
                            selectCityInSpinner();
                        }
                    }

                    @Override
                    public void handleError(int errorCode, String message) {
                        Toast.makeText(getContext(), "Sorry we cannot reach the server!", Toast.LENGTH_SHORT).show();
                    }
                });
    }

    public void submitAddress() {

        // Without a loaded city list no city is selected, so there is nothing to send.
        if (selectedCity == null) {
            Toast.makeText(getContext(), "Sorry we cannot reach the server!", Toast.LENGTH_SHORT).show();
            return;
        }
        // Assumes the session holds a profile; the user id comes from there, not from the form.
        String publicUserId = String.valueOf(UserSession.getInstance().getProfile().public_user_id);
        String address = String.valueOf(streetField.getText());
        String postalCode = String.valueOf(pincodeField.getText());
        // Both ids come from the same selected city, so the state sent always belongs to the city
        // sent, whatever stateField shows.
        String city = String.valueOf(selectedCity.id);
        String state = String.valueOf(selectedCity.state_id);


        HashMap<String, String> body = RequestBodies.buildAddressBody(address, postalCode, city, state, publicUserId);

        RetrofitClient.service.updateAddress(body)
                .enqueue(new ApiCallback<UpdateProfileResponse>() {
                    @Override
                    public void handleSuccess(Call<UpdateProfileResponse> call, Response<UpdateProfileResponse> response) {
                        // A null body shows nothing; only a body status of 200 counts as success,
                        // and the form is left as it is either way.
                        if (response.body() != null) {
                            if (response.body().status == 200) {
                                Toast.makeText(getContext(), "Data updated Successfully", Toast.LENGTH_SHORT).show();
                            } else {
                                Toast.makeText(getContext(), "Error updating data", Toast.LENGTH_SHORT).show();
                            }
                        }
                    }

                    @Override
                    public void handleError(int errorCode, String message) {
                        Toast.makeText(getContext(), "Sorry we cannot reach the server!", Toast.LENGTH_SHORT).show();
                    }
                });
    }

    @Override
    public void onValidationSucceeded() {
        // An analytics event with this fragment's class as both source and destination is sent
        // before the request.
        AnalyticsTracker.newEvent()
                .fromSourceClass(getFragmentClass())
                .withDestination(getFragmentClass())
                .send();
        submitAddress();
    }

    @Override
    public void onValidationFailed(List<ValidationError> list) {
        // Each failing view gets its own message: an EditText shows it inline, and any other view
        // gets a long toast.
        for (ValidationError error : list) {
            View view = error.getView();
            String message = error.getCollatedErrorMessage(getContext());

            // Display error messages ;)
            if (view instanceof EditText) {
                ((EditText) view).setError(message);
            } else {
                Toast.makeText(getContext(), message, Toast.LENGTH_LONG).show();
            }
        }
    }

    /**
     * Without focus and a key listener the field cannot be typed into, while setText still works.
     */
    private void disableEditing(EditText editText) {
        editText.setFocusable(false);
        editText.setCursorVisible(false);
        editText.setKeyListener(null);
    }
}
