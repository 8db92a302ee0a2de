/*
 * Handles incoming Firebase data messages. A payload carrying the deeplink key is turned into
 * JSON, parsed with the push Gson into a QuirkPushNotification, and dispatched by its push type.
 * Special-offer and bell pushes are shown as notifications only when the matching preference
 * allows, and bell pushes also need a stored login. Silent pushes go straight to DeepLinkRouter
 * with the raw payload. Any failure during parsing or dispatch is logged and the message is
 * dropped.
 */
package in.quirk.customerapp.fcm;

import android.net.Uri;
import android.os.Build;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.google.gson.reflect.TypeToken;

import in.quirk.customerapp.models.QuirkPushNotification;
import in.quirk.customerapp.notifications.PushNotificationHelper;
import in.quirk.customerapp.notifications.parser.PushGsonProvider;
import in.quirk.customerapp.store.AppPreferences;
import in.quirk.customerapp.store.DeepLinkRouter;
import in.quirk.customerapp.store.UserSession;
import in.quirk.customerapp.utils.LogUtils;

import java.util.Iterator;
import java.util.Map;

import org.json.JSONObject;

public class GcmPushListenerService extends FirebaseMessagingService {
  @Override
  public void onMessageReceived(RemoteMessage message) {
    super.onMessageReceived(message);

    if (message != null) {
      Map<String, String> data = message.getData();

      // A message without the deeplink key is ignored entirely, even if it carries other data.
      if (data != null && data.containsKey(QuirkPushNotification.KEY_DEEPLINK)) {
        try {
          // The data map is turned into a JSON string so Gson can bind it. The same JSONObject is
          // later passed as the payload for silent routing.
          JSONObject payload = toJsonObject(data);
          String jsonString = payload.toString();
          QuirkPushNotification notification = PushGsonProvider.getGson().fromJson(jsonString, new TypeToken<QuirkPushNotification>() {}.getType());
          switch (notification.pushType) {
            case QuirkPushNotification.TYPE_SPECIAL_OFFER:
              if (AppPreferences.getInstance().isNotificationSettingsSpecialOffers()) {
                PushNotificationHelper.show(this, notification);
              }
              break;
            case QuirkPushNotification.TYPE_BELL_NOTIFICATION:
              if (UserSession.getInstance().isLoggedIn() && AppPreferences.getInstance().isNotificationSettingsTransactions()) {
                PushNotificationHelper.show(this, notification);
              }
              break;
            case QuirkPushNotification.TYPE_SILENT_NOTIFICATION:
              DeepLinkRouter.handleDeepLink(Uri.parse(notification.deeplink), payload);
              break;
            // Push types other than the three handled ones are dropped with no action.
            default:
              break;
          }
        } catch (Throwable throwable) {
          LogUtils.logException(throwable);
        }
      }
    }
  }

  /**
   * Copies each map entry into the JSON object as a string value. If a put fails midway, the
   * entries added so far are still returned.
   */
  private JSONObject toJsonObject(Map<String, String> map) {
    JSONObject jsonObject = new JSONObject();
    try {
      Iterator<Map.Entry<String, String>> iterator = map.entrySet().iterator();
      while (iterator.hasNext()) {
        Map.Entry<String, String> entry = iterator.next();
        // JSONObject.wrap exists only from API 19 (KITKAT). For a non-null String it returns the
        // string itself, so both branches store the same value.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
          jsonObject.put(entry.getKey(), JSONObject.wrap(entry.getValue()));
        } else {
          jsonObject.put(entry.getKey(), entry.getValue());
        }
      }
    } catch (Throwable throwable) {
      LogUtils.logException(throwable);
    }
    return jsonObject;
  }
}
