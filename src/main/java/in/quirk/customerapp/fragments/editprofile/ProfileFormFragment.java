/*
 * Shows and saves the user's basic profile. initViews sets up validation, makes date of birth,
 * first and last name and email read-only, and fills the form from the profile field when one is
 * set. A date picker writes into a shared Calendar and shows the result as dd/MM/yyyy. When
 * validation passes after submit, saveProfile sends the form values plus occupation, marital
 * status and age from the profile field, and on a 200 status stores an updated copy in the session
 * and posts an EmptyEvent on the bus.
 */
package in.quirk.customerapp.fragments.editprofile;

import android.app.DatePickerDialog;
import android.support.design.widget.TextInputEditText;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Toast;

import com.mobsandgeeks.saripaar.ValidationError;
import com.mobsandgeeks.saripaar.Validator;
import com.mobsandgeeks.saripaar.annotation.Email;
import com.mobsandgeeks.saripaar.annotation.NotEmpty;

import in.quirk.customerapp.R;
import in.quirk.customerapp.analytics.tracker.AnalyticsTracker;
import in.quirk.customerapp.annotations.LayoutRef;
import in.quirk.customerapp.fragments.base.BaseFragment;
import in.quirk.customerapp.bus.BusProvider;
import in.quirk.customerapp.bus.events.EmptyEvent;
import in.quirk.customerapp.network.ApiCallback;
import in.quirk.customerapp.network.RetrofitClient;
import in.quirk.customerapp.models.Profile;
import in.quirk.customerapp.models.UpdateProfileResponse;
import in.quirk.customerapp.store.GsonProvider;
import in.quirk.customerapp.store.UserSession;
import in.quirk.customerapp.utils.ImageUtils;
import in.quirk.customerapp.utils.ViewUtils;
import in.quirk.customerapp.widgets.EmptyView;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;

import retrofit2.Call;
import retrofit2.Response;

@LayoutRef(layoutName = "editprofile_profile")
public class ProfileFormFragment extends BaseFragment implements Validator.ValidationListener {

    /**
     * saveProfile reads occupation, marital_status and age from this field, so it must be non-null
     * by the time the form is saved.
     */
    Profile profile;

    Validator validator;

    ImageView profileImageView, calendarIcon;

    /**
     * Each must be non-empty on submit; three of them are read-only, so their text comes only from
     * populateForm or the date picker.
     */
    @NotEmpty
    TextInputEditText firstNameField, lastNameField, dobField, phoneField;

    /**
     * Must be a valid email address on submit.
     */
    @Email
    TextInputEditText emailField;

    Button saveButton;

    RadioGroup genderGroup;

    RadioButton maleButton, femaleButton;

    EmptyView emptyView;

    View contentView;

    /**
     * Starts at the current date and keeps the last picked date, which the picker opens on next
     * time.
     */
    Calendar calendar = Calendar.getInstance();

    DatePickerDialog.OnDateSetListener dateSetListener = new DatePickerDialog.OnDateSetListener() {
        @Override
        public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
            // Month is zero-based in both DatePicker and Calendar, so it is copied as is.
            calendar.set(Calendar.YEAR, year);
            calendar.set(Calendar.MONTH, month);
            calendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);
            updateDobField();
        }
    };

    public void submit() {
        validator.validate();
    }

    public void initViews() {

        validator = new Validator(this);
        validator.setValidationListener(this);

        // Read-only fields still accept setText, so populateForm and the date picker can fill
        // them.
        disableEditing(dobField);
        disableEditing(firstNameField);
        disableEditing(lastNameField);
        disableEditing(emailField);

        if (profile != null) {
            populateForm();
        }
    }

    public void showDatePicker() {
        // Opens on the calendar's date, so after picking 5 March 1990 it reopens on that day.
        new DatePickerDialog(getContext(), dateSetListener,
                calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH)).show();

    }

    private void updateDobField() {

        // Example: 5 March 1990 is shown as 05/03/1990.
        SimpleDateFormat dateFormat = new SimpleDateFormat("dd/MM/yyyy");
        dobField.setText(dateFormat.format(calendar.getTime()));
    }

    public void populateForm() {

        // A null saveButton means the views are not bound; fields are filled only when
        // ViewUtils.showDataOrEmpty, given the profile, returns true.
        if (saveButton != null && ViewUtils.showDataOrEmpty(contentView, emptyView, profile)) {
            ImageUtils.loadImage(profileImageView, profile.profileImage);
            firstNameField.setText(profile.firstName);
            lastNameField.setText(profile.lastName);
            // A null dob leaves whatever the field already shows.
            if (profile.dob != null) {
                dobField.setText(String.valueOf(profile.dob));
            }
            phoneField.setText(profile.phone);
            emailField.setText(profile.email);

            // Gender 1 checks the male button; any other value, 0 included, checks the female one.
            genderGroup.check(profile.gender == 1 ? R.id.rButtonMale : R.id.rButtonFemale);

        }
    }

    private void disableEditing(TextInputEditText editText) {
        editText.setFocusable(false);
        editText.setCursorVisible(false);
        editText.setKeyListener(null);
    }

    @Override
    public void onValidationSucceeded() {
        // An analytics event with this fragment's class as both source and destination is sent
        // before saving.
        AnalyticsTracker.newEvent()
                .fromSourceClass(getFragmentClass())
                .withDestination(getFragmentClass())
                .send();
        saveProfile();
    }

    @Override
    public void onValidationFailed(List<ValidationError> list) {

        for (ValidationError error : list) {
            // Each failing view gets its own message: an EditText shows it inline, and any other
            // view gets a long toast.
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

    public void saveProfile() {

        // A copy of the session profile with the form's fields set on it. The session copy is
        // replaced with it only when the response status is 200.
        final Profile profile = GsonProvider.getGson().fromJson(GsonProvider.getGson().toJson(UserSession.getInstance().getProfile()), Profile.class);
        String publicUserId = String.valueOf(UserSession.getInstance().getProfile().public_user_id);
        String firstName = String.valueOf(firstNameField.getText());
        String lastName = String.valueOf(lastNameField.getText());
        String email = String.valueOf(emailField.getText());
        String phone = String.valueOf(phoneField.getText());
        String dob = String.valueOf(dobField.getText());
        // "1" when male is checked, otherwise "0", including when neither button is checked.
        String gender = maleButton.isChecked() ? "1" : "0";
        // These three are not on the form; they pass through unchanged from the profile field.
        String occupation = this.profile.occupation;
        String maritalStatus = this.profile.marital_status;
        String age = this.profile.age;


        // buildProfileBody takes age before occupation, unlike the order of the locals above; each
        // value goes under its own key.
        HashMap<String, String> body = RequestBodies.buildProfileBody(publicUserId, firstName, lastName, email, phone, dob, age, occupation, maritalStatus, gender);
        // Only the local copy is changed; the profile field and the session keep their values
        // until a 200 response.
        profile.public_user_id = publicUserId;
        profile.firstName = firstName;
        profile.lastName = lastName;
        profile.email = email;
        profile.phone = phone;
        profile.dob = dob;
        profile.gender = gender == "1" ? 1 : 0;
        profile.occupation = occupation;
        profile.marital_status = maritalStatus;
        profile.age = age;

        RetrofitClient.service.updateBasicProfile(body)
                .enqueue(new ApiCallback<UpdateProfileResponse>() {
                    @Override
                    public void handleSuccess(Call<UpdateProfileResponse> call, Response<UpdateProfileResponse> response) {
                        if (response.body() != null) {
                            // Status 200 replaces the session profile and posts an EmptyEvent; any
                            // other status, or a null body, leaves the session as it was.
                            if (response.body().status == 200) {
                                Toast.makeText(getContext(), "Data updated Successfully", Toast.LENGTH_SHORT).show();
                                UserSession.getInstance().setProfile(profile);
                                BusProvider.getBus().post(new EmptyEvent());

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
}
