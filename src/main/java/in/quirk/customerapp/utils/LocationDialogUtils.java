/*
 * Handles the user's choice of city. A non-cancelable dialog offers two cities, stores the chosen
 * id in AppPreferences and notifies the fragment, which must implement LocationSelectedListener. A
 * city counts as set once the stored id is zero or more. The name and id helpers map the same two
 * ids, 1 and 3, that the dialog uses.
 */
package in.quirk.customerapp.utils;

import android.content.ContextWrapper;
import android.content.DialogInterface;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.app.AlertDialog;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import in.quirk.customerapp.R;
import in.quirk.customerapp.store.AppPreferences;

public class LocationDialogUtils {
    /**
     * Non-null from dialog creation until a city is picked. It marks a pending dialog and, through
     * its context, the activity that owns it.
     */
    private static AlertDialog.Builder dialogBuilder = null;

    public static void showLocationDialog(FragmentActivity activity, final Fragment fragment) {
        // While a dialog of this activity waits for a city, later calls do nothing. A builder left
        // by an activity destroyed before a city was chosen (e.g. on rotation) does not count, and
        // a pick lets the builder go.
        if (!isLocationSet() && (dialogBuilder == null || ((ContextWrapper) dialogBuilder.getContext()).getBaseContext() != activity)) {
            dialogBuilder = new AlertDialog.Builder(activity);
            View dialogView = activity.getLayoutInflater().inflate(R.layout.location_dialog, null);
            dialogBuilder.setView(dialogView);
            dialogBuilder.setCancelable(false);
            final AlertDialog dialog = dialogBuilder.create();
            TextView mumbai = (TextView) dialogView.findViewById(R.id.mumbaiButton);
            TextView banglore = (TextView) dialogView.findViewById(R.id.bangloreButton);

            mumbai.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The listener receives the id read back from preferences, 1 here. The cast
                    // throws ClassCastException if the fragment does not implement
                    // LocationSelectedListener.
                    AppPreferences.getInstance().setCurrentCityId(1);
                    ((LocationSelectedListener) fragment).onCitySelected(AppPreferences.getInstance().getCurrentCityId());
                    dialogBuilder = null;
                    dialog.dismiss();
                }
            });

            banglore.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    AppPreferences.getInstance().setCurrentCityId(3);
                    ((LocationSelectedListener) fragment).onCitySelected(AppPreferences.getInstance().getCurrentCityId());
                    dialogBuilder = null;
                    dialog.dismiss();
                }
            });

            dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
                @Override
                public boolean onKey(DialogInterface arg0, int keyCode,
                                     KeyEvent event) {
                    // Back is only logged. Returning false leaves the event unhandled here, and
                    // because the dialog is not cancelable it stays open.
                    if (keyCode == KeyEvent.KEYCODE_BACK) {

                        Log.i("back button", "clicked");
                    }
                    return false;
                }
            });
            dialog.show();
        }
    }

    public static String getCityName(int cityId) {
        switch (cityId) {
            case 1:
                return "Mumbai";
            case 3:
                return "Bangalore";
            default:
                // Any other id, including an unset one, maps to an empty name.
                return "";
        }
    }

    public static boolean isLocationSet() {
        // A stored id below 0 is treated as no city chosen.
        return AppPreferences.getInstance().getCurrentCityId() >= 0;
    }

    public static void setCityFromName(String name) {
        // Names must match exactly, case included, and any other name leaves the stored city
        // unchanged. A null name throws NullPointerException in the string switch.
        switch (name) {
            case "Mumbai":
                AppPreferences.getInstance().setCurrentCityId(1);
                break;
            case "Bangalore":
                AppPreferences.getInstance().setCurrentCityId(3);
                break;
        }
    }

    public static int getCityId() {
        return AppPreferences.getInstance().getCurrentCityId();
    }

    public interface LocationSelectedListener {
        void onCitySelected(int cityId);
    }
}
