/*
 * Tests of logging in and resetting a password from the main screen, using the AccountTestBase
 * helpers. login fills both fields, taps the login view and idles, while error reads a field's
 * validation error. forgotPasswordForm reaches the reset form through the drawer's profile item,
 * which shows login while logged out, and then the forgot-password link. Results are checked
 * through the content fragment, toasts, the drawer header and the server's stored user.
 */
package in.quirk.customerapp.account;

import android.content.Intent;
import android.widget.EditText;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import in.quirk.customerapp.MainActivity_;
import in.quirk.customerapp.R;
import in.quirk.customerapp.fragments.AboutUsFragment;
import in.quirk.customerapp.fragments.ConfirmEmailFragment;
import in.quirk.customerapp.fragments.HomeFragment;
import in.quirk.customerapp.fragments.login.LoginFragment;
import in.quirk.customerapp.store.UserSession;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

public class LoginTest extends AccountTestBase {

    /**
     * Idles 300 ms after the tap so a screen change can take place before the caller checks.
     */
    private static void login(MainActivity_ main, String email, String password) {
        ((EditText) main.findViewById(R.id.etAutoCompleteEmail)).setText(email);
        ((EditText) main.findViewById(R.id.etPassword)).setText(password);
        main.findViewById(R.id.tvLogin).performClick();
        idle(300);
    }

    private static String error(MainActivity_ main, int field) {
        // String.valueOf turns a missing error into the text "null", so a field without an error
        // never equals an expected message.
        return String.valueOf(((EditText) main.findViewById(field)).getError());
    }

    /** The forgot-password form, reached from the login screen of the drawer's profile item. */
    private static MainActivity_ forgotPasswordForm() {
        MainActivity_ main = main();
        drawer(main, R.id.profile);
        main.findViewById(R.id.tvForgotPassword).performClick();
        idle(300);
        return main;
    }

    @Test
    public void loginFromDrawerHeaderGoesHomeWithNameAndSavings() {
        MainActivity_ main = main();
        nav(main).getHeaderView(0).findViewById(R.id.viewPreSignIn).performClick();
        idle(300);
        assertTrue(content(main) instanceof LoginFragment);

        // Both checks run before any request: an address without a dot after the @ is invalid, and
        // five characters is under the six-character minimum.
        login(main, "asha@example", "12345");
        assertEquals("Invalid email|Password should not be less than 6 characters.", error(main, R.id.etAutoCompleteEmail) + "|" + error(main, R.id.etPassword));
        // A correct login returns home with a toast, and the header shows the user's name and
        // savings.
        login(main, "asha@example.com", "secret123");
        waitFor("the login", () -> content(main) instanceof HomeFragment);
        assertEquals("Successfully logged in.", ShadowToast.getTextOfLatestToast());
        assertEquals("Asha Rao|Total savings: Rs. 1050", texts(nav(main).getHeaderView(0), R.id.tvUserName, R.id.tvTotalSavings));
    }

    @Test
    public void wrongLoginOfflineAndSignUpLink() {
        MainActivity_ main = main();
        drawer(main, R.id.profile);
        assertTrue(content(main) instanceof LoginFragment);

        // A wrong password gives the server's refusal toast. Offline, the login shows the
        // connection toast, and the user stays logged out on the login screen.
        login(main, "asha@example.com", "secret124");
        waitFor("the answer", () -> "Invalid e-mail or password.".equals(ShadowToast.getTextOfLatestToast()));
        offline();
        login(main, "asha@example.com", "secret123");
        waitFor("the failure", () -> "Please check your Internet connection.".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(UserSession.getInstance().isLoggedIn());
        assertTrue(content(main) instanceof LoginFragment);

        // Tapping the sign-up link opens the card purchase page in a view intent.
        tapLink(main.findViewById(R.id.tvSignupMessage));
        Intent signUp = nextStarted();
        assertTrue(Intent.ACTION_VIEW.equals(signUp.getAction()) && signUp.getDataString().contains("buy_card.php"));
    }

    @Test
    public void forgotPasswordChecksTheAddressAndReturnsToLogin() {
        MainActivity_ main = forgotPasswordForm();
        assertTrue(content(main) instanceof ConfirmEmailFragment);
        EditText email = main.findViewById(R.id.etConfirmEmail);

        // An incomplete address is rejected on the spot with a field error, with no request made.
        email.setText("ravi@");
        main.findViewById(R.id.btnResetPassword).performClick();
        assertEquals("Invalid email", error(main, R.id.etConfirmEmail));
        // An unknown address gets the generic error toast, and the form stays.
        email.setText("nobody@example.com");
        main.findViewById(R.id.btnResetPassword).performClick();
        waitFor("the refusal", () -> "Something went wrong. Please try again".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(content(main) instanceof ConfirmEmailFragment);

        // A known address returns to login with a toast, and the server marks that user's reset as
        // requested.
        email.setText("ravi@example.com");
        main.findViewById(R.id.btnResetPassword).performClick();
        waitFor("the reset", () -> content(main) instanceof LoginFragment);
        assertEquals("Please check your e-mail for a link to reset your password.", ShadowToast.getTextOfLatestToast());
        assertTrue(server.user("PU1002").get("password_reset_requested").getAsBoolean());
    }

    @Test
    public void resetAnswerAfterLeavingTheFormKeepsTheNewScreen() {
        MainActivity_ main = forgotPasswordForm();
        ((EditText) main.findViewById(R.id.etConfirmEmail)).setText("ravi@example.com");
        main.findViewById(R.id.btnResetPassword).performClick();
        // Leaves for About Us before the reset answer arrives; the answer must not pull the user
        // back to the login screen.
        drawer(main, R.id.aboutus);
        waitFor("the reset", () -> server.user("PU1002").get("password_reset_requested").getAsBoolean());
        idle(300);
        assertTrue(content(main) instanceof AboutUsFragment);
    }
}
