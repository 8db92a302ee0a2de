/*
 * Shows salon partners fetched from the network in a two-column grid and lets the user search,
 * re-sort, or open a filter screen over that list. setupViews runs once the views are bound: it
 * attaches the adapter and calls loadPartners. On success, loadPartners stores the list in
 * partners and reveals the search item. The query listener and each sort case then rebuild the
 * adapter from partners, or from sortedPartners when that field is non-null. Location permission
 * is requested in onCreate, and locationPermitted decides whether onStart and onStop touch
 * LocationTracker, whose last fix drives the distance sort. Tapping a row logs an analytics event
 * and opens the salon detail screen.
 */
package in.quirk.customerapp.fragments.partners;

import android.Manifest;
import android.app.AlertDialog;
import android.app.SearchManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.location.Location;
import android.location.LocationManager;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v7.widget.CardView;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SearchView;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.Toast;

import in.quirk.customerapp.R;
import in.quirk.customerapp.adapters.BaseListAdapter;
import in.quirk.customerapp.activities.FilterActivity;
import in.quirk.customerapp.activities.LocationTracker;
import in.quirk.customerapp.activities.PartnerDetailActivity;
import in.quirk.customerapp.analytics.tracker.AnalyticsTracker;
import in.quirk.customerapp.annotations.LayoutRef;
import in.quirk.customerapp.fragments.base.BaseFragment;
import in.quirk.customerapp.fragments.base.FragmentNavigator;
import in.quirk.customerapp.network.ApiCallback;
import in.quirk.customerapp.network.RetrofitClient;
import in.quirk.customerapp.models.Partner;
import in.quirk.customerapp.utils.EmptyViewUtils;
import in.quirk.customerapp.utils.GeofenceManager;
import in.quirk.customerapp.utils.LogUtils;
import in.quirk.customerapp.widgets.EmptyView;
import in.quirk.customerapp.widgets.PartnerServicesView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

/**
 * A fragment which extends {@link BaseFragment}
 * <pre>
 *     1. show partner list
 *     2. functionality for search,sort and filter partner list.
 *     3. handle location tracking service and get current location.
 * </pre>
 *
 */
@LayoutRef(layoutName = "salons")
public class SalonListFragment extends BaseFragment {
    public int pageNumber = 1;
    public RecyclerView recyclerView;
    /**
     * MenuItem, for sorting the partnerList.
     */
    MenuItem sortItem;
    /**
     * MenuItem, for filter the partnerList.
     */
    MenuItem filterItem;
    /**
     * MenuItem, for search on partnerList.
     */
    MenuItem searchItem;
    CardView cardSalons;
    EmptyView emptyView;
    ProgressBar progressBar;
    PartnerAdapter partnerAdapter;
    /**
     * Null until the first successful load; the search listeners do nothing while it is null. The
     * sort cases reorder it in place, so later searches filter the reordered list.
     */
    ArrayList<Partner> partners;
    SearchView searchView;
    /**
     * Holds the result of the most recent search query; the adapter is refilled from it.
     */
    ArrayList<Partner> filteredPartners;
    /**
     * Current filter selections, handed to FilterActivity.createIntent when the filter item is
     * chosen.
     */
    ArrayList<String> selectedCuisines;
    ArrayList<String> selectedAreas;
    ArrayList<String> selectedCategories;
    ArrayList<Double> selectedRatings;
    ArrayList<Double> selectedCosts;
    /**
     * When non-null, every sort case sorts and displays this list instead of partners.
     */
    ArrayList<Partner> sortedPartners;
    private boolean gpsEnabled = false;
    private boolean networkEnabled = false;
    boolean loading = false;
    /**
     * Boolean, to get location permission
     */
    private boolean locationPermitted = true;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Created before any view exists so that setupViews can attach it and the menu listeners
        // can refill it.
        partnerAdapter = new PartnerAdapter();
        // Enables the options menu for search, sort and filter
        setHasOptionsMenu(true);
        // check location permission
        if (android.support.v4.content.ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            // Request code 189 is the value onRequestPermissionsResult matches to recognise this
            // request.
            requestPermissions(new String[]{Manifest.permission.ACCESS_FINE_LOCATION},
                    189);
            // Cleared so onStart and onStop skip LocationTracker until the permission is granted.
            locationPermitted = false;
        }
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // Inflate the menu items
        inflater.inflate(R.menu.menu_partners, menu);

        // Takes the SearchView that the search menu item hosts; every listener below is attached
        // to it.
        searchView = (SearchView) android.support.v4.view.MenuItemCompat.getActionView(menu.findItem(R.id.actionSearch));
        SearchManager searchManager = (SearchManager) getActivity().getSystemService(Context.SEARCH_SERVICE);
        // Links the search widget to the searchable configuration of the hosting activity's
        // component.
        searchView.setSearchableInfo(searchManager.
                getSearchableInfo(getActivity().getComponentName()));

        ((ImageView) (searchView.findViewById(R.id.search_button)))
                .setImageResource(R.drawable.ic_search);

        // Paints the search box background when the view expands. The close listener below resets
        // it to transparent.
        searchView.setOnSearchClickListener(new View.OnClickListener() {
            @SuppressWarnings("deprecation")
            @Override
            public void onClick(View v) {
                // setBackground exists only from Jelly Bean (API 16), so older devices use the
                // deprecated setBackgroundDrawable.
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
                    searchView.setBackgroundDrawable(getResources().getDrawable(R.drawable.search_view_background));
                } else {
                    searchView.setBackground(getResources().getDrawable(R.drawable.search_view_background));
                }
            }
        });

        searchView.setOnCloseListener(new SearchView.OnCloseListener() {

            @SuppressWarnings("deprecation")
            @Override
            public boolean onClose() {
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
                    searchView.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                } else {
                    searchView.setBackground(new ColorDrawable(Color.TRANSPARENT));
                }
                // Returning false lets the SearchView carry out its default collapse after the
                // background is cleared.
                return false;
            }
        });

        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                // Returns true only when matches were put into the adapter. When partners is still
                // null, it returns false and leaves the list untouched.
                boolean available = false;
                // Queries shorter than two characters, for example "a", only show the toast and
                // change nothing.
                if (!TextUtils.isEmpty(query) && query.length() > 1) {
                    GeofenceManager.hideKeyboard(
                            getActivity().getCurrentFocus());
                    if (partners != null) {
                        filteredPartners = Partner.getFilteredList(partners, query);
                        // The adapter is emptied before the check, so a query with no matches
                        // leaves an empty grid with the error state on emptyView.
                        partnerAdapter.clear();
                        if (!filteredPartners.isEmpty()) {
                            partnerAdapter.addItems(filteredPartners);
                            refreshAdapter();
                            available = true;
                        } else {
                            EmptyViewUtils.showErrorState(emptyView, 64000, null);
                            available = false;
                        }
                    }
                } else {
                    Toast.makeText(getActivity(), "Please enter text in search box.",
                            Toast.LENGTH_SHORT).show();
                }
                return available;
            }

            @Override
            public boolean onQueryTextChange(String query) {
                // Runs on every text change with no length check, so a single character or an
                // empty string also refilters the list through Partner.getFilteredList.
                boolean available = false;
                if (partners != null) {
                    filteredPartners = Partner.getFilteredList(partners, query);
                    partnerAdapter.clear();
                    if (!filteredPartners.isEmpty()) {
                        partnerAdapter.addItems(filteredPartners);
                        refreshAdapter();
                        available = true;
                    } else {
                        EmptyViewUtils.showErrorState(emptyView, 64000, null);
                        available = false;
                    }
                }
                return available;
            }

        });


        // Kept as fields so loadPartners can make search visible once data arrives.
        sortItem = menu.findItem(R.id.actionSort);
        filterItem = menu.findItem(R.id.actionFilter);
        searchItem = menu.findItem(R.id.actionSearch);

        //hide sorting, search and filter options if the partner list is not loaded
        if (partners == null) {
            sortItem.setVisible(false);
            searchItem.setVisible(false);
            filterItem.setVisible(false);
        }
        // Sort and filter are hidden whatever the load state; only the search item is made visible
        // later, by loadPartners.
        sortItem.setVisible(false);
        filterItem.setVisible(false);
    }

    @Override
    public boolean onOptionsItemSelected(final MenuItem item) {
        // Becomes true for each handled item ID so the selection is not passed on; unknown IDs
        // return false.
        boolean consumed = false;

        switch (item.getItemId()) {
            case R.id.rating_high_low:
                // Sorts by the first outlet's rating string, with an empty rating parsed as 0,
                // highest first and unrated partners last. Each partner needs at least one outlet,
                // and a non-numeric rating throws NumberFormatException. For example, ratings 4.2,
                // 0 and 3.5 come out as 4.2, 3.5, 0.
                Collections.sort((sortedPartners != null) ? sortedPartners : partners, new Comparator() {
                    @Override
                    public int compare(final Object object1, final Object object2) {
                        return comparePartners((Partner) object1, (Partner) object2);
                    }

                    public int comparePartners(final Partner partner1, final Partner partner2) {
                        final Double rating1 = Double.parseDouble(TextUtils.isEmpty(partner1.getOutlets().get(0).zomato_rating)
                                ? "0" : partner1.getOutlets().get(0).zomato_rating);
                        final Double rating2 = Double.parseDouble(TextUtils.isEmpty(partner2.getOutlets().get(0).zomato_rating)
                                ? "0" : partner2.getOutlets().get(0).zomato_rating);
                        return ((rating1.doubleValue() == 0) ? ((rating2.doubleValue() == 0) ? 0 : 1) : ((rating2.doubleValue() == 0) ? -1
                                : ((rating1.doubleValue()
                                > rating2.doubleValue()) ? -1 : ((rating1.doubleValue() < rating2.doubleValue()) ? 1 : 0))));
                    }
                });
                partnerAdapter.clear();
                // The sorted list replaces the adapter contents, discarding any active search
                // filter.
                partnerAdapter.addItems((sortedPartners != null) ? sortedPartners : partners);
                refreshAdapter();
                consumed = true;
                break;
            case R.id.rating_low_high:
                consumed = true;
                // Plain ascending rating order with no special case for zero, so unrated partners
                // come first. For example, 4.2, 0 and 3.5 become 0, 3.5, 4.2.
                Collections.sort((sortedPartners != null) ? sortedPartners : partners, new Comparator() {
                    @Override
                    public int compare(final Object object1, final Object object2) {
                        return comparePartners((Partner) object1, (Partner) object2);
                    }

                    public int comparePartners(final Partner partner1, final Partner partner2) {
                        final Double rating1 = Double.parseDouble(TextUtils.isEmpty(partner1.getOutlets().get(0).zomato_rating)
                                ? "0" : partner1.getOutlets().get(0).zomato_rating);
                        final Double rating2 = Double.parseDouble(TextUtils.isEmpty(partner2.getOutlets().get(0).zomato_rating)
                                ? "0" : partner2.getOutlets().get(0).zomato_rating);
                        return ((rating1 > rating2) ? 1 : ((rating1 < rating2) ? -1 : 0));
                    }
                });
                partnerAdapter.clear();
                partnerAdapter.addItems((sortedPartners != null) ? sortedPartners : partners);
                refreshAdapter();
                break;
            case R.id.prices_high_low:
                consumed = true;
                // Orders by actual_cost, most expensive first, with zero costs landing at the end
                // by plain comparison.
                Collections.sort((sortedPartners != null) ? sortedPartners : partners, new Comparator() {
                    @Override
                    public int compare(final Object object1, final Object object2) {
                        return comparePartners((Partner) object1, (Partner) object2);
                    }

                    public int comparePartners(final Partner partner1, final Partner partner2) {

                        return ((partner1.actual_cost > partner2.actual_cost) ? -1 : ((partner1.actual_cost < partner2.actual_cost) ? 1 : 0));
                    }
                });
                partnerAdapter.clear();
                partnerAdapter.addItems((sortedPartners != null) ? sortedPartners : partners);
                refreshAdapter();
                break;

            case R.id.prices_low_high:
                consumed = true;
                // Ascending cost, except that a cost of 0 is pushed to the end. For example, costs
                // 0, 300 and 150 become 150, 300, 0.
                Collections.sort((sortedPartners != null) ? sortedPartners : partners, new Comparator() {
                    @Override
                    public int compare(final Object object1, final Object object2) {
                        return comparePartners((Partner) object1, (Partner) object2);
                    }

                    public int comparePartners(final Partner partner1, final Partner partner2) {
                        return ((partner1.actual_cost == 0) ? ((partner2.actual_cost == 0) ? 0 : 1) : ((partner2.actual_cost == 0) ? -1 : ((partner1.actual_cost > partner2.actual_cost) ?
                                1 : ((partner1.actual_cost < partner2.actual_cost) ? -1 : 0))));
                    }
                });
                partnerAdapter.clear();
                partnerAdapter.addItems((sortedPartners != null) ? sortedPartners : partners);
                refreshAdapter();
                break;
            case R.id.popularity:
                consumed = true;

                // Orders by the popularity field, smallest value first.
                Collections.sort((sortedPartners != null) ? sortedPartners : partners, new Comparator() {
                    @Override
                    public int compare(final Object object1, final Object object2) {
                        return comparePartners((Partner) object1, (Partner) object2);
                    }

                    public int comparePartners(final Partner partner1, final Partner partner2) {
                        return ((partner1.popularity > partner2.popularity) ? 1 : ((partner1.popularity < partner2.popularity) ? -1 : 0));
                    }
                });
                partnerAdapter.clear();
                partnerAdapter.addItems((sortedPartners != null) ? sortedPartners : partners);
                refreshAdapter();
                break;
            case R.id.location:
                // check if GPS enabled
                LocationManager locationManager = (LocationManager) getActivity().getSystemService(Context.LOCATION_SERVICE);
                // Reads both providers so that either one being on is enough to attempt the
                // distance sort.
                gpsEnabled = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
                networkEnabled = locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
                consumed = true;
                // With both providers off, the dialog is shown and the list stays in its current
                // order.
                if (!gpsEnabled && !networkEnabled) {
                    // notify user
                    showGpsDialog();
                } else {
                    // When the tracker has no fix yet, nothing is sorted and no message is shown.
                    final Location currentLocation = LocationTracker.getLastLocation();
                    if (currentLocation != null) {
                        Collections.sort((sortedPartners != null) ? sortedPartners : partners, new Comparator() {
                            @Override
                            public int compare(final Object object1, final Object object2) {
                                return comparePartners((Partner) object1, (Partner) object2);
                            }

                            public int comparePartners(final Partner partner1, final Partner partner2) {
                                int distResult = 0;
                                // If either partner has no location, the pair compares as equal,
                                // so those partners keep no defined place relative to the others.
                                if (partner1.loc != null && partner2.loc != null) {
                                    final double compareToLeft =
                                            computeDistance(currentLocation, partner1.loc);
                                    final double compareToRight =
                                            computeDistance(currentLocation, partner2.loc);
                                    // Nearer partners come first, since a smaller distance gives
                                    // -1.
                                    distResult = (compareToLeft > compareToRight) ? 1 : (compareToLeft < compareToRight) ? -1 : 0;
                                }
                                return distResult;
                            }
                        });
                        partnerAdapter.clear();
                        partnerAdapter.addItems((sortedPartners != null) ? sortedPartners : partners);
                        refreshAdapter();
                    }
                }
                break;

            case R.id.actionFilter:
                consumed = true;
                // Opens FilterActivity with the current area, cuisine, category, rating and cost
                // selections.
                startActivity(FilterActivity.createIntent(selectedAreas, selectedCuisines, selectedCategories, selectedRatings, selectedCosts));
                break;

            default:
                break;
        }

        return consumed;
    }

    /**
     * Redraws the whole grid, because every caller replaces all items with clear then addItems.
     */
    void refreshAdapter() {
        if (partnerAdapter != null) {
            partnerAdapter.notifyDataSetChanged();
        }
    }

    /**
     * The Settings button opens the system location settings. On returning, the list is not
     * re-sorted; the user has to pick the location sort again.
     */
    public void showGpsDialog() {

        AlertDialog.Builder alertDialog = new AlertDialog.Builder(
                getActivity());

        // Setting Dialog Title
        alertDialog.setTitle("GPS not enabled");

        // Setting Dialog Message
        alertDialog
                .setMessage("GPS is not enabled. Do you want to go to settings menu?");

        // On pressing Settings button
        alertDialog.setPositiveButton("Settings",
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                        getActivity().startActivity(intent);
                        dialog.dismiss();
                    }
                });

        // on pressing cancel button
        alertDialog.setNegativeButton("Cancel",
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });

        // Showing Alert Message
        alertDialog.create().show();
    }

    /**
     * Computes the distance between the current location and a partner location
     *
     * @param currentLocation the current location
     * @param partnerLocation the partner location
     * @return distance
     */
    private double computeDistance(final Location currentLocation, final in.quirk.customerapp.models.Location partnerLocation) {
        // Builds a platform Location from the partner's string latitude and longitude. distanceTo
        // gives the straight-line distance in metres, which is used only to order partners.
        final Location refinedPartnerLocation = new Location("Partner");
        refinedPartnerLocation.setLatitude(Double.parseDouble(partnerLocation.latitude));
        refinedPartnerLocation.setLongitude(Double.parseDouble(partnerLocation.longitude));
        return currentLocation.distanceTo(refinedPartnerLocation);
    }

    /**
     * Called from the subclass's onViewChanged after the view fields are bound. Each time the
     * views are recreated, the list is fetched again.
     */
    void setupViews() {
        LogUtils.logInfo("salon----", "afterviews");
        partnerAdapter.setEmptyView(emptyView);
        GridLayoutManager layoutManager;
        layoutManager = new GridLayoutManager(getContext(), 2);
        recyclerView.setLayoutManager(layoutManager);

        // Set adapter
        recyclerView.setAdapter(partnerAdapter);
        loadPartners();
    }

    private void loadPartners() {
        // The adapter's empty state is set before the request and set again after a successful
        // load.
        partnerAdapter.setEmptyState(0);
        // The salon card stays hidden until a non-empty list arrives.
        cardSalons.setVisibility(View.GONE);
        RetrofitClient.service.getSalons().enqueue(new ApiCallback<ArrayList<Partner>>() {
            @Override
            public void handleSuccess(retrofit2.Call<ArrayList<Partner>> call, retrofit2.Response<ArrayList<Partner>> response) {
                // A null response, null body or empty list all fall to the error state, without a
                // retry listener.
                if (response != null && response.body() != null && response.body().size() > 0) {
                    partners = response.body();
                    // The menu made before the answer hid search; show it now that there is a list.
                    if (searchItem != null) {
                        searchItem.setVisible(true);
                    }
                    partnerAdapter.clear();
                    partnerAdapter.addItems(partners);
                    partnerAdapter.setEmptyState(200);
                    cardSalons.setVisibility(View.VISIBLE);
                } else
                    EmptyViewUtils.showErrorState(emptyView, 64000, null);
            }

            @Override
            public void handleError(int code, String msg) {
                progressBar.setVisibility(View.GONE);
                // Shows the error for the returned code, with a retry click that starts the whole
                // load again.
                EmptyViewUtils.showErrorState(emptyView, code, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        loadPartners();
                    }
                });
            }
        });
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        // permission for location
        if (requestCode == 189) {
            // Rechecks the permission itself rather than reading grantResults, then does what
            // onStart does when the permission is held.
            if (android.support.v4.content.ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
                LocationTracker.getInstance();
                locationPermitted = true;
            }
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // check permission
        if (locationPermitted) {
            LocationTracker.getInstance();
        }
    }

    @Override
    public void onStop() {
        // check permission
        if (locationPermitted) {
            // Disconnects under the same flag that onStart checks, so tracking started after a
            // late grant is also stopped here.
            LocationTracker.disconnect();
        }
        super.onStop();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    /**
     * Row views come from rowitem_salon and are bound as PartnerServicesView items, two per grid
     * row.
     */
    private class PartnerAdapter extends BaseListAdapter<Partner, PartnerServicesView> {
        public PartnerAdapter() {
            super(R.layout.rowitem_salon);
        }

        /**
         * Called when a partner has been tapped.
         *
         * @param partner the partner
         */
        @Override
        public void onItemClicked(final Partner partner) {
            // The base handling runs first. The analytics event records this fragment as source
            // and the detail activity as destination, and then the detail screen opens with the
            // partner's id.
            super.onItemClicked(partner);
            AnalyticsTracker.newEvent().fromSourceClass(getFragmentClass()).withDestination(PartnerDetailActivity.class).addSource(partner).withEventClass(getFragmentClass()).send();
            FragmentNavigator.showSalonDetail(getActivity(), partner.id);
        }
    }

}
