/*
 * Handles geofence transition events from Google Play services. For each triggered fence it looks
 * up the stored outlet whose id equals the fence's request id. It records a visit at most once per
 * 24 hours per outlet, then posts one notification naming the newly visited outlets.
 * onHandleIntent runs on the IntentService worker thread and stops early on an event error or when
 * the nearby-location preference is off. Otherwise recordVisits saves each outlet's lastVisited to
 * the database before notifyNearbyOutlets builds the text and sendNotification posts it.
 */
package in.quirk.customerapp.services;

import android.app.IntentService;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Intent;
import android.os.Build;
import android.support.v4.app.NotificationCompat;

import com.google.android.gms.location.Geofence;
import com.google.android.gms.location.GeofencingEvent;

import in.quirk.customerapp.MainActivity_;
import in.quirk.customerapp.R;
import in.quirk.customerapp.database.AppDatabaseHelper;
import in.quirk.customerapp.models.Outlets;
import in.quirk.customerapp.store.AppPreferences;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.concurrent.TimeUnit;

public class GeofenceTransitionsIntentService extends IntentService {
    public GeofenceTransitionsIntentService() {
        // The name given to IntentService labels its worker thread.
        super("GeofenceTransitionsIS");
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        GeofencingEvent geofencingEvent = GeofencingEvent.fromIntent(intent);

        // With an erroneous event or the nearby-location setting off, nothing is recorded, so
        // lastVisited stays unchanged and no alert is posted.
        if (geofencingEvent.hasError() || !AppPreferences.getInstance().isNotificationSettingsNearbyLocation()) {
            return;
        }

        recordVisits(geofencingEvent);
    }

    private void recordVisits(GeofencingEvent geofencingEvent) {
        List<Geofence> geofences = geofencingEvent.getTriggeringGeofences();
        List<Outlets> nearbyOutlets = new ArrayList<>();

        // A database error on one fence is printed and the loop continues with the remaining
        // fences.
        for(Geofence geofence : geofences) {
            try {
                Outlets outlet = AppDatabaseHelper
                        .getInstance(getApplicationContext())
                        .getOutletDao()
                        .queryBuilder()
                        .where()
                        .eq("id", geofence.getRequestId())
                        .queryForFirst();
                // A fence of an outlet no longer stored (e.g. removed by a later sync) is skipped.
                if (outlet == null) continue;
                Date curDate = new Date();

                // toHours truncates to whole hours. For example, 23 h 59 min gives 23 and skips
                // the outlet, while 24 h gives 24 and records it again. An outlet with no earlier
                // visit is always recorded.
                if(outlet.lastVisited != null) {
                    long diffMills = curDate.getTime() - outlet.lastVisited.getTime();
                    long hours = TimeUnit.MILLISECONDS.toHours(diffMills);

                    if(hours >= 24) {
                        outlet.lastVisited = curDate;
                        AppDatabaseHelper.getInstance(this).getOutletDao().update(outlet);
                        nearbyOutlets.add(outlet);
                    }
                } else {
                    outlet.lastVisited = curDate;
                    AppDatabaseHelper.getInstance(this).getOutletDao().update(outlet);
                    nearbyOutlets.add(outlet);
                }
            } catch (SQLException e) {
                e.printStackTrace();
            }
        }

        notifyNearbyOutlets(nearbyOutlets);
    }

    private void notifyNearbyOutlets(List<Outlets> nearbyOutlets) {
        // Nothing is posted when no outlet passed the 24-hour check.
        if(nearbyOutlets.size() >= 1) {
            StringBuilder title = new StringBuilder();
            StringBuilder description = new StringBuilder();

            if(nearbyOutlets.size() ==  1) {
                Outlets outlet = nearbyOutlets.get(0);

                title.append(outlet.title).append(" is nearby!");
                description.append("Use your Quirk card to get 25% off at ").append(outlet.title);
            } else {
                title.append(nearbyOutlets.size()).append(" Quirk restaurants nearby!");

                // Get 25% off at A, B, C and D
                description.append("Get 25% off at ");

                // count is the index of the outlet being appended. The last outlet is preceded by
                // " and ". At index 2 with four or more outlets, the list ends with the remaining
                // count. Other non-first outlets get a comma. Two outlets give "Get 25% off at A
                // and B", three give "A, B and C", and four give "A, B and 2 more".
                int count = 0;

                for(Outlets outlets : nearbyOutlets) {
                    if(count == nearbyOutlets.size() -1) {
                        description.append(" and ");
                    }  else if(count == 2) {
                        description.append(" and ").append(nearbyOutlets.size() - count).append(" more");
                        break;
                    } else if(count > 0) {
                        description.append(", ");
                    }

                    description.append(outlets.title);

                    count++;
                }
            }

            // trim removes leading or trailing spaces, such as those from an outlet title that
            // starts or ends with a space.
            sendNotification(title.toString().trim(), description.toString().trim());
        }
    }

    private void sendNotification(String title, String description) {
        // The same channel id is used by PushNotificationHelper, so both kinds of notification
        // share one channel.
        String NOTIFICATION_CHANNEL_ID = "quirk-android";

        NotificationManager notificationManager =
                (NotificationManager) getSystemService(NOTIFICATION_SERVICE);

        Intent notificationIntent = new Intent(this, MainActivity_.class);

        // CLEAR_TOP together with SINGLE_TOP brings an existing MainActivity_ in the task to the
        // front and hands it the intent, instead of stacking a second copy.
        notificationIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP |
                Intent.FLAG_ACTIVITY_SINGLE_TOP);

        // A fixed request code of 0 with FLAG_UPDATE_CURRENT means every post reuses one
        // PendingIntent.
        PendingIntent notificationPendingIntent =
                PendingIntent.getActivity(this, 0, notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT);

        Notification notification = new NotificationCompat.Builder(this, NOTIFICATION_CHANNEL_ID)
                .setSmallIcon(R.drawable.ic_notification_small_3)
                .setContentTitle(title)
                .setContentText(description)
                .setContentIntent(notificationPendingIntent)
                .setStyle(new NotificationCompat.BigTextStyle().bigText(description))
                .setPriority(NotificationCompat.PRIORITY_HIGH)
                .setAutoCancel(true)
                .setGroup("GROUP_KEY_PARTNERS")
                .build();

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O && notificationManager != null) {
            NotificationChannel channel = new NotificationChannel(NOTIFICATION_CHANNEL_ID,
                    "Quirk",
                    NotificationManager.IMPORTANCE_HIGH);

            notificationManager.createNotificationChannel(channel);
        }

        // The fixed id 1 makes each new nearby alert replace the previous one rather than adding
        // another.
        notificationManager.notify(1, notification);
    }
}
