/*
 * Shows three notification switches and keeps them in step with AppPreferences and the server.
 * loadSettings shows the stored values at once, then, for a logged-in user, fetches the server's
 * values, stores them and shows them again. saveSettings sends the current switch states, hides
 * the switches and button while the request runs, and stores the sent values on success. A
 * subclass must bind the view fields before either method runs, since both read them without
 * checks.
 */
package in.quirk.customerapp.fragments;

import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.Switch;
import android.widget.Toast;

import in.quirk.customerapp.network.ApiCallback;
import in.quirk.customerapp.network.RetrofitClient;
import in.quirk.customerapp.fragments.base.BaseFragment;
import in.quirk.customerapp.models.Settings;
import in.quirk.customerapp.store.AppPreferences;
import in.quirk.customerapp.store.UserSession;
import retrofit2.Call;
import retrofit2.Response;

import java.util.HashMap;

public class SettingsFragment extends BaseFragment
{
    Switch nearbyLocationsSwitch;
    Switch specialOffersSwitch;
    Switch transactionsSwitch;
    ProgressBar progressBar;
    Button doneButton;
    View switchLayout;

    Settings settings;

    @Override
    public void onResume()
    {
        super.onResume();
        setTitle("Settings");
    }

    public void loadSettings()
    {
        // Stored values are shown first, so the switches are filled even when logged out or before
        // the reply arrives.
        updateSwitches();
        if (UserSession.getInstance().isLoggedIn())
        {
            String publicUserId = String.valueOf(UserSession.getInstance().getProfile().public_user_id);
            RetrofitClient.service.getNotificationSettings(publicUserId).enqueue(new ApiCallback<Settings>()
            {
                @Override
                public void handleSuccess(Call<Settings> call, Response<Settings> response)
                {
                    // With a null body, the stored values stay on screen.
                    if (response.body() != null)
                    {
                        settings = response.body();
                        saveSettingsLocally(settings.nearbyLocations, settings.specialOffers, settings.transactions);
                        updateSwitches();
                    }
                }

                // Errors are ignored, and the switches keep the stored values already shown.
                @Override
                public void handleError(int errorCode, String errorMessage)
                {

                }
            });
        }
    }

    /**
     * Reads all three flags from AppPreferences, so it shows the stored state, which matches the
     * server only after saveSettingsLocally has run.
     */
    public void updateSwitches()
    {
        nearbyLocationsSwitch.setChecked(AppPreferences.getInstance().isNotificationSettingsNearbyLocation());
        specialOffersSwitch.setChecked(AppPreferences.getInstance().isNotificationSettingsSpecialOffers());
        transactionsSwitch.setChecked(AppPreferences.getInstance().isNotificationSettingsTransactions());
    }

    public void saveSettingsLocally(boolean nearbyLocationsBoolean, boolean specialOffersBoolean, boolean transactionsBoolean)
    {
        AppPreferences.getInstance().setNotificationSettingsNearbyLocation(nearbyLocationsBoolean);
        AppPreferences.getInstance().setNotificationSettingsSpecialOffers(specialOffersBoolean);
        AppPreferences.getInstance().setNotificationSettingsTransactions(transactionsBoolean);
    }

    public void saveSettings()
    {
        // The keys are the field names sent in the update, and the callbacks read the sent values
        // back from this map.
        HashMap<String, Boolean> fields = new HashMap<>();
        fields.put("nearbyLocations", nearbyLocationsSwitch.isChecked());
        fields.put("transactions", transactionsSwitch.isChecked());
        fields.put("specialOffers", specialOffersSwitch.isChecked());
        // When logged out, nothing is sent, stored or shown.
        if (UserSession.getInstance().isLoggedIn())
        {
            // Progress replaces the switches and button until a callback restores them, which
            // keeps the states from changing mid-request.
            progressBar.setVisibility(View.VISIBLE);
            switchLayout.setVisibility(View.GONE);
            doneButton.setVisibility(View.GONE);
            String publicUserId = String.valueOf(UserSession.getInstance().getProfile().public_user_id);
            RetrofitClient.service.updateNotificationSettings(publicUserId, fields).enqueue(new ApiCallback<Settings>()
            {
                @Override
                public void handleSuccess(Call<Settings> call, Response<Settings> response)
                {
                    // Local preferences are written from the sent switch states only after the
                    // server accepts them, also when the user has left the screen.
                    saveSettingsLocally(fields.get("nearbyLocations"), fields.get("specialOffers"), fields.get("transactions"));
                    // progressBar is null once the view is destroyed; the UI steps stop here,
                    // while the preferences have already been saved.
                    if (progressBar == null)
                    {
                        return;
                    }
                    progressBar.setVisibility(View.GONE);
                    switchLayout.setVisibility(View.VISIBLE);
                    doneButton.setVisibility(View.VISIBLE);
                    Toast.makeText(getActivity(), "Preferences updated successfully.", Toast.LENGTH_SHORT).show();
                    // Shows the values just stored, which equal the sent switch states.
                    updateSwitches();
                }

                @Override
                public void handleError(int errorCode, String errorMessage)
                {
                    // Nothing to show once the user has left the screen.
                    if (progressBar == null)
                    {
                        return;
                    }
                    progressBar.setVisibility(View.GONE);
                    switchLayout.setVisibility(View.VISIBLE);
                    doneButton.setVisibility(View.VISIBLE);
                    // Resets the switches to the stored values, which undoes the user's unsaved
                    // changes after a failed save.
                    updateSwitches();
                    Toast.makeText(getActivity(), "Preferences update failed, please try again later.", Toast.LENGTH_SHORT).show();
                }
            });
        }
    }
}
