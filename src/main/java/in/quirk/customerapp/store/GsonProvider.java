/*
 * Lazily creates one shared default Gson instance and returns it on every call.
 */
package in.quirk.customerapp.store;

import com.google.gson.Gson;

public class GsonProvider {
  private static Gson gson;

  public static Gson getGson() {
    if (gson == null) {
      gson = new Gson();
    }
    return gson;
  }
}
