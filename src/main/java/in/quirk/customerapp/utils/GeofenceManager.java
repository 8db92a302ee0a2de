/*
 * Fetches the partner list from the server and stores partners and their outlets in the local
 * database inside one transaction. It also rebuilds a shared static list of dwell geofences, one
 * per outlet, which is handed to an optional listener. syncPartners sets appContext, which
 * saveAndRegisterPartners needs to open the database. setListener must be called before a sync for
 * the listener to receive that sync's fences. A keyboard-hiding helper shares the class.
 */
package in.quirk.customerapp.utils;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.google.android.gms.location.Geofence;

import in.quirk.customerapp.Quirk;
import in.quirk.customerapp.network.ApiCallback;
import in.quirk.customerapp.network.RetrofitClient;
import in.quirk.customerapp.database.AppDatabaseHelper;
import in.quirk.customerapp.models.Outlets;
import in.quirk.customerapp.models.Partner;
import in.quirk.customerapp.store.AppPreferences;

import java.sql.SQLException;
import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.Response;

/**
 * The geofence list is static. Each sync that saves partners rebuilds it, so an outlet synced twice
 * appears once.
 */
public class GeofenceManager {
    /**
     * Shared and mutable. It is cleared and refilled on each non-empty sync, so anyone holding
     * this list sees its contents change.
     */
    public static ArrayList<Geofence> geofences = new ArrayList<Geofence>();
    private static GeofenceListener listener;
    private static Context appContext;

    public static void setListener(GeofenceListener geofenceListener) {
        listener = geofenceListener;
    }

    public static void syncPartners(Context context) {
        // Stored statically because the response callback, not this call, opens the database with
        // it.
        appContext = context;
        // Fetch Partner information from server database
        RetrofitClient.service.getPartners().enqueue(new ApiCallback<ArrayList<Partner>>() {
            @Override
            public void handleSuccess(Call<ArrayList<Partner>> call, Response<ArrayList<Partner>> response) {
                // A null or empty body saves nothing and leaves the last partner sync time
                // unchanged.
                if (response.body() != null && response.body().size() != 0) {
                    //Save the partner data locally and build the outlet geofences
                    saveAndRegisterPartners(response.body());
                    // Set even when the save hits an SQLException, because saveAndRegisterPartners
                    // catches and only prints it.
                    AppPreferences.getInstance().setLastPartnerSyncTime(System.currentTimeMillis());
                }
            }

            @Override
            public void handleError(int errorCode, String errorMessage) {

            }
        });
    }

    private static void saveAndRegisterPartners(ArrayList<Partner> partners) {
        try {
            final AppDatabaseHelper databaseHelper = AppDatabaseHelper.getInstance(appContext);
            SQLiteDatabase db = databaseHelper.getWritableDatabase();
            // One transaction covers every partner. An exception thrown before it is marked
            // successful ends it without a commit and rolls back all writes.
            db.beginTransaction();
            try {
                geofences.clear();
                for (Partner partner : partners) {
                    // Partners are upserted, but outlets use createIfNotExists. An outlet already
                    // stored keeps its old row, while its geofence is still built from the newly
                    // received coordinates.
                    databaseHelper.getPartnerDao().createOrUpdate(partner);
                    if (partner.outlets != null && !partner.outlets.isEmpty()) {
                        for (Outlets outlet : partner.outlets) {
                            databaseHelper.getOutletDao().createIfNotExists(outlet);
                            addGeofence(outlet);
                        }
                    }
                }
                // listener may not be set
                if (listener != null) {
                    // The listener is called before the commit. It gets this sync's fences.
                    listener.onGeofencesUpdated(geofences);
                }
                // Reached only if every write and the listener call returned normally. An
                // exception from the listener also rolls back the writes.
                db.setTransactionSuccessful();
            } finally {
                db.endTransaction();
            }
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    // 500 m radius around the outlet, never expires
    private static void addGeofence(Outlets outlet) {
        // The request id is the outlet id as text. Only dwell transitions are requested, firing
        // after 60000 ms, or one minute, inside the region.
        geofences.add(
                new Geofence.Builder()
                        .setRequestId(String.valueOf(outlet.id))
                        .setCircularRegion(outlet.latitude, outlet.longitude, 500.0F)
                        .setExpirationDuration(Geofence.NEVER_EXPIRE)
                        .setTransitionTypes(Geofence.GEOFENCE_TRANSITION_DWELL)
                        .setLoiteringDelay(60000)
                        .build());
    }

    public static void hideKeyboard(View v) {
        // Uses the application-wide input method service. The view must be attached to a window
        // for its token to hide anything.
        InputMethodManager imm = (InputMethodManager) Quirk.getInstance().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
    }

    public interface GeofenceListener {
        public void onGeofencesUpdated(ArrayList<Geofence> geofenceList);
    }
}
