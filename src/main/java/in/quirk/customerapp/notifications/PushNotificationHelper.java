/*
 * Turns a received push payload into a system notification that opens MainActivity_ at the
 * payload's deeplink. show is the entry point: createIntent builds the target intent carrying the
 * push id and optional source. buildNotification then fills in title and text, optionally
 * downloads a large icon and a big picture through Picasso, and picks a big-picture or big-text
 * style. It posts the result under the push id. Both the builder and the channel use the id
 * quirk-android, and the channel is created on Android O and later just before posting.
 */
package in.quirk.customerapp.notifications;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.NotificationCompat;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;

import in.quirk.customerapp.MainActivity_;
import in.quirk.customerapp.R;
import in.quirk.customerapp.models.QuirkPushNotification;
import in.quirk.customerapp.utils.CacheManager;
import in.quirk.customerapp.utils.LogUtils;

public class PushNotificationHelper {

    /**
     * Any Throwable from building the intent or the notification is logged and swallowed, so a bad
     * payload never propagates to the caller.
     */
    public static void show(Context context, QuirkPushNotification pushNotification) {
        try {
            Intent intent = createIntent(context, pushNotification.deeplink, pushNotification.pushId, pushNotification.source);

            buildNotification(context, pushNotification, intent);
        } catch (Throwable e) {
            LogUtils.logException(e);
        }
    }

    /**
     * The push id is always put in the extras, while source is added only when it is neither null
     * nor empty.
     */
    public static Intent createIntent(Context context, String deeplink, long pushId, String source) {
        Bundle bundle = new Bundle();
        bundle.putLong("pushId", pushId);

        if (!TextUtils.isEmpty(source)) {
            bundle.putString("source", source);
        }

        Intent intent = new Intent(context, MainActivity_.class);
        intent.setData(Uri.parse(deeplink));
        intent.putExtras(bundle);

        return intent;
    }

    public static void buildNotification(Context context, QuirkPushNotification pushNotification, Intent intent) {
        // A missing title or description falls back to an empty string, so the builder and both
        // styles never receive null text.
        String title = "";

        if (pushNotification.title != null) {
            title = pushNotification.title;
        }

        String description = "";

        if (pushNotification.description != null) {
            description = pushNotification.description;
        }

        // DEFAULT_ALL turns on every default, including sound, vibration and lights. The
        // channel id must match the channel created below.
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, "quirk-android")
                    .setAutoCancel(true)
                    .setDefaults(NotificationCompat.DEFAULT_ALL)
                    .setSmallIcon(R.drawable.ic_notification_small_3)
                    .setPriority(pushNotification.highPriority ? NotificationCompat.PRIORITY_MAX : NotificationCompat.PRIORITY_DEFAULT)
                    .setColor(ContextCompat.getColor(context, R.color.black))
                    .setContentTitle(title)
                    .setContentText(description);

        // Picasso's get() downloads the icon synchronously on the calling thread; if it fails, the
        // error is logged and the notification is still shown without a large icon.
        if (pushNotification.icon != null) {
            try {
                Bitmap bitmap = CacheManager.getInstance().getPicasso()
                        .load(pushNotification.icon)
                        .get();

                builder.setLargeIcon(bitmap);
            } catch (Throwable e) {
                LogUtils.logException(e);
            }
        }

        String imgUrl = null;

        // images is a comma-separated list and only the first entry is used, e.g. "a.jpg,b.jpg"
        // gives "a.jpg".
        if (pushNotification.images != null && pushNotification.images.length() > 0) {
            try {
                String[] imgs = pushNotification.images.split(",");

                imgUrl = imgs[0];  //get first image always
            } catch (Throwable e) {
                LogUtils.logException(e);
            }
        }

        // An image URL selects the expanded picture layout, otherwise the expanded view shows the
        // full description as big text.
        NotificationCompat.Style bigPictureStyle = (imgUrl != null) ?
                new NotificationCompat.BigPictureStyle() :
                new NotificationCompat.BigTextStyle();

        if (bigPictureStyle instanceof NotificationCompat.BigTextStyle) {
            ((NotificationCompat.BigTextStyle)bigPictureStyle).setBigContentTitle(title);
            ((NotificationCompat.BigTextStyle)bigPictureStyle).bigText(description);
        } else {
            // If the big picture cannot be loaded, the style is swapped for big text, so the
            // expanded view still shows title and description.
            try {
                ((NotificationCompat.BigPictureStyle)bigPictureStyle).setBigContentTitle(title);

                Bitmap largeBitmap = CacheManager.getInstance().getPicasso()
                        .load(imgUrl)
                        .get();

                ((NotificationCompat.BigPictureStyle)bigPictureStyle).bigPicture(largeBitmap);
                ((NotificationCompat.BigPictureStyle)bigPictureStyle).setSummaryText(description);
            } catch (Throwable e) {
                bigPictureStyle = new NotificationCompat.BigTextStyle();

                ((NotificationCompat.BigTextStyle)bigPictureStyle).setBigContentTitle(title);
                ((NotificationCompat.BigTextStyle)bigPictureStyle).bigText(description);

                LogUtils.logException(e);
            }
        }

        builder.setStyle(bigPictureStyle);

        //region If multiple notifications need to be shown then send unique ids
        int pushId = 0;

        // The long push id becomes an int used both as the PendingIntent request code and as the
        // notification id. The cast keeps only the low 32 bits, e.g. 4294967297 becomes 1, so two
        // ids that differ only above those bits share one slot.
        try {
            pushId = (int)pushNotification.pushId;
        } catch (Throwable e) {
            LogUtils.logException(e);
        }
        //endregion

        builder.setContentIntent(PendingIntent.getActivity(context, pushId, intent, 0));

        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

        // Notification channels exist only from Android O; recreating an existing channel id
        // leaves it in place, and the channel must exist before notify for the notification to
        // appear there.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O && notificationManager != null) {
            NotificationChannel channel = new NotificationChannel("quirk-android",
                    "Quirk",
                    NotificationManager.IMPORTANCE_HIGH);

            notificationManager.createNotificationChannel(channel);
        }

        // Posting with a pushId already on screen replaces that notification instead of adding a
        // new one.
        notificationManager.notify(pushId, builder.build());
    }
}
