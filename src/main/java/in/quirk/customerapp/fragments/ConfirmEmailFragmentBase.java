/*
 * Asks for an email address, checks that it is present and well formed, and posts it to the
 * password-reset endpoint. On success it shows a toast and sends the user to the login screen; on
 * error it shows a retry toast. Both callbacks return early once the fragment is detached.
 * createValidator also sets the layout background and must run before validateForm.
 */
package in.quirk.customerapp.fragments;

import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.mobsandgeeks.saripaar.ValidationError;
import com.mobsandgeeks.saripaar.Validator;
import com.mobsandgeeks.saripaar.annotation.Email;
import com.mobsandgeeks.saripaar.annotation.NotEmpty;

import in.quirk.customerapp.R;
import in.quirk.customerapp.annotations.LayoutRef;
import in.quirk.customerapp.fragments.base.BaseFragment;
import in.quirk.customerapp.fragments.base.FragmentNavigator;
import in.quirk.customerapp.network.ApiCallback;
import in.quirk.customerapp.network.RetrofitClient;
import in.quirk.customerapp.models.UpdateProfileResponse;
import in.quirk.customerapp.utils.ImageUtils;

import java.util.HashMap;
import java.util.List;

import retrofit2.Call;
import retrofit2.Response;

@LayoutRef(layoutName = "confirm_email_to_change_password")
public class ConfirmEmailFragmentBase extends BaseFragment implements Validator.ValidationListener {
    @Email
    @NotEmpty
    EditText emailField;

    View resetButton;

    View changePasswordLayout;

    /**
     * Null until createValidator runs.
     */
    Validator validator;


    public void validateForm() {
        validator.validate();
    }

    public void createValidator() {
        // The background is set here because createValidator runs once the layout reference has
        // been bound.
        ImageUtils.setBackgroundSafely(changePasswordLayout, R.drawable.bg_confirm_email, getContext());
        validator = new Validator(this);
        validator.setValidationListener(this);
    }

    @Override
    public void onValidationSucceeded() {
        HashMap<String, String> requestParams = new HashMap<>();
        // String.valueOf turns the Editable into plain text; the request body is a map with the
        // single key "email".
        requestParams.put("email", String.valueOf(emailField.getText()));

        RetrofitClient.service.resetPassword(requestParams).enqueue(new ApiCallback<UpdateProfileResponse>() {
            @Override
            public void handleSuccess(Call<UpdateProfileResponse> call, Response<UpdateProfileResponse> response) {
                // A form the user has left shows nothing and moves no screen.
                if (!isAdded()) return;
                Toast.makeText(ConfirmEmailFragmentBase.this.getContext(), "Please check your e-mail for a link to reset your password.", Toast.LENGTH_SHORT).show();
                FragmentNavigator.showLogin(ConfirmEmailFragmentBase.this.getActivity(), false);
            }

            @Override
            public void handleError(int code, String message) {
                // Same attachment check as on success, so no toast is built from a context that is
                // gone.
                if (!isAdded()) return;
                Toast.makeText(ConfirmEmailFragmentBase.this.getContext(), "Something went wrong. Please try again", Toast.LENGTH_SHORT).show();
            }
        });
    }

    @Override
    public void onValidationFailed(List<ValidationError> errors) {
        // Each error is shown on its own view, as an inline error on the EditText or a long toast
        // for any other view.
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
