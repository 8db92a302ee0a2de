/*
 * Tests of the splash activity: the launch counter, the device-details upload and the app-version
 * check, which runs only when the last check is at least three days old. launch clears the dialog
 * shadow and runs a new splash through setup. started peeks at the started-activity queue without
 * removing the entry, while nextStarted and assertOpensMain consume it. AppPreferences keeps the
 * counter, the last check time and the forced version across launches within a test. The server's
 * app versions decide whether an optional or a forced update dialog appears.
 */
package in.quirk.customerapp;

import android.app.Activity;
import android.view.View;

import com.google.gson.JsonNull;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import in.quirk.customerapp.activities.SplashActivity_;
import in.quirk.customerapp.dialogs.SimpleMessageDialog;
import in.quirk.customerapp.store.AppPreferences;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Job 1: the splash counts the launch, uploads the device details and checks the version when due. */
public class SplashTest extends AppTest {

    private static Activity launch() {
        // Resetting first lets getLatestDialog report only dialogs from this launch.
        ShadowDialog.reset();
        return Robolectric.buildActivity(SplashActivity_.class).setup().get();
    }

    private static boolean started() {
        // Only peeks, so a later assertOpensMain can still take the same entry.
        return shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null;
    }

    private static SimpleMessageDialog updateDialog() {
        waitFor("the update dialog", () -> ShadowDialog.getLatestDialog() instanceof SimpleMessageDialog);
        SimpleMessageDialog dialog = (SimpleMessageDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        return dialog;
    }

    private static void assertOpensMain() {
        assertEquals(MainActivity_.class.getName(), nextStarted().getComponent().getClassName());
    }

    /** Three days after the last check, the next launch checks again. */
    private static void threeDaysLater() {
        // Sets the time to exactly 3 × 24 × 60 × 60 × 1000 = 259,200,000 ms before now, the
        // earliest point at which a new check is due.
        AppPreferences.getInstance().setLastVersionCheckTime(System.currentTimeMillis() - 3 * 24 * 60 * 60 * 1000L);
    }

    @Test
    public void firstLaunchChecksAndUploadsThenLaterLaunchesWaitThreeSeconds() throws Exception {
        // No check time is stored yet, so the first launch checks at once, opens main, finishes,
        // counts 1, stores a check time and uploads the device details once.
        Activity splash = launch();
        waitFor("the main screen", SplashTest::started);
        assertOpensMain();
        assertTrue(splash.isFinishing());
        assertEquals(1, AppPreferences.getInstance().getLaunchCount());
        assertTrue(AppPreferences.getInstance().getLastVersionCheckTime() > 0);
        waitFor("the device details", () -> server.deviceDetails().size() == 1);

        // Checked a moment ago: the splash waits 3 s, then opens the main screen.
        launch();
        // A check just happened, so the launch waits: nothing has started after 2.5 s, and main
        // has opened by 3.1 s.
        idle(2500);
        assertFalse(started());
        idle(600);
        assertOpensMain();
        assertEquals(2, AppPreferences.getInstance().getLaunchCount());
    }

    @Test
    public void backWhileTheSplashWaitsOpensNoMainScreenLater() throws Exception {
        // Marks a check as just done so the splash is waiting. After back and destroy, 3.5 s
        // passes with nothing started, so the pending open was cancelled.
        AppPreferences.getInstance().setLastVersionCheckTime(System.currentTimeMillis());
        ActivityController<SplashActivity_> splash = Robolectric.buildActivity(SplashActivity_.class).setup();
        splash.get().onBackPressed();
        splash.pause().stop().destroy();
        idle(3500);
        assertNull(nextStarted());
    }

    @Test
    public void optionalUpdateIsOfferedAtMostTwice() throws Exception {
        // With these versions the update is optional: cancel closes the dialog and main still
        // opens.
        server.setAppVersions(24, 20);
        launch();
        SimpleMessageDialog dialog = updateDialog();
        dialog.findViewById(R.id.btnCancel).performClick();
        assertFalse(dialog.isShowing());
        assertOpensMain();

        threeDaysLater();
        launch();
        // Done opens the store page for this app, and main opens after it.
        updateDialog().findViewById(R.id.btnDone).performClick();
        assertEquals("market://details?id=in.quirk.customerapp", nextStarted().getDataString());
        assertOpensMain();

        threeDaysLater();
        // The third due check shows no dialog at all, because launch reset the dialog shadow.
        launch();
        waitFor("the main screen", SplashTest::started);
        assertOpensMain();
        assertNull(ShadowDialog.getLatestDialog());
    }

    @Test
    public void forcedUpdateIsRememberedAndNeverOpensMain() throws Exception {
        // With these versions the update is forced: cancel is hidden, back does not dismiss, done
        // opens the store and the splash finishes without opening main.
        server.setAppVersions(25, 24);
        Activity splash = launch();
        SimpleMessageDialog dialog = updateDialog();
        assertEquals(View.GONE, dialog.findViewById(R.id.btnCancel).getVisibility());
        dialog.onBackPressed();
        assertTrue(dialog.isShowing());
        dialog.findViewById(R.id.btnDone).performClick();
        idle(100);
        assertEquals("market://details?id=in.quirk.customerapp", nextStarted().getDataString());
        assertTrue(splash.isFinishing());
        assertNull(nextStarted());

        // Even once the server would let this version run, the next launch blocks at once.
        server.reset();
        // Even with the server reset, the next launch shows the dialog at once and main is still
        // unopened after 6 s.
        launch();
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        idle(6000);
        assertNull(nextStarted());
    }

    @Test
    public void failedCheckOpensMainAndIsRepeatedNextLaunch() throws Exception {
        // A null app_versions payload fails the check: main opens anyway and the check time stays
        // 0, so the next launch checks again.
        server.setData("app_versions", JsonNull.INSTANCE);
        launch();
        waitFor("the main screen", SplashTest::started);
        assertOpensMain();
        assertEquals(0, AppPreferences.getInstance().getLastVersionCheckTime());

        server.reset();
        server.setAppVersions(25, 24);
        launch();
        updateDialog();
        // The successful retry leaves a forced version of 23 in AppPreferences.
        assertEquals(23, AppPreferences.getInstance().getForcedVersion());
    }
}
