package in.quirk.customerapp.store;

import android.content.ContentUris;
import android.content.Intent;
import android.content.UriMatcher;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import in.quirk.customerapp.HomeActivity;
import in.quirk.customerapp.activities.BenefitBaseActivity;
import in.quirk.customerapp.activities.ProfileBaseActivity;
import in.quirk.customerapp.activities.RestaurantBaseActivity;
import in.quirk.customerapp.analytics.tracker.AnalyticsTracker;
import in.quirk.customerapp.bus.BusProvider;
import in.quirk.customerapp.bus.events.TextEvent;

import org.json.JSONObject;

public class DeepLinkRouter {
  public static final UriMatcher uriMatcher;

  static {
    // NO_MATCH makes unknown paths return -1. Codes are grouped in blocks, with a section base
    // such as 600 and its sub-screens numbered from base + 1.
    uriMatcher = new UriMatcher(UriMatcher.NO_MATCH);

    uriMatcher.addURI("lequirk.com", "home", 0);
    uriMatcher.addURI("lequirk.com", "your_card", 100);
    uriMatcher.addURI("lequirk.com", "how_to_use", 125);
    uriMatcher.addURI("lequirk.com", "get_in_touch", 150);
    uriMatcher.addURI("lequirk.com", "about_us", 175);
    uriMatcher.addURI("lequirk.com", "partners", 200);
    uriMatcher.addURI("lequirk.com", "partners/partners", 201);
    uriMatcher.addURI("lequirk.com", "partners/benefits", 203);
    uriMatcher.addURI("lequirk.com", "partners/salons", 202);
    // The # segment matches only a number, which toIntent later reads back with
    // ContentUris.parseId.
    uriMatcher.addURI("lequirk.com", "partner_details/#", 250);
    uriMatcher.addURI("lequirk.com", "benefit_details/#", 251);
    uriMatcher.addURI("lequirk.com", "faqs", 300);
    uriMatcher.addURI("lequirk.com", "lequirk_blog", 400);
    uriMatcher.addURI("lequirk.com", "share", 500);
    uriMatcher.addURI("lequirk.com", "profile", 600);
    uriMatcher.addURI("lequirk.com", "profile/transactions", 601);
    uriMatcher.addURI("lequirk.com", "profile/add_on_codes", 602);
    uriMatcher.addURI("lequirk.com", "profile/subscription", 603);
    uriMatcher.addURI("lequirk.com", "edit_profile", 700);
    uriMatcher.addURI("lequirk.com", "edit_profile/profile", 701);
    uriMatcher.addURI("lequirk.com", "edit_profile/address", 702);
    uriMatcher.addURI("lequirk.com", "edit_profile/preferences", 703);
    uriMatcher.addURI("lequirk.com", "login", 800);
    uriMatcher.addURI("lequirk.com", "login/login", 801);
    uriMatcher.addURI("lequirk.com", "forgot_password", 900);
    uriMatcher.addURI("lequirk.com", "control/logout", 1001);
  }

  public static Intent toIntent(Uri uri, boolean isExternalIntent) {
    Intent newIntent;
    String uriString = uri.toString();
    boolean shouldUseCustomSchemes = uriString.startsWith("lequirk://");
    if (shouldUseCustomSchemes) {
      int type = matchCode(uri);
      switch (type) {
        case 100:
          if (UserSession.getInstance().isLoggedIn()) {
            // The second argument is the sub-screen index, type - base - 1. For the bare section
            // code this gives -1, for example 100 - 100 - 1.
            newIntent = HomeActivity.createIntent(100, type - 100 - 1);
          } else {
            newIntent = HomeActivity.createIntent(0, -1);
          }
          break;

        case 125:
          newIntent = HomeActivity.createIntent(125, type - 125 - 1);
          break;
        case 150:
          newIntent = HomeActivity.createIntent(150, type - 150 - 1);
          break;

        case 175:
          newIntent = HomeActivity.createIntent(175, type - 175 - 1);
          break;

        case 200:
        case 201:
        case 203:
        case 202:
          // Worked example: 201 gives 0, 202 gives 1, 203 gives 2, and the bare 200 gives -1, so
          // each sub-path selects a tab index under section 200.
          newIntent = HomeActivity.createIntent(200, type - 200 - 1);
          break;

        case 250:
          int restaurantId = (int) ContentUris.parseId(uri);
          newIntent = RestaurantBaseActivity.createIntent(restaurantId, 250);
          break;

        case 251:
          int benefitId = (int) ContentUris.parseId(uri);
          newIntent = BenefitBaseActivity.createIntent(benefitId, 251);
          break;

        case 300:
          newIntent = HomeActivity.createIntent(300, type - 300 - 1);
          break;

        case 400:
          newIntent = HomeActivity.createIntent(400, type - 400 - 1);
          break;

        case 500:
          newIntent = HomeActivity.createIntent(500, type - 500 - 1);
          break;

        case 600:
        case 601:
        case 602:
        case 603:
          if (UserSession.getInstance().isLoggedIn()) {
            newIntent = HomeActivity.createIntent(600, type - 600 - 1);
          } else {
            newIntent = HomeActivity.createIntent(0, -1);
          }
          break;

        case 700:
        case 701:
        case 702:
        case 703:
          if (UserSession.getInstance().isLoggedIn()) {
            // Unlike the other sections, edit-profile codes open ProfileBaseActivity, with the
            // same type - base - 1 index.
            newIntent = ProfileBaseActivity.createIntent(700, type - 700 - 1);
          } else {
            newIntent = HomeActivity.createIntent(0, -1);
          }
          break;

        case 800:
        case 801:
        case 802:
          newIntent = HomeActivity.createIntent(800, type - 800 - 1);
          break;

        case 900:
          newIntent = HomeActivity.createIntent(900, type - 900 - 1);
          break;

        default:
          // Every code without its own case reaches this branch, including NO_MATCH. For example,
          // -1 gives createIntent(0, -2), home (0) gives createIntent(0, -1), and logout (1001)
          // gives createIntent(0, 1000).
          newIntent = HomeActivity.createIntent(0, type - 1);
          break;
      }
    } else {
      newIntent = new Intent(Intent.ACTION_VIEW, uri);
    }
    return newIntent;
  }

  public static int matchCode(Uri uri) {
    // The matcher is registered for the http host, so the custom scheme is rewritten first
    String uriString = uri.toString().replace("lequirk://", "http://lequirk.com/");
    Uri modifiedUri = Uri.parse(uriString);

    return uriMatcher.match(modifiedUri);
  }

  /**
   * Only the logout code 1001 triggers an action. Every other code is ignored.
   */
  public static void handleDeepLink(Uri uri, final JSONObject payload) {
    int type = matchCode(uri);
    switch (type) {
      case 1001:
        // Clears the stored profile first so that isLoggedIn reports false. Analytics then drop
        // the user identity.
        UserSession.getInstance().clearProfile();
        AnalyticsTracker.getSession().updateProfile(null);
        AnalyticsTracker.getDeviceInfo().updateUserSignedIn(null);
        // The TextEvent is posted through a main-looper Handler, so bus subscribers receive it on
        // the main thread even though this runs from the push service.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
          @Override
          public void run() {
            BusProvider.getBus().post(new TextEvent("Session expired, please login to continue."));
          }
        });
        break;
      default:
    }
  }
}
