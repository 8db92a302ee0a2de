/*
 * Lazily creates a singleton that holds the FirebaseRemoteConfig instance with in-app XML defaults
 * applied. It fetches remote values and activates them only when the fetch succeeds.
 */
package in.quirk.customerapp.store;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;

import in.quirk.customerapp.R;

public class RemoteConfigManager {
  private static RemoteConfigManager instance = null;
  /**
   * Two minutes. A fetch within this window after the previous one is answered from the cache.
   */
  private final long cacheExpirationSeconds = 2 * 60L;

  private FirebaseRemoteConfig remoteConfig;

  private RemoteConfigManager() {
    remoteConfig = FirebaseRemoteConfig.getInstance();
    remoteConfig.setDefaults(R.xml.firebase_remote_config_defaults);
  }

  public static RemoteConfigManager getInstance() {
    if (instance == null) {
      instance = new RemoteConfigManager();
    }
    return instance;
  }

  public FirebaseRemoteConfig getRemoteConfig() {
    return remoteConfig;
  }

  public void fetchConfig() {
    remoteConfig.fetch(cacheExpirationSeconds).addOnCompleteListener(new OnCompleteListener<Void>() {
      @Override
      public void onComplete(Task<Void> task) {
        if (task.isSuccessful()) {
          // Without activation, fetched values stay pending, and getters keep returning the
          // previously active values or the defaults.
          remoteConfig.activateFetched();
        }
      }
    });
  }
}
