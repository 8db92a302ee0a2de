/*
 * Runs the main screen: a navigation drawer whose header and items follow the login state, a
 * content area whose fragment is chosen from deep links and drawer taps, and geofence registration
 * for partner locations. Each incoming intent goes through handleIntent, which maps a TARGET_PAGE
 * code from DeepLinkRouter to a FragmentNavigator call and checks the matching drawer item.
 * Geofences come from GeofenceManager when the last partner sync is at least three days old.
 * Monitoring starts once both that list and the Google API connection are ready, and then goes
 * through the location permission flow. An event bus listener, registered only between onStart and
 * onStop, refreshes the header or logs the user out.
 */
package in.quirk.customerapp;

import android.Manifest;
import android.app.PendingIntent;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.support.design.widget.NavigationView;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.widget.Toolbar;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.style.ClickableSpan;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.common.api.Scope;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.common.api.ResultCallback;
import com.makeramen.roundedimageview.RoundedImageView;

import in.quirk.customerapp.activities.GoogleApiActivity;
import in.quirk.customerapp.annotations.LayoutRef;
import in.quirk.customerapp.fragments.AboutUsFragmentBase;
import in.quirk.customerapp.fragments.GetInTouchFragmentBase;
import in.quirk.customerapp.fragments.GuaranteeBaseFragment;
import in.quirk.customerapp.fragments.HomeBaseFragment;
import in.quirk.customerapp.fragments.HowToUseBaseFragment;
import in.quirk.customerapp.fragments.ReferralFragment;
import in.quirk.customerapp.fragments.YourCardFragment;
import in.quirk.customerapp.fragments.base.FragmentNavigator;
import in.quirk.customerapp.fragments.faq.FaqListFragment;
import in.quirk.customerapp.fragments.login.LoginFragment;
import in.quirk.customerapp.fragments.partners.TabsFragment;
import in.quirk.customerapp.fragments.profile.ProfileFragment;
import in.quirk.customerapp.bus.BusProvider;
import in.quirk.customerapp.bus.events.DoubleEvent;
import in.quirk.customerapp.bus.events.EmptyEvent;
import in.quirk.customerapp.bus.events.FlagEvent;
import in.quirk.customerapp.bus.events.TextEvent;
import in.quirk.customerapp.analytics.tracker.AnalyticsTracker;
import in.quirk.customerapp.models.Profile;
import in.quirk.customerapp.services.GeofenceTransitionsIntentService;
import in.quirk.customerapp.store.AppPreferences;
import in.quirk.customerapp.store.DeepLinkRouter;
import in.quirk.customerapp.store.UserSession;
import in.quirk.customerapp.utils.GeofenceManager;
import in.quirk.customerapp.utils.ImageUtils;
import in.quirk.customerapp.utils.LogUtils;
import in.quirk.customerapp.utils.SettingsUtils;

import java.util.ArrayList;

/**
 * Hosts the navigation drawer and the content fragments. It routes each incoming intent to a
 * screen and starts the location permission flow that leads to geofence registration. It passes
 * itself as the result callback of that registration in onLocationPermissionGranted.
 */
@LayoutRef(layoutName = "home")
public class HomeActivity extends LocationActivity implements ResultCallback<Status> {


    /**
     * Set as the support action bar and handed to the drawer toggle; initViews expects it,
     * drawerLayout and navigationView to be set before it runs.
     */
    Toolbar toolbar;

    DrawerLayout drawerLayout;

    NavigationView navigationView;

    /**
     * Header panels for the signed-out and signed-in states; updateNavigationHeader shows one and
     * hides the other on every refresh.
     */
    private View preSignInView;
    private View postSignInView;
    /**
     * Created in setupDrawer; onBackPressed and updateHomeButton switch its drawer indicator, so
     * they rely on setupDrawer having run.
     */
    private android.support.v7.app.ActionBarDrawerToggle drawerToggle;

    public View headerLayout;
    /**
     * Anonymous Otto subscriber built once by initBusListener; the same instance is registered in
     * onStart and unregistered in onStop, so header updates and logout events reach this activity
     * only while it is started.
     */
    protected Object busListener;
    private View loginCard ;
    /**
     * Cached by setupDrawer from the drawer menu so updateNavigationHeader can toggle their
     * visibility without looking them up again.
     */
    private MenuItem logoutItem;
    private MenuItem settingsItem;
    private MenuItem chuckItem;


    TextView userName;

    TextView totalSavings;

    RoundedImageView userImage;

    /**
     * Replaced by the GeofenceManager listener and read by onApiConnected and
     * createGeofencingRequest, so registration uses whatever the list holds at the moment
     * permission is granted.
     */
    public ArrayList<com.google.android.gms.location.Geofence> geofences = new ArrayList<>();
    /**
     * Set true in onApiConnected and not reset in this class; lets the geofence listener start
     * monitoring when partner data arrives after the connection.
     */
    private boolean apiConnected = false;
    /**
     * Snapshot of the session profile, taken on each signed-in header refresh.
     */
    Profile profile;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        // Example: a last sync 4 days ago gives a difference of about 345600000 ms, above the
        // threshold, so partners sync again; after 2 days nothing syncs here and geofences stays
        // empty for this activity.
        long lastUpdate = AppPreferences.getInstance().getLastPartnerSyncTime();
        // 259200000 ms = 3 days
        if(System.currentTimeMillis() - lastUpdate >=  259200000) {
            // The listener is set before syncPartners starts, so a result delivered at any time
            // after the call reaches this activity.
            GeofenceManager.setListener(new GeofenceManager.GeofenceListener() {
                @Override
                public void onGeofencesUpdated(ArrayList<com.google.android.gms.location.Geofence> geofences) {
                    HomeActivity.this.geofences = geofences;
                    // Covers the order in which the API connected first; onApiConnected covers the
                    // reverse order, in which the list arrived first.
                    if(apiConnected)
                        startGeofenceMonitoring();
                }
            });
            GeofenceManager.syncPartners(this);
        }
        // Only a new start routes its intent; after recreation the restored screen stays.
        if (savedInstanceState == null) handleIntent(getIntent());
    }

    /**
     * Marks the connection as ready and starts monitoring only if geofences were already
     * delivered; otherwise the GeofenceManager listener starts it later.
     */
    @Override
    public void onApiConnected() {
        super.onApiConnected();
        apiConnected = true;

        if (geofences.size() > 0) {
            startGeofenceMonitoring();
        }
    }

    /**
     * Asks the base activity to connect the Google API client with the location services API only,
     * which the geofencing call in onLocationPermissionGranted uses.
     */
    @Override
    protected com.google.android.gms.common.api.Api<?>[] getApis() {
        return new com.google.android.gms.common.api.Api<?>[] {
                com.google.android.gms.location.LocationServices.API
        };
    }

    /**
     * No client options and, in getScopes below, no scopes: location services need no user sign-in
     * scope.
     */
    @Override
    protected GoogleApiActivity.ClientApi[] getApiOptions() {
        return new GoogleApiActivity.ClientApi[0];
    }

    @Override
    protected Scope[] getScopes() {
        return new Scope[0];
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
    }

    /**
     * The order matters: header views must be bound before updateNavigationHeader reads them, and
     * setupDrawer caches logoutItem and settingsItem, which the header refresh toggles.
     */
    void initViews() {
        setSupportActionBar(toolbar);

        bindHeaderViews();

        setupDrawer();

        updateNavigationHeader();

        // busListener must exist before onStart registers it with the bus.
        initBusListener();

        // Runs after the header and drawer are ready because onLogout changes header views and
        // menu items; the flag is reset afterwards so the forced logout happens once.
        if(UserSession.getInstance().isLoggedIn() && AppPreferences.getInstance().isForceLogoutPublicUserId()){
            onLogout("Session expired, please login to continue.");
            AppPreferences.getInstance().resetForceLogoutPublicUserId();
        }
    }

    /**
     * Builds the intent from the application instance, so it can be created without an activity;
     * the extra keys match those handleIntent reads.
     */
    public static Intent createIntent(int targetPage, int subPageId) {
        Intent intent = new Intent(Quirk.getInstance(), HomeActivity.class);
        intent.putExtra("TARGET_PAGE", targetPage);
        intent.putExtra("TARGET_SUBPAGE", subPageId);
        return intent;
    }

    /**
     * Intents delivered to the running instance are routed the same way as the launch intent in
     * onCreate.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        handleIntent(intent);
    }

    /**
     * Only the intent that DeepLinkRouter builds from the data URI supplies the page code and
     * subpage; an intent with no data URI, or one the router maps to nothing, opens the landing
     * screen with the home item checked.
     */
    private void handleIntent(Intent intent){
        int menuId = R.id.home;
        Uri data = intent.getData();
        Intent deepLinkIntent = null;
        if(data != null) {
            deepLinkIntent = DeepLinkRouter.toIntent(data, false);
        }

        // Defaults: page 0 means the landing screen and -1 means no subpage.
        int targetPage = 0;
        int subPageId = -1;

        if(deepLinkIntent != null && deepLinkIntent.getExtras() != null){
            targetPage = deepLinkIntent.getIntExtra("TARGET_PAGE", 0);
            subPageId = deepLinkIntent.getIntExtra("TARGET_SUBPAGE", -1);
        }
        // the TARGET_PAGE code selects the screen to open
        switch (targetPage){
            case 300:
                menuId = R.id.faq;
                FragmentNavigator.showFaq(this, true);
                break;

            case 100:
                menuId = R.id.yourcard;
                FragmentNavigator.showYourCard(this, true);
                break;

            case 150:
                menuId = R.id.getintouch;
                FragmentNavigator.showGetInTouch(this, true);
                break;

            case 125:
                menuId = R.id.howtouse;
                FragmentNavigator.showHowToUse(this, true);
                break;

            case 500:
                menuId = R.id.refer;
                FragmentNavigator.showReferral(this, true);
                break;

            case 600:
                menuId = R.id.profile;
                FragmentNavigator.showProfileTabs(this, true, subPageId);
                break;

            // Codes 700, 800, 250, 251 and 900 leave menuId at home, so the home item is checked
            // after they open.
            case 700:
                FragmentNavigator.showEditProfileTabs(this, true, subPageId);
                break;

            case 800:
                FragmentNavigator.showLogin(this, true);
                break;

            // deepLinkIntent is non-null here, because targetPage is nonzero only after being read
            // from that intent.
            case 250:
                // A missing partnerId is passed on as -1.
                FragmentNavigator.showRestaurantDetail(this, deepLinkIntent.getIntExtra("partnerId", -1));
                break;

            case 200:
                menuId = R.id.partners;
                FragmentNavigator.showPartnerTabs(this, subPageId, true);
                break;

            // Opens the blog in an external app directly, without the chooser the drawer item
            // uses, and still checks the blog item.
            case 400:
                menuId = R.id.lequirkblog;
                Intent blogIntent = new Intent(Intent.ACTION_VIEW);
                blogIntent.setData(Uri.parse("https://www.dining-blog.example/blog?utm_source=android-app&utm_medium=menu"));
                // ActivityNotFoundException means no installed app handles the view intent; a
                // toast is shown instead of crashing.
                try {
                    startActivity(blogIntent);
                }
                catch (ActivityNotFoundException e){
                    e.printStackTrace();
                    Toast.makeText(HomeActivity.this, "You don't have an app to open the link", Toast.LENGTH_SHORT).show();
                }
                break;

            case 175:
                menuId = R.id.aboutus;
                FragmentNavigator.showAboutUs(this, true);
                break;

            case 251:
                // A missing benefitId is passed on as -1.
                FragmentNavigator.showBenefitDetail(this, deepLinkIntent.getIntExtra("benefitId", -1));
                break;

            case 900:
                FragmentNavigator.showConfirmEmail(this, true);
                break;

            // Code 0 and any unknown code both fall back to the landing screen.
            case 0:
            default:
                FragmentNavigator.showLandingFragment(this, true);
                break;
        }

        // Marks the screen's drawer item as checked; checkMenuItem logs rather than throws if the
        // item cannot be found.
        checkMenuItem(menuId);
    }

    /**
     * Looks everything up in header view 0 of the drawer; these references are then used by
     * updateNavigationHeader, onLogout and the bus listener.
     */
    private void bindHeaderViews() {
        View view = navigationView.getHeaderView(0);
        preSignInView = view.findViewById(R.id.viewPreSignIn);
        postSignInView = view.findViewById(R.id.viewPostSignIn);
        headerLayout = view.findViewById(R.id.layoutHeader);
        loginCard = view.findViewById(R.id.cardLoginSignup);

        userName = (TextView) view.findViewById(R.id.tvUserName);
        totalSavings = (TextView) view.findViewById(R.id.tvTotalSavings);
        userImage = (RoundedImageView) view.findViewById(R.id.ivUserImage);

        ImageUtils.setBackgroundSafely(headerLayout,R.drawable.bg_profile_fragment2, getApplicationContext());
    }

    /**
     * Wires the toggle to the drawer, installs the item listener and caches the menu items that
     * change with login state.
     */
    private void setupDrawer() {
        drawerToggle = createDrawerToggle();
        drawerLayout.addDrawerListener(drawerToggle);
        // Aligns the toolbar indicator with the drawer's current open or closed state.
        drawerToggle.syncState();

        NavigationView.OnNavigationItemSelectedListener navigationListener = createNavigationListener();

        navigationView.setNavigationItemSelectedListener(navigationListener);

        Menu menu = navigationView.getMenu();

        chuckItem = menu.findItem(R.id.chuck);
        logoutItem = menu.findItem(R.id.logout);
        settingsItem = menu.findItem(R.id.settings);
        // The debug inspector item starts hidden; its case in the navigation listener runs only if
        // it becomes visible.
        chuckItem.setVisible(false);

        checkMenuItem(R.id.home);

        // The toggle calls this when its drawer indicator is disabled, so the toolbar's up arrow
        // behaves like the back button.
        drawerToggle.setToolbarNavigationClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
    }

    /**
     * Rebuilds the header and login-dependent menu items from UserSession; it is called on resume,
     * from initViews, from onLogout and on bus events, so it must tolerate being called
     * repeatedly.
     */
    public void updateNavigationHeader(){


        // Skips everything if the drawer view is not available yet.
        if (navigationView != null) {

            MenuItem menuItem = navigationView.getMenu().findItem(R.id.refer);

            // The same menu item is titled REFER for signed-in users and SHARE otherwise; both
            // open the referral screen.
            menuItem.setTitle(UserSession.getInstance().isLoggedIn() ? "REFER" : "SHARE");

            if(UserSession.getInstance().isLoggedIn()){
                if(preSignInView != null)
                    preSignInView.setVisibility(View.GONE);
                if(postSignInView != null) {
                    postSignInView.setVisibility(View.VISIBLE);
                    // Tapping the signed-in panel opens the profile tabs at subpage 0 and closes
                    // the drawer.
                    postSignInView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            AnalyticsTracker.newEvent().fromSourceClass(HomeActivity.class).withDestination(ProfileFragment.class).withParam("via", "nav_drawer").addSource(UserSession.getInstance().getProfile()).withEventName("screen_view").send();
                            FragmentNavigator.showProfileTabs(HomeActivity.this, false, 0);
                            drawerLayout.closeDrawers();
                        }
                    });
                }

                // The card-purchase item is shown only to signed-out users.
                navigationView.getMenu().findItem(R.id.buyCard).setVisible(false);
                profile = UserSession.getInstance().getProfile();
                userName.setText(profile.getFullName());

                // The savings value is truncated toward zero before display: 1234.9 shows as 1234.
                SpannableString spanString = new SpannableString(String.valueOf(Double.valueOf(profile.savings ).intValue()));
                // The span is used only for its color; updateDrawState paints the number dark sky
                // blue and the click does nothing.
                spanString.setSpan(new ClickableSpan() {
                    @Override
                    public void onClick(View widget) {
                        // not used
                    }

                    @Override
                    public void updateDrawState(TextPaint ds) {
                        ds.setColor(android.support.v4.content.ContextCompat.getColor(getApplicationContext(), R.color.dark_sky_blue));
                    }
                }, 0, spanString.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                // expandTemplate puts the colored span in place of ^1 in the string resource and
                // keeps the span's styling.
                totalSavings.setText(TextUtils.expandTemplate( getText(R.string.nav_header_savings), spanString));

                logoutItem.setVisible(true);
                settingsItem.setVisible(true);
            }
            else{
                if(postSignInView != null)
                    postSignInView.setVisibility(View.GONE);
                preSignInView.setVisibility(View.VISIBLE);
                logoutItem.setVisible(false);
                settingsItem.setVisible(false);
                navigationView.getMenu().findItem(R.id.buyCard).setVisible(true);
                // Tapping the signed-out panel opens the login screen and closes the drawer.
                preSignInView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        AnalyticsTracker.newEvent().fromSourceClass(HomeActivity.class).withDestination(LoginFragment.class).withParam("via", "nav_drawer").withEventName("screen_view").send();
                        FragmentNavigator.showLogin(HomeActivity.this, true);
                        drawerLayout.closeDrawers();
                    }
                });
            }
       }


    }

    /**
     * Builds the subscriber only once, so repeated calls keep the instance the bus already knows.
     */
    private void initBusListener() {
        if(busListener == null){
            busListener = new Object() {
                @com.squareup.otto.Subscribe
                public void onUserLoginEvent(FlagEvent event){
                    updateNavigationHeader();
                }

                @com.squareup.otto.Subscribe
                public void onUserDetailsUpdatedEvent(EmptyEvent event){
                    updateNavigationHeader();
                }

                @com.squareup.otto.Subscribe
                public void onTransactionAdded(DoubleEvent event){
                    // Shows the event's value in its plain string form, without the colored span
                    // used by updateNavigationHeader.
                    totalSavings.setText(TextUtils.expandTemplate(HomeActivity.this.getText(R.string.nav_header_savings), String.valueOf(event.value)));
                }

                @com.squareup.otto.Subscribe
                public void onUserLogout(TextEvent event){
                    onLogout(event.text);
                }
            };
        }
    }

    /**
     * Each tracked case logs a screen_view with the destination class before navigating; the blog
     * and card links log link_click instead, since they leave the app.
     */
    private NavigationView.OnNavigationItemSelectedListener createNavigationListener() {
        return new NavigationView.OnNavigationItemSelectedListener() {
            @Override
            public boolean onNavigationItemSelected(MenuItem item) {
                switch (item.getItemId()) {

                    case R.id.faq:
                        AnalyticsTracker.newEvent().fromSourceClass(HomeActivity.this.getActivityClass()).withDestination(FaqListFragment.class).withParam("via", "nav_drawer").withEventName("screen_view").send();
                        FragmentNavigator.showFaq(HomeActivity.this, true);
                        drawerLayout.closeDrawers();
                        break;


                    case R.id.refer:
                        AnalyticsTracker.newEvent().fromSourceClass(HomeActivity.this.getActivityClass()).withDestination(ReferralFragment.class).withParam("via", "nav_drawer").withEventName("screen_view").send();
                        FragmentNavigator.showReferral(HomeActivity.this, true);
                        drawerLayout.closeDrawers();
                        break;

                    // onLogout opens the landing screen; this case does not close the drawer.
                    case R.id.logout:
                        HomeActivity.this.onLogout("Successfully logged out.");
                        break;

                    case R.id.chuck:
                        startActivity(com.readystatesoftware.chuck.Chuck.getLaunchIntent(getApplicationContext()));
                        break;

                    case R.id.howtouse:
                        AnalyticsTracker.newEvent().fromSourceClass(HomeActivity.this.getActivityClass()).withDestination(HowToUseBaseFragment.class).withParam("via", "nav_drawer").withEventName("screen_view").send();
                        FragmentNavigator.showHowToUse(HomeActivity.this, true);
                        drawerLayout.closeDrawers();
                        break;

                    case R.id.partners:
                        AnalyticsTracker.newEvent().fromSourceClass(HomeActivity.this.getActivityClass()).withDestination(TabsFragment.class).withParam("via", "nav_drawer").withEventName("screen_view").send();
                        FragmentNavigator.showPartnerTabs(HomeActivity.this, 0, true);
                        drawerLayout.closeDrawers();
                        break;

                    case R.id.aboutus:
                        AnalyticsTracker.newEvent().fromSourceClass(HomeActivity.this.getActivityClass()).withDestination(AboutUsFragmentBase.class).withParam("via", "nav_drawer").withEventName("screen_view").send();
                        FragmentNavigator.showAboutUs(HomeActivity.this, true);
                        drawerLayout.closeDrawers();
                        break;

                    // Signed-out users get a toast and the login screen instead of the card
                    // screen; the profile case below follows the same rule.
                    case R.id.yourcard:
                        if(UserSession.getInstance().isLoggedIn()) {
                            AnalyticsTracker.newEvent().fromSourceClass(HomeActivity.this.getActivityClass()).withDestination(YourCardFragment.class).withParam("via", "nav_drawer").withEventName("screen_view").send();
                            FragmentNavigator.showYourCard(HomeActivity.this, true);
                        }
                        else{
                            Toast.makeText(getApplicationContext(), "Please login to access this section", Toast.LENGTH_SHORT).show();
                            AnalyticsTracker.newEvent().fromSourceClass(HomeActivity.this.getActivityClass()).withDestination(LoginFragment.class).withParam("via", "nav_drawer").withEventName("screen_view").send();
                            FragmentNavigator.showLogin(HomeActivity.this, true);
                        }
                        drawerLayout.closeDrawers();
                        break;

                    case R.id.getintouch:
                        AnalyticsTracker.newEvent().fromSourceClass(HomeActivity.this.getActivityClass()).withDestination(GetInTouchFragmentBase.class).withParam("via", "nav_drawer").withEventName("screen_view").send();
                        FragmentNavigator.showGetInTouch(HomeActivity.this, true);
                        drawerLayout.closeDrawers();
                        break;

                    case R.id.settings:
                        FragmentNavigator.showSettings(HomeActivity.this, true);
                        drawerLayout.closeDrawers();
                        break;

                    // The drawer closes before the external link opens; the chooser lets the user
                    // pick the app, and the catch covers the case in which nothing can open it.
                    case R.id.lequirkblog:
                        drawerLayout.closeDrawers();
                        AnalyticsTracker.newEvent().fromSourceClass(HomeActivity.this.getActivityClass()).withParam("via", "nav_drawer").withEventName("link_click").send();
                        try {
                            Intent intent = new Intent(Intent.ACTION_VIEW);
                            intent.setData(Uri.parse("https://www.dining-blog.example/blog/bangalore?utm_source=android-app&utm_medium=menu"));
                            startActivity(Intent.createChooser(intent, "Open Via"));
                        }
                        catch (ActivityNotFoundException e){
                            e.printStackTrace();
                            Toast.makeText(HomeActivity.this, "You don't have an app to open the link", Toast.LENGTH_SHORT).show();
                        }

                        break;

                    // Only reachable while signed out, because updateNavigationHeader hides this
                    // item for signed-in users.
                    case R.id.buyCard:
                        drawerLayout.closeDrawers();
                        AnalyticsTracker.newEvent().fromSourceClass(HomeActivity.this.getActivityClass()).withParam("via", "nav_drawer").withEventName("link_click").send();
                        try {
                            Intent intent = new Intent(Intent.ACTION_VIEW);
                            intent.setData(Uri.parse("https://www.card-store.example/buy_bangalore_card.php?utm_source=android-app&utm_medium=menu"));
                            startActivity(Intent.createChooser(intent, "Open Via"));
                        }
                        catch (ActivityNotFoundException e){
                            e.printStackTrace();
                            Toast.makeText(HomeActivity.this, "You don't have an app to open the link", Toast.LENGTH_SHORT).show();
                        }
                        break;


                    // Unlike the other cases, this event records the calling activity's simple
                    // name under referrer instead of a via parameter.
                    case R.id.guarantee:
                        AnalyticsTracker.newEvent().fromSourceClass(HomeActivity.this.getActivityClass()).withDestination(GuaranteeBaseFragment.class).withParam("referrer", HomeActivity.this.getActivityClass().getSimpleName()).withEventName("screen_view").send();
                        FragmentNavigator.showGuarantee(HomeActivity.this, true);
                        drawerLayout.closeDrawers();
                        break;

                    case R.id.profile:
                        if(UserSession.getInstance().isLoggedIn()) {
                            AnalyticsTracker.newEvent().fromSourceClass(HomeActivity.this.getActivityClass()).withDestination(ProfileFragment.class).withParam("via", "nav_drawer").withEventName("screen_view").send();
                            FragmentNavigator.showProfileTabs(HomeActivity.this, true, 0);
                        }
                        else{
                            Toast.makeText(getApplicationContext(), "Please login to access this section", Toast.LENGTH_SHORT).show();
                            AnalyticsTracker.newEvent().fromSourceClass(HomeActivity.this.getActivityClass()).withDestination(LoginFragment.class).withParam("via", "nav_drawer").withEventName("screen_view").send();
                            FragmentNavigator.showLogin(HomeActivity.this, true);
                        }
                        drawerLayout.closeDrawers();
                        break;

                    case R.id.home:
                        AnalyticsTracker.newEvent().fromSourceClass(HomeActivity.this.getActivityClass()).withDestination(HomeBaseFragment.class).withParam("via", "nav_drawer").withEventName("screen_view").send();
                        FragmentNavigator.showLandingFragment(HomeActivity.this, false);
                        drawerLayout.closeDrawers();
                        break;
                    // Any other item only closes the drawer.
                    default:
                        drawerLayout.closeDrawers();
                }

                // Returning true lets NavigationView show the tapped item as selected.
                return true;
            }
        };
    }

    /**
     * Clears the session and analytics identity first, so the header refresh below sees a
     * signed-out user and shows the signed-out panel and items.
     */
    public void onLogout(String message) {

        UserSession.getInstance().clearProfile();

        AnalyticsTracker.getSession().updateProfile(null);
        AnalyticsTracker.getDeviceInfo().updateUserSignedIn(null);

        // Swaps the header panels at once, before updateNavigationHeader runs its full refresh.
        if(postSignInView.getVisibility() == View.VISIBLE) {
            postSignInView.setVisibility(View.GONE);
            preSignInView.setVisibility(View.VISIBLE);
        }
        updateNavigationHeader();

        AnalyticsTracker.newEvent().fromSourceClass(getActivityClass()).withDestination(HomeBaseFragment.class).withParam("via", "nav_drawer").withEventName("screen_view").send();

        // Example: logout through a TextEvent with empty text shows "Successfully logged out."
        // just like the drawer's logout item.
        if(TextUtils.isEmpty(message))
            message = "Successfully logged out.";

        Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
        FragmentNavigator.showLandingFragment(HomeActivity.this, true);
    }

    /**
     * The overrides only call super, so the toggle behaves like the library's default toolbar
     * toggle.
     */
    private android.support.v7.app.ActionBarDrawerToggle createDrawerToggle() {
        return new android.support.v7.app.ActionBarDrawerToggle(this, drawerLayout, toolbar, R.string.drawer_open, R.string.drawer_close) {
            @Override
            public void onDrawerClosed(View view) {
                super.onDrawerClosed(view);
            }

            @Override
            public void onDrawerOpened(View drawerView) {
                super.onDrawerOpened(drawerView);
            }
        };
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_main, menu);

        return true;
    }

    /**
     * Turns the drawer indicator back on and hides the up arrow; no fragment is popped here.
     */
    @Override
    public boolean onSupportNavigateUp() {
        updateHomeButton(false);

        return true;
    }

    /**
     * Passing true swaps the hamburger for an up arrow, shown only if the fragment back stack has
     * at least one entry; example: true with an empty back stack hides both.
     */
    public void updateHomeButton(boolean homeButton) {
        drawerToggle.setDrawerIndicatorEnabled(!homeButton);
        int backStackEntryCount = getSupportFragmentManager().getBackStackEntryCount();
        if(getSupportActionBar() != null)
            getSupportActionBar().setDisplayHomeAsUpEnabled(homeButton && backStackEntryCount > 0);
    }

    /**
     * The drawer indicator is restored first, since every branch below leaves a screen on which
     * the hamburger should show.
     */
    @Override
    public void onBackPressed() {
        drawerToggle.setDrawerIndicatorEnabled(true);

        // Closing drawer on back press event
        if (drawerLayout.isDrawerOpen(Gravity.LEFT)) {
            drawerLayout.closeDrawers();
        } else if(getSupportFragmentManager().findFragmentById(R.id.layoutContent) instanceof HomeBaseFragment){
            FragmentNavigator.popBackStack(this, false);
            super.onBackPressed();
        } else {
            // From any other screen, back checks the first drawer item and returns to the landing
            // screen instead of popping.
            navigationView.getMenu().getItem(0).setChecked(true)
            ;FragmentNavigator.showLandingFragment(HomeActivity.this, false);
        }
    }

    @Override
    protected void onStart() {
        super.onStart();

        // Registration is paired with the unregister in onStop, so the subscriber is on the bus
        // only while the activity is visible.
        BusProvider.getBus().register(busListener);
    }

    @Override
    protected void onStop() {
        super.onStop();

        BusProvider.getBus().unregister(busListener);
    }


    @Override
    protected void onPause() {
        super.onPause();
    }

    /**
     * Refreshes the header on resume, because bus events sent while the activity was stopped were
     * not received.
     */
    @Override
    protected void onResume() {
        super.onResume();
        updateNavigationHeader();
    }

    /**
     * findItem may return null for an id missing from the menu; the catch logs the resulting
     * exception instead of crashing navigation.
     */
    private void checkMenuItem(int id){
        try {
            navigationView.getMenu().findItem(id).setChecked(true);
        }
        catch (Throwable t){
            LogUtils.logException(t);
        }
    }

    /**
     * Only starts the permission flow through LocationPermissionHelper; registration happens after
     * the permission is granted.
     */
    private void startGeofenceMonitoring() {
        LocationPermissionHelper.requestLocationPermission(this);
    }

    /**
     * Checks fine location again before registering, because the geofencing call needs it; if it
     * is missing, the system request's answer comes back through onRequestPermissionsResult.
     */
    public void onLocationPermissionGranted(){
        try{
            if (android.support.v4.app.ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                android.support.v4.app.ActivityCompat.requestPermissions(this,new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, 189);
            } else {
                // Registers the geofences in the list at this moment. The result goes to
                // onResult(Status), which ignores it, and the catch below only prints failures.
                com.google.android.gms.location.LocationServices.GeofencingApi.addGeofences(getGoogleApiClient(), createGeofencingRequest(), createGeofencePendingIntent()).setResultCallback(this);
            }
        }
        catch (Throwable e){
            e.printStackTrace();
        }
    }

    /**
     * The rationale text is shown in a dialog whose buttons continue or cancel the pending
     * permission request.
     */
    public void showLocationPermissionRationale(permissions.dispatcher.PermissionRequest permissionRequest) {
        showRationaleDialog("Share your location so that we can send you alerts when you are near any Tablemate partner restaurants.", permissionRequest);
    }

    public void onLocationPermissionDenied() {
        //do nothing
    }

    /**
     * The system no longer shows its permission dialog after never ask again, so the user is
     * offered the app's settings page instead.
     */
    public void onLocationPermissionNeverAskAgain() {
        showLocationSettingsDialog();
    }

    /**
     * SETTINGS opens the app settings screen through SettingsUtils; CANCEL only closes the dialog.
     */
    private void showLocationSettingsDialog() {
        new android.support.v7.app.AlertDialog.Builder(this).setTitle("Location Permission").setMessage("Enable location permission so that we can send you alerts when you are near any Tablemate partner restaurants.").setPositiveButton("SETTINGS", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                SettingsUtils.openAppSettings(HomeActivity.this);
                dialog.dismiss();
            }
        }).setNegativeButton("CANCEL", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        }).show();
    }

    /**
     * Builds the request from the current geofences list; registering it asks for alerts on
     * entering and dwelling in each fence.
     */
    private com.google.android.gms.location.GeofencingRequest createGeofencingRequest() {
        com.google.android.gms.location.GeofencingRequest.Builder builder = new com.google.android.gms.location.GeofencingRequest.Builder();
        // Initial trigger flags: enter (1) and dwell (4).
        builder.setInitialTrigger(5);
        // Add the geofences to be monitored by geofencing service.
        builder.addGeofences(geofences);
        // Return a GeofencingRequest.
        return builder.build();
    }

    /**
     * All transitions are delivered to GeofenceTransitionsIntentService through one service
     * PendingIntent with request code 0.
     */
    private PendingIntent createGeofencePendingIntent() {
        // We use an IntentService to deliver the results of monitored geofence transitions.
        Intent intent = new Intent(this, GeofenceTransitionsIntentService.class);
        // We use FLAG_UPDATE_CURRENT so that we get the same pending intent back when calling
        // addGeofences() and removeGeofences().
        return PendingIntent.getService(this, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
    }

    @Override
    public void onResult(Status status) {
        //do nothing
    }

    /**
     * Passes the outcome to LocationPermissionHelper, which gets the request code with the
     * results.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        LocationPermissionHelper.onRequestPermissionsResult(this, requestCode, grantResults);
    }

    /**
     * The dialog cannot be dismissed by back or an outside tap, so the pending request always ends
     * with proceed or cancel.
     */
    private void showRationaleDialog(String message, final permissions.dispatcher.PermissionRequest permissionRequest) {
        new android.support.v7.app.AlertDialog.Builder(this)
                .setPositiveButton("Allow", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        permissionRequest.proceed();
                    }
                })
                .setNegativeButton("Deny", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        permissionRequest.cancel();
                    }
                })
                .setCancelable(false)
                .setMessage(message)
                .show();
    }

}
