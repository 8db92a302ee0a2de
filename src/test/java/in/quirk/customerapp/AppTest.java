package in.quirk.customerapp;

import android.app.Activity;
import android.content.Intent;
import android.provider.Settings;
import android.support.design.widget.NavigationView;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.net.UnknownHostException;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import in.quirk.customerapp.models.Login;
import in.quirk.customerapp.models.Profile;
import in.quirk.customerapp.network.QuirkApi;
import in.quirk.customerapp.network.RetrofitClient;
import in.quirk.customerapp.network.interceptor.ErrorInterceptor;
import in.quirk.customerapp.store.UserSession;
import okhttp3.OkHttpClient;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;
import stubserver.StubServer;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The host's part for every test: one stub server for the run (RetrofitClient reads its URL once),
 * started afresh from its data before each test; the device's Android id; a runtime Retrofit knows
 * as Android, so that answers arrive on the main looper; spinners that select as a device's do;
 * and the app's singletons forgotten, since Robolectric keeps static state from one test to the
 * next while each test has a new Application.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
    protected static StubServer server;
    private static QuirkApi onlineService;

    private static final String[][] SINGLETONS = {
            {"in.quirk.customerapp.store.UserSession", "instance"},
            {"in.quirk.customerapp.store.AppPreferences", "instance"},
            {"in.quirk.customerapp.store.RemoteConfigManager", "instance"},
            {"in.quirk.customerapp.bus.BusProvider", "instance"},
            {"in.quirk.customerapp.database.AppDatabaseHelper", "instance"},
            {"in.quirk.customerapp.activities.LocationTracker", "instance"},
            {"in.quirk.customerapp.activities.LocationTracker", "apiClient"},
            {"in.quirk.customerapp.activities.LocationTracker", "lastLocation"},
            {"in.quirk.customerapp.utils.CacheManager", "instance"},
            {"in.quirk.customerapp.utils.GeofenceManager", "listener"},
            {"in.quirk.customerapp.utils.GeofenceManager", "appContext"},
            {"in.quirk.customerapp.utils.LocationDialogUtils", "dialogBuilder"},
            {"in.quirk.customerapp.analytics.tracker.AnalyticsTracker", "currentSession"},
            {"in.quirk.customerapp.analytics.tracker.AnalyticsTracker", "deviceInfo"},
            {"com.google.firebase.remoteconfig.FirebaseRemoteConfig", "instance"},
            {"com.google.firebase.iid.FirebaseInstanceId", "instance"},
            {"com.google.firebase.analytics.FirebaseAnalytics", "instance"},
            {"com.j256.ormlite.android.apptools.OpenHelperManager", "helper"},
    };

    @BeforeClass
    public static void startServer() throws Exception {
        System.setProperty("java.vm.name", "Dalvik");
        // Spinners select as on a device: a changed selection is told on layout.
        System.setProperty("robolectric.useRealSpinnerSelection", "true");
        if (server == null) {
            server = StubServer.start();
            System.setProperty("quirk.api.url", server.url());
        }
    }

    @Before
    public void setUpDevice() throws Exception {
        server.reset();
        for (String[] singleton : SINGLETONS) {
            Field field = Class.forName(singleton[0]).getDeclaredField(singleton[1]);
            field.setAccessible(true);
            if (Modifier.isStatic(field.getModifiers())) field.set(null, null);
        }
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(), Settings.Secure.ANDROID_ID, "5f2b8c1d9e3a4b7c");
    }

    /** Runs the main looper (and so the answers of the stub server) until the condition holds. */
    protected static void waitFor(String what, BooleanSupplier condition) {
        for (int i = 0; i < 1500; i++) {
            shadowOf(getMainLooper()).idle();
            if (condition.getAsBoolean()) return;
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        assertTrue("timed out waiting for " + what, condition.getAsBoolean());
    }

    /** Runs the main looper for a while, letting the clock move on by the given time. */
    protected static void idle(long millis) {
        for (int i = 0; i < 20; i++) {
            shadowOf(getMainLooper()).idleFor(Duration.ofMillis(millis / 20));
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        shadowOf(getMainLooper()).idle();
    }

    /** The screen shown in the main content area. */
    protected static Fragment content(Activity activity) {
        return ((FragmentActivity) activity).getSupportFragmentManager().findFragmentById(R.id.layoutContent);
    }

    /** Taps a drawer item, as the user does. */
    protected static void drawer(MainActivity_ main, int item) {
        ((NavigationView) main.findViewById(R.id.navigationView)).getMenu().performIdentifierAction(item, 0);
        idle(300);
    }

    /** Starts the main screen as the launcher or a link would, and lets its first calls answer. */
    protected static MainActivity_ startMain(Intent intent) {
        MainActivity_ activity = Robolectric.buildActivity(MainActivity_.class, intent).setup().get();
        idle(500);
        return activity;
    }

    /** The next intent the app asked Android to start an activity with, or null. */
    protected static Intent nextStarted() {
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    /** Starts the next activity the app asked Android to start, as Android would. */
    protected static Activity startNextActivity() throws ClassNotFoundException {
        Intent next = nextStarted();
        assertTrue("no activity was started", next != null);
        Activity activity = Robolectric.buildActivity(Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next).setup().get();
        idle(500);
        return activity;
    }

    /** Logs in through the app's API and session, as LoginFragment does after a right login. */
    protected static Profile logIn(String email, String password) throws Exception {
        Login login = new Login();
        login.username = email;
        login.password = password;
        Profile profile = RetrofitClient.service.login(login).execute().body();
        UserSession.getInstance().setProfile(profile);
        return profile;
    }

    /** The device loses its network: every host name fails to resolve, as the app's client sees it. */
    protected static void offline() {
        onlineService = RetrofitClient.service;
        OkHttpClient client = new OkHttpClient.Builder().dns(host -> {
            throw new UnknownHostException(host);
        }).addInterceptor(new ErrorInterceptor()).build();
        RetrofitClient.service = new Retrofit.Builder().baseUrl("https://www.service.example/")
                .addConverterFactory(GsonConverterFactory.create()).client(client).build().create(QuirkApi.class);
    }

    @After
    public void backOnline() {
        if (onlineService != null) RetrofitClient.service = onlineService;
        onlineService = null;
    }
}
