package in.quirk.customerapp.notifications.parser;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import in.quirk.customerapp.models.QuirkPushNotification;
import in.quirk.customerapp.notifications.UTCDateTypeAdapter;

import java.util.Date;

public class PushGsonProvider {
  private static Gson gson;

  /**
   * One Gson for push payloads, created on first use. Its Date fields are read and written in
   * QuirkPushNotification's date pattern, in UTC.
   */
  public static Gson getGson() {
    if (gson == null) {
      gson = new GsonBuilder()
          .registerTypeAdapter(Date.class, new UTCDateTypeAdapter(QuirkPushNotification.dateFormatter.toPattern()))
          .create();
    }
    return gson;
  }
}
