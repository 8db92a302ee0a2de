/*
 * Shows a fullscreen splash, counts the launch, then either blocks on a forced update, asks the
 * server for the update status, or just waits and opens the main screen. The server is asked only
 * when the last successful check is at least three days old. A five-second timeout races that
 * request: whichever finishes first routes onward, and the timedOut flag and cancelTimeout keep
 * the other from launching the main screen a second time. Routes to the main screen go through
 * launchWithAnalytics, which logs an app-open event and finishes the splash. A forced-update reply
 * is stored in preferences, so later launches block before any request.
 */
package in.quirk.customerapp.activities;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import in.quirk.customerapp.MainActivity_;
import in.quirk.customerapp.R;
import in.quirk.customerapp.analytics.tracker.AnalyticsTracker;
import in.quirk.customerapp.annotations.LayoutRef;
import in.quirk.customerapp.dialogs.SimpleMessageDialog;
import in.quirk.customerapp.network.ApiCallback;
import in.quirk.customerapp.network.RetrofitClient;
import in.quirk.customerapp.models.CheckVersionResponse;
import in.quirk.customerapp.store.AppPreferences;
import in.quirk.customerapp.utils.AdvertisingIdUtils;
import in.quirk.customerapp.utils.LogUtils;
import in.quirk.customerapp.utils.device.DeviceInfo;

import java.util.HashMap;

import retrofit2.Call;
import retrofit2.Response;

/**
 * The hardcoded 23 used throughout is the version code this build sends as version_code and
 * compares with stored versions.
 */
@LayoutRef(layoutName = "splash_activity")
public class SplashActivity extends Activity {
    // Time in milliseconds to allow the app to stay on the Splash Screen
    private static int splashDelayMillis = 3000;

    /**
     * Version code stored by the previous launch, read before setLastVersion overwrites it.
     */
    int savedVersionCode;
    /**
     * Body of a successful version check; stays null when no check ran, the check failed or the
     * body was null, and null sends proceedAfterVersionCheck straight to openMainActivity.
     */
    private CheckVersionResponse versionResponse = null;
    /**
     * Set once the five-second timeout has launched the main screen; the network callbacks check
     * it so a late reply does nothing.
     */
    private boolean timedOut = false;

    private LinearLayout splashLayout;
    private ImageView logoImage;
    private TextView splashText;

    /**
     * -1 means no push id, and then the app_open event carries no push_id param.
     */
    private long pushId = -1;
    /**
     * Holds both the timeout and the splash delay, so cancelTimeout and onDestroy can remove them.
     */
    private Handler handler = new Handler();

    /**
     * Posted for five seconds while checkVersion is in flight; if it runs first it opens the main
     * screen.
     */
    Runnable timeoutTask = new Runnable() {
        @Override
        public void run() {
            onTimeout();
        }
    };

    /**
     * Views are themed before any routing, so the splash is visible while checkStartup decides
     * where to go.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_splash);

        splashLayout = (LinearLayout) findViewById(R.id.layoutSplash);
        logoImage = (ImageView) findViewById(R.id.logoQuirk);
        splashText = (TextView) findViewById(R.id.textSplash);

        // If the image background or white logo cannot be applied, the catch falls back to a white
        // background, the dark logo and black text.
        try {
            splashLayout.setBackgroundResource(R.drawable.bg_splash_screen);
            logoImage.setImageResource(R.drawable.logo_quirk_white);
            splashText.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.white));
        } catch (Exception e) {
            splashLayout.setBackgroundColor(ContextCompat.getColor(getApplicationContext(), R.color.white));
            logoImage.setImageResource(R.drawable.logo_quirk);
            splashText.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.black));
        }


        // Counted on every creation of the splash, including launches that end in the
        // forced-update dialog.
        AppPreferences.getInstance().incrementLaunchCount();

        checkStartup();
    }

    /**
     * Marks the timeout before launching, so a version-check reply arriving afterwards returns
     * early.
     */
    private void onTimeout() {
        timedOut = true;
        openMainActivity();
    }

    public void openMainActivity() {
        Intent intent = new Intent(this, MainActivity_.class);
        launchWithAnalytics("Normal", intent);
    }

    /**
     * Builds an app_open event with value 0, marked as a registration so send names it
     * "r_app_open", then starts the intent and finishes the splash so Back does not return to it.
     * If the intent resolves to no activity or its class can't be loaded, the throwable is logged
     * and the event still goes out without a destination.
     */
    private void launchWithAnalytics(String launchType, Intent intent) {
        AnalyticsTracker.EventBuilder eventBuilder = AnalyticsTracker
                .newEvent()
                .withEventNameAndValue("app_open", 0)
                .withParam("launch_type", launchType);
        if (pushId != -1) {
            eventBuilder.withParam("push_id", String.valueOf(pushId));
        }
        try {
            eventBuilder.withDestination(Class.forName(intent.resolveActivity(getPackageManager()).getClassName()));
        } catch (Throwable t) {
            LogUtils.logException(t);
        }
        eventBuilder.asRegistration();
        eventBuilder.send();
        startActivity(intent);
        finish();
    }

    /**
     * Order matters: the previous version code is read before setLastVersion stores the current
     * one, and the stored forced version is tested before any network work.
     */
    private void checkStartup() {

        savedVersionCode = AppPreferences.getInstance().getLastVersion();
        AppPreferences.getInstance().setLastVersion();

        // Whenever the stored version differs from 23 the skip counter restarts at 0, so the
        // optional update prompt can again be shown up to two times.
        if (savedVersionCode != 23) AppPreferences.getInstance().setCheckVersionSkipCounter(0);
        long checkTimestamp = AppPreferences.getInstance().getLastVersionCheckTime();
        LogUtils.logWarning("CD-CHECK-COUNT", "" + checkTimestamp);

        fetchAdvertisingIdIfDue();

        int forcedVersionCode = AppPreferences.getInstance().getForcedVersion();
        // A forced version of 23 or more was recorded by an earlier "forced" reply; the dialog
        // blocks this launch with no request and no main screen.
        if (forcedVersionCode != 0 && 23 <= forcedVersionCode) {
            showForcedUpdateDialog();
        } else {
            // 3 * 24 * 60 * 60 * 1000 = 259,200,000 ms, three days, which still fits in an int.
            // Only a check older than that triggers a request; otherwise the splash just waits
            // splashDelayMillis.
            if (System.currentTimeMillis() - checkTimestamp >= 3 * 24 * 60 * 60 * 1000) {
                checkVersion();
                // Whichever of the reply and this five-second timeout comes first opens the next
                // screen; the reply cancels the timeout, and the timeout sets timedOut.
                handler.postDelayed(timeoutTask, 5000);
            } else {
                // Posted on the field's Handler, so onDestroy removes it. versionResponse is still
                // null here, so this ends in openMainActivity().
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        proceedAfterVersionCheck();
                    }
                }, splashDelayMillis);
            }

            LogUtils.logWarning("CD-PERMISSION", "" + AdvertisingIdUtils.hasUsageStatsPermission(this));
        }
    }

    /**
     * Fetches the advertising id when preferences flag a device-data upload or the last one is at
     * least three days (259,200,000 ms) old.
     */
    private void fetchAdvertisingIdIfDue() {
        long lastUploadTimestamp = AppPreferences.getInstance().getLastDeviceDataUploadTime();
        if (AppPreferences.getInstance().shouldUploadDeviceData() ||
                System.currentTimeMillis() - lastUploadTimestamp >= 3 * 24 * 60 * 60 * 1000) {
            AdvertisingIdUtils.fetchAdvertisingId(this);
        }
    }

    /**
     * Sends this build's version code and the OS name. The last-check time is saved only on
     * success, so a failed check is retried on the next launch instead of waiting three days.
     */
    private void checkVersion() {
        HashMap<String, String> query = new HashMap<>();
        query.put("version_code", String.valueOf(23));
        query.put("device_os", DeviceInfo.getOsName());

        RetrofitClient.service.checkVersion(query).enqueue(new ApiCallback<CheckVersionResponse>() {
            @Override
            public void handleSuccess(Call<CheckVersionResponse> call, Response<CheckVersionResponse> response) {
                // The timeout has already launched the main screen, or the user has left.
                if (timedOut || isFinishing()) return;

                AppPreferences.getInstance().setLastVersionCheckTime(System.currentTimeMillis());
                cancelTimeout();
                // A null body leaves versionResponse null, so proceedAfterVersionCheck opens the
                // main screen.
                versionResponse = response.body();
                LogUtils.logInfo("checkversionresponse" , ""+versionResponse);
                proceedAfterVersionCheck();
            }

            @Override
            public void handleError(int errorCode, String message) {
                if (timedOut || isFinishing()) return;
                // On error the timeout is still cancelled, and routing continues as if no answer
                // came, which opens the main screen.
                cancelTimeout();
                proceedAfterVersionCheck();
            }
        });
    }

    /**
     * Routes on ask_to_update, ignoring case: "forced" records 23 as the forced version and
     * blocks; "yes" shows a skippable prompt while fewer than two prompts were answered; "no", or
     * "yes" once two were answered, goes straight to main; a null response or empty value opens
     * main.
     */
    private void proceedAfterVersionCheck() {
        int skipCount = AppPreferences.getInstance().getCheckVersionSkipCounter();
        if (versionResponse != null && versionResponse.ask_to_update != null && versionResponse.ask_to_update.equalsIgnoreCase("forced")) {
            AppPreferences.getInstance().setForcedVersion(23);
            showForcedUpdateDialog();
        } else if (versionResponse != null && !TextUtils.isEmpty(versionResponse.ask_to_update)) {
            if (versionResponse.ask_to_update.equalsIgnoreCase("yes")) {

                if (skipCount < 2) {
                    new SimpleMessageDialog(this, true, true, "UPDATE APP", "Currently you are using the old version of the app, Please update the app", "Update", "Skip", new SimpleMessageDialog.SimpleMessageListener() {
                        @Override
                        public void onDone(SimpleMessageDialog simpleMessageDialog) {
                            simpleMessageDialog.dismiss();
                            AppPreferences.getInstance().incrementCheckVersionSkipCounter();

                            Intent intent = new Intent(SplashActivity.this, MainActivity_.class);
                            launchWithAnalytics("Normal", intent);
                            try {
                                Intent market = new Intent(Intent.ACTION_VIEW, Uri.parse(getString(R.string.market_uri)));
                                startActivity(market);
                            } catch (Throwable t) {
                                LogUtils.logException(t);
                            }
                        }

                        @Override
                        public void onCancel(SimpleMessageDialog simpleMessageDialog) {
                            simpleMessageDialog.dismiss();

                            Intent intent = new Intent(SplashActivity.this, MainActivity_.class);
                            AppPreferences.getInstance().incrementCheckVersionSkipCounter();
                            launchWithAnalytics("Normal", intent);
                        }

                    }).show();
                } else {
                    proceedToMain();
                }
            } else if (versionResponse.ask_to_update.equalsIgnoreCase("no")) {
                proceedToMain();
            }
        } else {
            openMainActivity();
        }
    }

    /**
     * Same route as openMainActivity, used for the "no" answer and once the prompts are used up.
     */
    private void proceedToMain() {
        Intent intent = new Intent(SplashActivity.this, MainActivity_.class);
        launchWithAnalytics("Normal", intent);
    }

    /**
     * Back and outside touches cannot cancel the dialog; whatever dismisses it opens the store
     * page and finishes the splash, and this path never opens the main screen.
     */
    private void showForcedUpdateDialog() {
        Dialog dialog = new SimpleMessageDialog(this, false, false, "UPDATE APP", "Currently you are using the old version of the app, Please update the app", "Update", null, null);
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                try {
                    Intent market = new Intent(Intent.ACTION_VIEW, Uri.parse(getString(R.string.market_uri)));
                    startActivity(market);
                } catch (Throwable t) {
                    LogUtils.logException(t);
                }
                finish();
            }
        });
        dialog.show();
    }

    /**
     * Removes only the timeout task, leaving any other queued runnable in place.
     */
    private void cancelTimeout() {
        if (handler != null && timeoutTask != null) {
            handler.removeCallbacks(timeoutTask);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Neither the timeout nor the splash delay opens the main screen once the splash is gone.
        handler.removeCallbacksAndMessages(null);
    }
}
