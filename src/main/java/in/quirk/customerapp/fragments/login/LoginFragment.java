/*
 * Shows the login screen: an email field with device-account suggestions, a password field, a
 * forgot-password action and a sign-up link that opens a web page. Tapping login runs the
 * annotation-driven Saripaar validator over the email and password fields. If validation passes,
 * the credentials go through RetrofitClient, and a reply with status "200" stores the profile in
 * UserSession, updates analytics, posts a FlagEvent on the bus and opens the landing screen.
 * Validation failures and server or network errors end in inline errors or toasts.
 * LoginFragmentBinding fills the view fields and then calls setupViews, and attemptLogin relies on
 * that order because the validator is created there.
 */
package in.quirk.customerapp.fragments.login;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.support.v4.content.ContextCompat;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.mobsandgeeks.saripaar.ValidationError;
import com.mobsandgeeks.saripaar.Validator;
import com.mobsandgeeks.saripaar.annotation.Email;
import com.mobsandgeeks.saripaar.annotation.Password;

import in.quirk.customerapp.R;
import in.quirk.customerapp.analytics.tracker.AnalyticsTracker;
import in.quirk.customerapp.annotations.LayoutRef;
import in.quirk.customerapp.bus.BusProvider;
import in.quirk.customerapp.bus.events.FlagEvent;
import in.quirk.customerapp.fragments.ConfirmEmailFragmentBase;
import in.quirk.customerapp.fragments.HomeBaseFragment;
import in.quirk.customerapp.fragments.base.BaseFragment;
import in.quirk.customerapp.fragments.base.FragmentNavigator;
import in.quirk.customerapp.models.Login;
import in.quirk.customerapp.models.Profile;
import in.quirk.customerapp.network.ApiCallback;
import in.quirk.customerapp.network.RetrofitClient;
import in.quirk.customerapp.store.UserSession;
import in.quirk.customerapp.utils.CustomAutoCompleteTextView;
import in.quirk.customerapp.utils.ImageUtils;
import in.quirk.customerapp.utils.device.DeviceInfo;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Response;

@LayoutRef(layoutName = "login")
public class LoginFragment extends BaseFragment implements Validator.ValidationListener {

    @Email CustomAutoCompleteTextView emailInput;
    /**
     * For example, a five-character password such as "abc12" fails this rule, and
     * onValidationFailed shows the message inline because the field is an EditText.
     */
    @Password(min = 6, message = "Password should not be less than 6 characters.") EditText passwordInput;
    TextView loginButton;
    TextView forgotPasswordButton;
    TextView signupMessage;
    View loginLayout;
    /**
     * Built in setupViews against this fragment, so it reads the rules from the annotated fields
     * above; those fields must hold views when validate runs.
     */
    Validator validator;

    /**
     * The result arrives through onValidationSucceeded or onValidationFailed, not as a return
     * value. validator is null until setupViews has run.
     */
    public void attemptLogin() {
        validator.validate();
    }

    public void openForgotPassword() {

        AnalyticsTracker.newEvent()
                .fromSourceClass(getFragmentClass())
                .withDestination(ConfirmEmailFragmentBase.class)
                .withEventClass(getFragmentClass())
                .send();

        // Runs after the analytics event is sent, so the event is recorded even though the screen
        // changes.
        FragmentNavigator.showConfirmEmail(getActivity(), true);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Set on every resume, so the title comes back when the user returns to this screen.
        setTitle("Login");
    }

    /**
     * Called from setupViews and again after any permission result. If the account list is empty,
     * no adapter is set and the email field shows no dropdown.
     */
    public void populateEmailSuggestions() {

        ArrayList<String> accounts = DeviceInfo.getAccountNames(true);

        if (accounts.size() > 0) {
            ArrayAdapter<String> adapter = new ArrayAdapter<>(getActivity(), R.layout.dropdown_list_item, accounts);
            adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            emailInput.setAdapter(adapter);
        }
    }

    public void setupViews() {

        // Account suggestions need GET_ACCOUNTS on Android 6.0 and above
        if (Build.VERSION.SDK_INT < 23 || ContextCompat.checkSelfPermission(getActivity(), Manifest.permission
                .GET_ACCOUNTS) == PackageManager.PERMISSION_GRANTED) {
            populateEmailSuggestions();
        }

        ImageUtils.setBackgroundSafely(loginLayout, R.drawable.bg_login_fragment, getContext());

        // The validator reports to this fragment through the two listener callbacks below, never
        // through a return value.
        validator = new Validator(this);
        validator.setValidationListener(this);

        SpannableString signupLink = new SpannableString("Here!");
        // The span covers the whole of "Here!", from 0 to its length, so any tap on the word opens
        // the page.
        signupLink.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View widget) {

                AnalyticsTracker.newEvent()
                        .fromSourceClass(getFragmentClass())
                        .withEventClass(getFragmentClass())
                        .withEventName("action")
                        .send();

                // ACTION_VIEW with an https URI hands the page to whatever app on the device
                // handles web links.
                Intent urlLinkIntent = new Intent(Intent.ACTION_VIEW);
                urlLinkIntent.setData(Uri.parse("https://www.cardshop.example/buy_card.php?utm_source=android-app&utm_medium=sign-up-page"));
                startActivity(urlLinkIntent);
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                ds.setColor(android.support.v4.content.ContextCompat.getColor(getContext(), R.color.dark_sky_blue));
                ds.setUnderlineText(true);
            }
        }, 0, signupLink.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        // expandTemplate puts signupLink in place of ^1 in signupText and keeps its span.
        // Without LinkMovementMethod the span would draw but ignore taps.
        signupMessage.setText(TextUtils.expandTemplate(getText(R.string.signupText), signupLink));
        signupMessage.setMovementMethod(LinkMovementMethod.getInstance());
    }

    @Override
    public void onValidationSucceeded() {
        // LoginFragmentBinding.onDestroyView nulls these views, so a validation callback that
        // arrives after the view is gone shows a toast instead of reading null fields.
        if (emailInput == null || passwordInput == null || emailInput.getText() == null || passwordInput.getText() == null) {
            Toast.makeText(getActivity(), "Something went wrong, please try after sometime.", Toast.LENGTH_SHORT).show();
            return;
        }

        String email = emailInput.getText().toString();
        String password = passwordInput.getText().toString();

        // The email is sent as the username field of the Login request.
        Login login = new Login();
        login.username = email;
        login.password = password;

        RetrofitClient.service
                .login(login)
                .enqueue(new ApiCallback<Profile>() {
                    @Override
                    public void handleSuccess(Call<Profile> call, Response<Profile> response) {
                        if (response.body() != null) {

                            // Status is compared as a string. Any value other than "200" takes the
                            // else branch and shows the server's message.
                            if (response.body().status.equals("200")) {

                                Toast.makeText(getActivity(), "Successfully logged in.", Toast.LENGTH_SHORT).show();

                                // The profile is stored in UserSession before the analytics
                                // updates, the FlagEvent and the navigation, so all of them run
                                // with the session already set.
                                UserSession.getInstance().setProfile(response.body());
                                AnalyticsTracker.getSession().updateProfile(response.body());
                                AnalyticsTracker.getDeviceInfo().updateUserSignedIn(response.body());
                                // getClass() gives the runtime class, which is
                                // LoginFragmentBinding when the fragment was built through its
                                // Builder.
                                BusProvider.getBus().post(new FlagEvent(getClass(), true));

                                AnalyticsTracker.newEvent()
                                        .fromSourceClass(getFragmentClass())
                                        .withDestination(HomeBaseFragment.class)
                                        .withEventClass(getFragmentClass())
                                        .send();

                                FragmentNavigator.showLandingFragment(getActivity(), false);
                            } else {
                                // For example, a non-"200" status with a null or empty message
                                // shows "Please enter valid credentials"; any other message is
                                // shown as sent.
                                String message = response.body().message;
                                Toast.makeText(getContext(),
                                        (TextUtils.isEmpty(message) ? "Please enter valid credentials" : message),
                                        Toast.LENGTH_SHORT).show();
                            }
                        }
                    }

                    @Override
                    public void handleError(int errorCode, String message) {

                        // Only these two codes get the connection message; every other code gets
                        // the generic retry toast.
                        if (errorCode == 65535 || errorCode == 65534) {
                            Toast.makeText(getActivity(), "Please check your Internet connection.", Toast.LENGTH_SHORT).show();
                        } else {
                            Toast.makeText(getActivity(), "Something went wrong, Please try again.", Toast.LENGTH_SHORT).show();
                        }
                    }
                });
    }

    @Override
    public void onValidationFailed(List<ValidationError> errors) {
        // Each failed view is handled on its own. EditText views show the message inline with
        // setError, and any other view type gets a long toast.
        for (ValidationError error : errors) {
            View view = error.getView();
            // The collated message joins the messages of every rule that failed on that view.
            String message = error.getCollatedErrorMessage(getContext());

            // Display error messages ;)
            if (view instanceof EditText) {
                ((EditText) view).setError(message);
            } else {
                Toast.makeText(getContext(), message, Toast.LENGTH_LONG).show();
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Runs for any request code and any result, with the same account lookup as in setupViews.
        populateEmailSuggestions();
    }
}
