/*
 * Tests of nearby-outlet alerts: syncing partners and outlets into the database, registering
 * geofences after the location permission flow, and the notification a dwell transition produces.
 * startMainAndSync starts the main screen and waits until its sync has produced six geofences.
 * transition replays a dwell through GeofenceTransitionsIntentService for chosen outlet ids.
 * notifications reads and cancels what was posted, so each check sees only newer alerts.
 * GeofenceManager.geofences is static and outlives a test, so it is cleared before each one.
 * Per-outlet lastVisited in the outlet table decides the quiet period between alerts.
 */
package in.quirk.customerapp;

import android.Manifest;
import android.app.Application;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Parcel;
import android.os.Parcelable;
import android.provider.Settings;
import android.support.v7.app.AlertDialog;
import android.widget.TextView;

import com.google.android.gms.location.Geofence;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import in.quirk.customerapp.database.AppDatabaseHelper;
import in.quirk.customerapp.models.Outlets;
import in.quirk.customerapp.services.GeofenceTransitionsIntentService;
import in.quirk.customerapp.store.AppPreferences;
import in.quirk.customerapp.utils.GeofenceManager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Job 30: partners synced into quirk.db with one geofence per outlet, the location permission flow
 * that registers them, and the "nearby" notification a geofence transition gives.
 */
public class NearbyAlertTest extends AppTest {
    /**
     * One-permission array used both as the permissions of each simulated result and for granting
     * the permission.
     */
    private static final String[] LOCATION = {Manifest.permission.ACCESS_FINE_LOCATION};
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void forgetGeofences() {
        // Clears the shared static list so the size checks count only geofences built by this
        // test's sync.
        GeofenceManager.geofences.clear();
    }

    private MainActivity_ startMainAndSync() {
        MainActivity_ main = startMain(new Intent(app, MainActivity_.class));
        // Six is one geofence per synced outlet; the test waits on the activity's own list, which
        // the sync fills in the background.
        waitFor("the partner sync", () -> main.geofences.size() == 6);
        return main;
    }

    /** Hands the service the intent Play services sends for a dwell in the given geofences. */
    private void transition(String... outletIds) {
        // Each entry is one geofence marshalled to bytes, the form in which the transition intent
        // carries its geofence list.
        ArrayList<byte[]> list = new ArrayList<>();
        for (Geofence geofence : GeofenceManager.geofences) {
            for (String id : outletIds) {
                // Only geofences whose request id is asked for are sent. An unknown id adds
                // nothing, and an id given twice adds its geofence twice.
                if (!geofence.getRequestId().equals(id)) continue;
                Parcel parcel = Parcel.obtain();
                ((Parcelable) geofence).writeToParcel(parcel, 0);
                // marshall runs before recycle, since a recycled parcel goes back to the pool and
                // must not be read.
                list.add(parcel.marshall());
                parcel.recycle();
            }
        }
        // These two extras carry the transition type, here a dwell, and the marshalled geofences
        // that the service reads from the intent.
        Intent intent = new Intent(app, GeofenceTransitionsIntentService.class)
                .putExtra("com.google.android.location.intent.extra.transition", Geofence.GEOFENCE_TRANSITION_DWELL)
                .putExtra("com.google.android.location.intent.extra.geofence_list", list);
        // handleIntent runs the service's work on the test thread, so any notification exists when
        // this returns.
        Robolectric.buildIntentService(GeofenceTransitionsIntentService.class, intent).create().handleIntent();
    }

    /**
     * Takes all posted notifications and then cancels them, so the next call reports only alerts
     * posted afterwards.
     */
    private List<Notification> notifications() {
        List<Notification> shown = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications();
        ((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).cancelAll();
        return shown;
    }

    @Test
    public void syncedOutletsGiveOneNearbyNotification() throws Exception {
        MainActivity_ main = startMainAndSync();
        // The sync stores four partners and six outlets.
        assertEquals(4, AppDatabaseHelper.getInstance(app).getPartnerDao().countOf());
        assertEquals(6, AppDatabaseHelper.getInstance(app).getOutletDao().countOf());
        // A restart soon after the sync must not sync again; the geofence list still holds exactly
        // six.
        main.finish();
        startMain(new Intent(app, MainActivity_.class));
        assertEquals("no second sync within 3 days", 6, GeofenceManager.geofences.size());

        // Three outlets in one dwell give one notification, with the count in its title and the
        // names joined by commas and a final "and".
        transition("101", "103", "104");
        List<Notification> shown = notifications();
        assertEquals(1, shown.size());
        assertEquals("3 Quirk restaurants nearby!", shadowOf(shown.get(0)).getContentTitle().toString());
        assertEquals("Get 25% off at The Copper Ladle, Harbour Greens and Monsoon Terrace", shadowOf(shown.get(0)).getContentText().toString());
        // Tapping the notification opens the main activity.
        Intent tapped = shadowOf(shown.get(0).contentIntent).getSavedIntent();
        assertEquals(MainActivity_.class.getName(), tapped.getComponent().getClassName());

        // Within 24 hours the same outlets stay quiet; a new one is named alone.
        transition("101", "105");
        // Outlet 101 alerted moments ago, so only the new outlet 105 is named, with the singular
        // title.
        shown = notifications();
        assertEquals("Little Tiffin Room is nearby!", shadowOf(shown.get(0)).getContentTitle().toString());
        transition("101");
        assertEquals(0, notifications().size());

        // A day after its last alert an outlet alerts again, unless nearby alerts are off.
        Outlets outlet = AppDatabaseHelper.getInstance(app).getOutletDao().queryForId("101");
        // 25 hours back is past the 24-hour quiet period, and update writes the new time to the
        // table.
        outlet.lastVisited = new Date(System.currentTimeMillis() - 25 * 3600 * 1000L);
        AppDatabaseHelper.getInstance(app).getOutletDao().update(outlet);
        // With nearby alerts switched off, even an outlet due for an alert stays quiet; switched
        // on, the same dwell alerts.
        AppPreferences.getInstance().setNotificationSettingsNearbyLocation(false);
        transition("101");
        assertEquals(0, notifications().size());
        AppPreferences.getInstance().setNotificationSettingsNearbyLocation(true);
        transition("101");
        assertEquals("The Copper Ladle is nearby!", shadowOf(notifications().get(0)).getContentTitle().toString());
    }

    @Test
    public void aFenceOfAnOutletNoLongerStoredLeavesTheOthersNamed() throws Exception {
        startMainAndSync();
        // Removes outlet 103's row while its geofence remains, so the text names only the two
        // stored outlets joined by "and".
        AppDatabaseHelper.getInstance(app).getOutletDao().delete(AppDatabaseHelper.getInstance(app).getOutletDao().queryForId("103"));
        transition("101", "103", "104");
        assertEquals("Get 25% off at The Copper Ladle and Monsoon Terrace", shadowOf(notifications().get(0)).getContentText().toString());
    }

    /**
     * Returns null unless the latest dialog is an AlertDialog that is still showing, so a
     * dismissed dialog reads as none.
     */
    private static AlertDialog latestDialog() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        return dialog instanceof AlertDialog && dialog.isShowing() ? (AlertDialog) dialog : null;
    }

    private static String message(AlertDialog dialog) {
        return ((TextView) dialog.findViewById(android.R.id.message)).getText().toString();
    }

    @Test
    public void locationPermissionFlowEndsInItsCallback() throws Exception {
        MainActivity_ main = startMainAndSync();
        ShadowActivity activity = shadowOf(main);
        // Play services connects the client: monitoring asks for the permission.
        main.onConnected(null);
        // The permission is requested with code 0, the code each simulated result below answers
        // with.
        assertEquals(0, activity.getLastRequestedPermission().requestCode);
        // Denied with "don't ask again": the settings dialog opens the app's settings.
        main.onRequestPermissionsResult(0, LOCATION, new int[]{PackageManager.PERMISSION_DENIED});
        // Without a rationale flag, a denial is handled as "don't ask again" and the settings
        // dialog is shown.
        AlertDialog settings = latestDialog();
        assertTrue(message(settings).startsWith("Enable location permission"));
        shadowOf(app).clearNextStartedActivities();
        // Its positive button opens this app's details page in system settings; idle(0) runs work
        // the click posted.
        settings.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle(0);
        Intent next = shadowOf(app).getNextStartedActivity();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, next.getAction());
        assertEquals("package:" + app.getPackageName(), next.getDataString());

        // With a rationale: Deny gives up, Allow asks again, a plain denial ends silently.
        ShadowActivity.PermissionsRequest asked = activity.getLastRequestedPermission();
        // With the rationale flag set, onConnected shows an explanation dialog before asking.
        shadowOf(app.getPackageManager()).setShouldShowRequestPermissionRationale(LOCATION[0], true);
        main.onConnected(null);
        AlertDialog rationale = latestDialog();
        assertTrue(message(rationale).startsWith("Share your location"));
        // Deny leaves the last request as the same object, so no new request was made.
        rationale.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        idle(0);
        assertSame(asked, activity.getLastRequestedPermission());
        main.onConnected(null);
        // Allow makes a new request, which becomes the one compared against from here on.
        latestDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle(0);
        assertNotSame(asked, activity.getLastRequestedPermission());
        asked = activity.getLastRequestedPermission();
        assertEquals(0, asked.requestCode);
        shadowOf(app).clearNextStartedActivities();
        // A denial while a rationale would be shown opens no dialog and starts no activity.
        main.onRequestPermissionsResult(0, LOCATION, new int[]{PackageManager.PERMISSION_DENIED});
        assertNull(latestDialog());
        assertNull(shadowOf(app).getNextStartedActivity());

        // Granted: the outlets' geofences are registered for the transitions service.
        shadowOf(app).grantPermissions(LOCATION);
        // Once granted, no new request is made. FLAG_NO_CREATE returns null when no matching
        // PendingIntent exists, so a non-null result shows the registration created one for the
        // transitions service.
        main.onConnected(null);
        assertSame(asked, activity.getLastRequestedPermission());
        assertNotNull(PendingIntent.getService(app, 0, new Intent(app, GeofenceTransitionsIntentService.class), PendingIntent.FLAG_NO_CREATE));
    }
}
