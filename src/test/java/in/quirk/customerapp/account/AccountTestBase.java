package in.quirk.customerapp.account;

import android.app.Activity;
import android.content.Intent;
import android.support.design.widget.NavigationView;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.robolectric.RuntimeEnvironment;

import in.quirk.customerapp.AppTest;
import in.quirk.customerapp.MainActivity_;
import in.quirk.customerapp.R;


/** Steps of the account tests: the main screen, its drawer, what a screen shows. */
abstract class AccountTestBase extends AppTest {
    static MainActivity_ main() {
        return startMain(new Intent(RuntimeEnvironment.getApplication(), MainActivity_.class));
    }

    static NavigationView nav(MainActivity_ main) {
        return main.findViewById(R.id.navigationView);
    }

    /** The texts of the views with these ids under root (a View or an Activity), joined by "|". */
    static String texts(Object root, int... ids) {
        View view = root instanceof Activity ? ((Activity) root).getWindow().getDecorView() : (View) root;
        StringBuilder texts = new StringBuilder();
        for (int i = 0; i < ids.length; i++) texts.append(i > 0 ? "|" : "").append(((TextView) view.findViewById(ids[i])).getText());
        return texts.toString();
    }

    /** The texts of the shown views under root, one a line. */
    static String shown(View root) {
        if (root.getVisibility() != View.VISIBLE) return "";
        StringBuilder texts = new StringBuilder(root instanceof TextView ? ((TextView) root).getText() + "\n" : "");
        for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) texts.append(shown(((ViewGroup) root).getChildAt(i)));
        return texts.toString();
    }

    /** The screen fails to load while offline; back online, the user taps the retry icon. */
    void retryAfterAFailure(Activity screen) {
        waitFor("the failure", () -> shown(screen.findViewById(R.id.emptyView)).contains("No Internet!"));
        backOnline();
        screen.findViewById(R.id.emptyView).findViewById(R.id.imgIcon).performClick();
    }

    /** Taps the link in a text, as LinkMovementMethod does. */
    static void tapLink(TextView view) {
        ((Spanned) view.getText()).getSpans(0, view.length(), ClickableSpan.class)[0].onClick(view);
        idle(300);
    }
}
