/*
 * Shows partners from the server in a two-column grid, with search, sort and filter actions in the
 * options menu. loadPartners fills partners, which stays the master list; search fills the adapter
 * from a filtered copy of it, each sort item reorders filteredResult or partners in place and
 * refills the adapter, and a SelectionEvent from the bus stores new filter selections and runs
 * applyFilters, which rebuilds filteredResult. The bus subscriber is registered in onCreate and
 * unregistered in onDestroy. Fine location permission is requested in onCreate, and
 * LocationTracker is started in onStart and disconnected in onStop only while permission is held.
 * The view fields are assigned by PartnersFragmentBinder, which then calls setupRecyclerView to
 * start loading.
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
import android.support.v4.view.MenuItemCompat;
import android.support.v7.widget.CardView;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SearchView;
import android.text.TextUtils;
import android.util.Log;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.Toast;

import in.quirk.customerapp.R;
import in.quirk.customerapp.activities.FilterActivity;
import in.quirk.customerapp.activities.LocationTracker;
import in.quirk.customerapp.activities.RestaurantBaseActivity;
import in.quirk.customerapp.adapters.BaseListAdapter;
import in.quirk.customerapp.analytics.tracker.AnalyticsTracker;
import in.quirk.customerapp.annotations.LayoutRef;
import in.quirk.customerapp.network.ApiCallback;
import in.quirk.customerapp.network.RetrofitClient;
import in.quirk.customerapp.bus.BusProvider;
import in.quirk.customerapp.bus.events.SelectionEvent;
import in.quirk.customerapp.fragments.base.BaseFragment;
import in.quirk.customerapp.fragments.base.FragmentNavigator;
import in.quirk.customerapp.models.Cuisines;
import in.quirk.customerapp.models.Outlets;
import in.quirk.customerapp.models.Partner;
import in.quirk.customerapp.utils.EmptyViewUtils;
import in.quirk.customerapp.utils.GeofenceManager;
import in.quirk.customerapp.widgets.EmptyView;
import in.quirk.customerapp.widgets.PartnerView;

import retrofit2.Call;
import retrofit2.Response;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;

@LayoutRef(layoutName = "partners")
public class PartnersFragment extends BaseFragment
{
    /**
     * Set by PartnersFragmentBinder once the view exists and reset to null in its onDestroyView,
     * as are partnersCard, emptyView and progressBar.
     */
    public RecyclerView recyclerView;

    CardView partnersCard;

    EmptyView emptyView;

    ProgressBar progressBar;

    PartnersAdapter adapter;

    /**
     * Full server list, sorted on arrival. It is null until the first successful load, and
     * onCreateOptionsMenu checks that to decide whether to show the actions.
     */
    ArrayList<Partner> partners;
    SearchView searchView;
    /**
     * Latest search result. It is used only to fill the adapter and never affects sorting or
     * filtering.
     */
    ArrayList<Partner> filteredPartners;
    MenuItem sortItem;
    MenuItem filterItem;
    MenuItem searchItem;
    MenuItem locationsItem;
    
    /**
     * Selections from the last SelectionEvent. Any of these lists may be null or empty, and
     * applyFilters then skips that filter.
     */
    ArrayList<String> neighbourhoodFilters;
    ArrayList<String> cuisineFilters;
    ArrayList<String> categoryFilters;
    ArrayList<Double> ratingFilters;
    ArrayList<Double> priceFilters;
    public int displayMode = 1;

    /**
     * Output of applyFilters. It is null until filters are first applied, and when they choose
     * nothing; otherwise sorting and redisplay work on this list instead of partners.
     */
    ArrayList<Partner> filteredResult;

    private Object busSubscriber;

    private ArrayList<com.google.android.gms.location.Geofence> geofences = new ArrayList<>();
    /**
     * Provider states read each time the location sort is chosen.
     */
    private boolean gpsEnabled = false;
    private boolean networkEnabled = false;

    /**
     * Set by applyFilters when a filter matched nothing; the adapter then shows empty state 700
     * instead of items.
     */
    boolean noResults = false;
    /**
     * Starts true and is cleared in onCreate when fine location is not yet granted. It becomes
     * true again only in onRequestPermissionsResult.
     */
    private boolean locationPermitted = true;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setHasOptionsMenu(true);
        adapter = new PartnersAdapter();
        // This must run first because busSubscriber is null until it does. The same object is
        // passed to the bus again in onDestroy.
        registerBusSubscriber();
        BusProvider.getBus().register(busSubscriber);
        // Request code 189 is matched in onRequestPermissionsResult, which starts the tracker once
        // access is granted.
        if(android.support.v4.content.ContextCompat.checkSelfPermission(getActivity(),Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED)
        {
            requestPermissions(new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, 189);
            locationPermitted = false;
        }
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.menu_partners, menu);
        searchView = (SearchView) MenuItemCompat.getActionView(menu.findItem(R.id.actionSearch));

        SearchManager searchManager = (SearchManager) getActivity().getSystemService(Context.SEARCH_SERVICE);
        searchView.setSearchableInfo(searchManager.getSearchableInfo(getActivity().getComponentName()));
        // Looks up the SearchView's own search button to replace its icon.
        final ImageView searchIcon = (ImageView) searchView.findViewById(R.id.search_button);
        searchIcon.setImageResource(R.drawable.ic_search);

        // Opening the field gives it a background and hides the other three actions; the close
        // listener below restores both.
        searchView.setOnSearchClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN)
                    //noinspection deprecation
                    searchView.setBackgroundDrawable(getResources().getDrawable(R.drawable.search_view_background));
                else
                    searchView.setBackground(getResources().getDrawable(R.drawable.search_view_background));

                locationsItem.setVisible(false);
                sortItem.setVisible(false);
                filterItem.setVisible(false);
            }
        });

        searchView.setOnCloseListener(new SearchView.OnCloseListener() {
            @Override
            public boolean onClose() {
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN)
                    //noinspection deprecation
                    searchView.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                else
                    searchView.setBackground(new ColorDrawable(Color.TRANSPARENT));

                locationsItem.setVisible(true);
                sortItem.setVisible(true);
                filterItem.setVisible(true);
                // Returning false lets SearchView carry on with its default close behaviour.
                return false;
            }
        });

        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {

            @Override
            public boolean onQueryTextSubmit(String query) {
                // Queries need at least two characters, so "a" gets the toast and "ab" is
                // searched.
                if (!TextUtils.isEmpty(query) && query.length() > 1) {
                    GeofenceManager.hideKeyboard(getActivity().getCurrentFocus());
                    // Search works on the full partners list, not on filteredResult, so active
                    // filters do not narrow it. Before the first load there is nothing to search,
                    // and the submit is reported as unhandled.
                    if (partners != null) {
                        filteredPartners = Partner.getFilteredList(partners, query);
                        adapter.clear();
                        if (!filteredPartners.isEmpty()) {
                            adapter.addItems(filteredPartners);
                            refreshAdapter();
                            return true;
                        } else {
                            // The adapter stays empty, and the empty view shows error state 64000
                            // with no retry listener.
                            EmptyViewUtils.showErrorState(emptyView, 64000, null);
                            return false;
                        }
                    } else
                        return false;
                } else {
                    Toast.makeText(getActivity(), "Please enter text in search box.", Toast.LENGTH_SHORT).show();
                    return false;
                }
            }

            @Override
            public boolean onQueryTextChange(String query) {
                // Runs on every edit and, unlike submit, has no length check, so one character or
                // an emptied box also goes to Partner.getFilteredList.
                if (partners != null) {
                    filteredPartners = Partner.getFilteredList(partners, query);
                    adapter.clear();
                    if (!filteredPartners.isEmpty()) {
                        adapter.addItems(filteredPartners);
                        refreshAdapter();
                        return true;
                    } else {
                        EmptyViewUtils.showErrorState(emptyView, 64000, null);
                        return false;
                    }
                }
                return false;
            }
        });

        // The listeners above read these fields when clicked, and loadPartners reads them on
        // success, so they must be assigned here.
        sortItem = menu.findItem(R.id.actionSort);
        filterItem = menu.findItem(R.id.actionFilter);
        searchItem = menu.findItem(R.id.actionSearch);
        locationsItem = menu.findItem(R.id.actionLocations);

        // Until data has loaded, all four actions stay hidden; loadPartners shows them again when
        // the menu already exists.
        if(partners == null)
        {
            sortItem.setVisible(false);
            searchItem.setVisible(false);
            filterItem.setVisible(false);
            locationsItem.setVisible(false);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int itemId = item.getItemId();
        switch (itemId) {
            case R.id.actionFilter:
                // Passes the current selections, any of which may still be null.
                startActivity(FilterActivity.createIntent(neighbourhoodFilters, cuisineFilters, categoryFilters, ratingFilters, priceFilters));
                return true;

            // If neither provider is on, a settings dialog is shown. Otherwise the list is sorted
            // by distance from the last known location, nearest first. With no last location,
            // nothing changes.
            case R.id.location:
                LocationManager lm = (LocationManager) getActivity().getSystemService(Context.LOCATION_SERVICE);
                gpsEnabled = lm.isProviderEnabled(LocationManager.GPS_PROVIDER);
                networkEnabled = lm.isProviderEnabled(LocationManager.NETWORK_PROVIDER);

                if(!gpsEnabled && !networkEnabled) {
                    showGpsDialog();
                } else {

                    try {
                        final Location location = LocationTracker.getLastLocation();

                        if(location != null) {
                            // Sorts in place: filteredResult while it is non-null, otherwise
                            // partners itself, so the new order is kept for later redisplays.
                            Collections.sort(filteredResult != null ? filteredResult : partners, new Comparator() {
                                @Override
                                public int compare(Object lhs, Object rhs) {
                                    Partner o1 = (Partner) lhs;
                                    Partner o2 = (Partner) rhs;

                                    double d1 = distanceBetween(location, o1.loc);
                                    double d2 = distanceBetween(location, o2.loc);

                                    // With the device 2 km from partner A and 500 m from B, this
                                    // returns 1 for (A, B), so B comes first.
                                    return (d1>d2 ? 1 : (d1<d2 ? -1 : 0));
                                }
                            });
                            adapter.clear();
                            adapter.addItems(filteredResult != null ? filteredResult : partners);
                            refreshAdapter();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                return true;

            case R.id.popularity:
                try {
                    // Orders by popularity in ascending order, lowest value first.
                    Collections.sort(filteredResult != null ? filteredResult : partners, new Comparator() {
                        @Override
                        public int compare(Object lhs, Object rhs) {
                            Partner o1 = (Partner) lhs;
                            Partner o2 = (Partner) rhs;

                            return (o1.popularity > o2.popularity ? 1 : (o1.popularity < o2.popularity ? -1 : 0));
                        }
                    });
                    adapter.clear();
                    adapter.addItems(filteredResult != null ? filteredResult : partners);
                    refreshAdapter();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return true;

            case R.id.prices_low_high:
                try {
                    // Costs 500, 0 and 300 end up as 300, 500, 0, because a zero cost always ranks
                    // after any priced partner.
                    Collections.sort(filteredResult != null && !filteredResult.isEmpty() ? filteredResult : partners, new Comparator() {
                        @Override
                        public int compare(Object lhs, Object rhs) {
                            Partner o1 = (Partner) lhs;
                            Partner o2 = (Partner) rhs;

                            // Partners without a price go last
                            if (o1.actual_cost == 0) {
                                return o2.actual_cost == 0 ? 0 : 1;
                            } else if (o2.actual_cost == 0) {
                                return -1;
                            } else {
                                return (o1.actual_cost > o2.actual_cost ? 1 : (o1.actual_cost < o2.actual_cost ? -1 : 0));
                            }
                        }
                    });
                    adapter.clear();
                    adapter.addItems(filteredResult != null ? filteredResult : partners);
                    refreshAdapter();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return true;

            case R.id.prices_high_low:

                try {
                    // Costs 500, 0 and 300 end up as 500, 300, 0; zero falls last here simply as
                    // the smallest value.
                    Collections.sort(filteredResult != null && !filteredResult.isEmpty() ? filteredResult : partners, new Comparator() {
                        @Override
                        public int compare(Object lhs, Object rhs) {
                            Partner o1 = (Partner) lhs;
                            Partner o2 = (Partner) rhs;

                            return (o1.actual_cost > o2.actual_cost ? -1 : (o1.actual_cost < o2.actual_cost ? 1 : 0));
                        }
                    });
                    adapter.clear();
                    adapter.addItems(filteredResult != null ? filteredResult : partners);
                    refreshAdapter();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return true;

            case R.id.rating_high_low:
                try {
                    Collections.sort(filteredResult != null && !filteredResult.isEmpty() ? filteredResult : partners, new Comparator() {
                        @Override
                        public int compare(Object lhs, Object rhs) {
                            Partner o1 = (Partner) lhs;
                            Partner o2 = (Partner) rhs;

                            // Takes the rating string of the partner's first outlet and reads an
                            // empty string as "0". A partner with no outlets throws from get(0),
                            // which the catch below prints, skipping the refresh.
                            Double d1 = Double.parseDouble(!TextUtils.isEmpty(o1.getOutlets().get(0).zomato_rating) ? o1.getOutlets().get(0).zomato_rating : "0");
                            Double d2 = Double.parseDouble(!TextUtils.isEmpty(o2.getOutlets().get(0).zomato_rating) ? o2.getOutlets().get(0).zomato_rating : "0");

                            // Partners without a rating go last
                            if (d1 == 0) {
                                return d2 == 0 ? 0 : 1;
                            } else if (d2 == 0) {
                                return -1;
                            } else {
                                // Ratings "4.2", "" and "3.8" end up as 4.2, 3.8, then the unrated
                                // partner.
                                return (d1 > d2 ? -1 : (d1 < d2 ? 1 : 0));
                            }
                        }
                    });
                    adapter.clear();
                    adapter.addItems(filteredResult != null ? filteredResult : partners);
                    refreshAdapter();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return true;

            case R.id.rating_low_high:
                try {
                    Collections.sort(filteredResult != null && !filteredResult.isEmpty() ? filteredResult : partners, new Comparator() {
                        @Override
                        public int compare(Object lhs, Object rhs) {
                            Partner o1 = (Partner) lhs;
                            Partner o2 = (Partner) rhs;

                            Double d1 = Double.parseDouble(!TextUtils.isEmpty(o1.getOutlets().get(0).zomato_rating) ? o1.getOutlets().get(0).zomato_rating : "0");
                            Double d2 = Double.parseDouble(!TextUtils.isEmpty(o2.getOutlets().get(0).zomato_rating) ? o2.getOutlets().get(0).zomato_rating : "0");

                            // Here unrated partners count as 0 and come first, so "4.2", "" and
                            // "3.8" end up as unrated, 3.8, 4.2.
                            return (d1 > d2 ? 1 : (d1 < d2 ? -1 : 0));
                        }
                    });
                    adapter.clear();
                    adapter.addItems(filteredResult != null ? filteredResult : partners);
                    refreshAdapter();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return true;

            default:
                return false;
        }
    }

    // Each filter narrows the previous result; once one matches nothing, the rest are skipped
    public void applyFilters() {
        // Each run starts from scratch, so earlier filter results never carry into the next
        // selection. partners must already be loaded, because it is copied just below.
        filteredResult = new ArrayList<>();
        noResults = false;
        ArrayList<Partner> temp = new ArrayList<>(partners);

        // Keeps a partner if any of its outlets' neighbourhood names equals any selected name,
        // ignoring case. For example, the selection "north" keeps a partner with an outlet in
        // "North".
        if(neighbourhoodFilters != null && !neighbourhoodFilters.isEmpty()) {
            Iterator<Partner> iterator = temp.iterator();
            while (iterator.hasNext()) {
                Partner partner = iterator.next();
                ArrayList<Outlets> outlets = partner.getOutlets();
                boolean removed = false;
                for (String loc : neighbourhoodFilters) {
                    for (Outlets outlet : outlets) {
                        if (outlet.neighbourhood_name.toLowerCase().contentEquals(loc.toLowerCase())) {
                            filteredResult.add(partner);
                            // Matches are removed from temp, so after this block temp holds only
                            // the partners that did not match. Later filters read temp only when
                            // filteredResult is empty, which cannot happen after this block unless
                            // noResults is already set.
                            iterator.remove();
                            removed = true;
                            break;
                        }
                    }
                    // Stops at the first match, so each partner is added at most once.
                    if(removed){
                        break;
                    }
                }
            }

            if(filteredResult.isEmpty()) {
                noResults = true;
            }
        }

        if(cuisineFilters != null && !cuisineFilters.isEmpty() && !noResults) {


            // Narrows the previous result, or the full copy when no earlier filter ran.
            ArrayList<Partner> temp2 = !filteredResult.isEmpty() ? new ArrayList<>(filteredResult) : new ArrayList<>(temp);

            filteredResult.clear();

            Iterator<Partner> iterator = temp2.iterator();
            while(iterator.hasNext()) {
                Partner partner = iterator.next();
                boolean removed = false;
                for(String title : cuisineFilters){
                    for(Cuisines cuisine : partner.all_merchant_cuisines) {
                        if(cuisine.title.toLowerCase().contentEquals(title.toLowerCase())){
                            filteredResult.add(partner);
                            iterator.remove();
                            removed = true;
                            break;
                        }
                    }

                    if(removed) {
                        break;
                    }
                }
            }

            // With no match, the unfiltered input is put back into filteredResult. noResults still
            // makes the adapter show the empty state, but later sorts work on the restored list.
            if(filteredResult.isEmpty()) {
                noResults = true;
                filteredResult.addAll(temp2);
            }

        }

        if(categoryFilters != null && !categoryFilters.isEmpty() && !noResults) {

            ArrayList<Partner> temp2 = !filteredResult.isEmpty() ? new ArrayList<>(filteredResult) : new ArrayList<>(temp);

            filteredResult.clear();

            Iterator<Partner> iterator = temp2.iterator();
            while(iterator.hasNext()) {
                Partner partner = iterator.next();
                boolean removed = false;
                for(String title : categoryFilters) {
                    for (Cuisines category : partner.categories) {
                        if (category.title.toLowerCase().contentEquals(title.toLowerCase())) {
                            filteredResult.add(partner);
                            iterator.remove();
                            removed = true;
                            break;
                        }
                    }

                    if(removed){
                        break;
                    }
                }
            }

            if(filteredResult.isEmpty()) {
                noResults = true;
                filteredResult.addAll(temp2);
            }

        }


        // Each selected value picks a cost band: 0 means up to 1000, 1000 means over 1000 up to
        // 2000, and 2000 means over 2000. Selecting several bands keeps their union, so [0, 2000]
        // keeps costs 800 and 2500 but drops 1500. Any other value matches nothing.
        if(priceFilters != null && !priceFilters.isEmpty() && !noResults) {
            ArrayList<Partner> temp2 = !filteredResult.isEmpty() ? new ArrayList<>(filteredResult) : new ArrayList<>(temp);

            filteredResult.clear();

            Iterator<Partner> iterator = temp2.iterator();
            Partner partner;

            while (iterator.hasNext()) {
                partner = iterator.next();
                for(Double price : priceFilters) {
                    if( (price == 0 && partner.actual_cost <=1000) ) {
                        filteredResult.add(partner);
                        iterator.remove();
                    }

                    if( (price == 1000 && partner.actual_cost > 1000 && partner.actual_cost <=2000)) {
                        filteredResult.add(partner);
                        iterator.remove();
                    }

                    if( (price == 2000 && partner.actual_cost > 2000)) {
                        filteredResult.add(partner);
                        iterator.remove();
                    }
                }
            }

            if(filteredResult.isEmpty()) {
                noResults = true;
                filteredResult.addAll(temp2);
            }
        }

        if(ratingFilters != null && !ratingFilters.isEmpty() && !noResults) {
            ArrayList<Partner> temp2 = !filteredResult.isEmpty() ? new ArrayList<>(filteredResult) : new ArrayList<>(temp);

            filteredResult.clear();

            Iterator<Partner> iterator = temp2.iterator();
            Partner partner;

            while (iterator.hasNext()) {
                partner = iterator.next();
                for (Double rating : ratingFilters) {
                    // Selected ratings arrive as star counts. For example, stars_count 4 matches
                    // 4.0.
                    if (partner.stars_count == rating) {
                        filteredResult.add(partner);
                        iterator.remove();
                    }
                }
            }

            // Unlike the filters above, no input is restored here; noResults alone decides what is
            // shown.
            if(filteredResult.isEmpty()) {
                noResults = true;
            }
        }

        // The adapter is cleared and then filled from the chosen list.
        adapter.clear();

        if(noResults) {
            adapter.setEmptyState(700);
        } else {
            if (!filteredResult.isEmpty())
                adapter.addItems(filteredResult);
            else {
                // No filter was chosen: sorts work on partners again.
                filteredResult = null;
                adapter.addItems(partners);
            }
        }
        // Updates the empty view for the new state before redrawing the rows.
        adapter.refreshEmptyView();
        refreshAdapter();

    }

    /**
     * Either button dismisses the dialog. Returning from settings does not rerun the location
     * sort, so the menu item must be chosen again.
     */
    public void showGpsDialog() {

        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setTitle("GPS not enabled");
        builder.setMessage("GPS is not enabled. Do you want to go to settings menu?");
        builder.setPositiveButton("Settings", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

                Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                getActivity().startActivity(intent);
                dialog.dismiss();
            }
        }).setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });

        AlertDialog dialog = builder.create();
        dialog.show();
    }

    /**
     * Returns the distance in metres through Location.distanceTo. If coordinates are missing or
     * fail to parse, the partner point stays at latitude 0 and longitude 0. If only the longitude
     * fails, the latitude is kept.
     */
    private double distanceBetween(Location location, in.quirk.customerapp.models.Location loc2) {

        Location partnerLocation = new Location("Partner");
        if(loc2.longitude != null && loc2.latitude != null && !loc2.longitude.isEmpty() && !loc2.latitude.isEmpty())
        {
            try {
                partnerLocation.setLatitude(Double.parseDouble(loc2.latitude));
                partnerLocation.setLongitude(Double.parseDouble(loc2.longitude));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        return location.distanceTo(partnerLocation);
    }


    /**
     * Called each time the views are bound. It sets up a two-column grid and starts a fresh load.
     */
    void setupRecyclerView() {

        adapter.setEmptyView(emptyView);
        GridLayoutManager manager = new GridLayoutManager(getContext(), 2);

        recyclerView.setLayoutManager(manager);
        recyclerView.setAdapter(adapter);
        loadPartners();
    }

    /**
     * The null check allows calls before onCreate has created the adapter.
     */
    void refreshAdapter() {
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Sets empty state 0 and hides the card while the request is in flight; the result arrives in
     * the callbacks below.
     */
    private void loadPartners() {
        adapter.setEmptyState(0);
        partnersCard.setVisibility(View.GONE);

        RetrofitClient.service.getPartners().enqueue(new ApiCallback<ArrayList<Partner>>() {
            @Override
            public void handleSuccess(Call<ArrayList<Partner>> call, Response<ArrayList<Partner>> response) {
                // An empty or missing body is handled the same as a failed load, with error state
                // 64000.
                if (response.body() != null && response.body().size() != 0) {
                    // The menu is not made yet while this page is not the pager's current one;
                    // onCreateOptionsMenu then leaves the actions shown, as partners is set.
                    if (filterItem != null) {
                        filterItem.setVisible(true);
                        sortItem.setVisible(true);
                        searchItem.setVisible(true);
                        locationsItem.setVisible(true);
                    }
                    partners = response.body();
                    // Uses Partner's own natural ordering.
                    Collections.sort(partners);
                    partnersCard.setVisibility(View.VISIBLE);
                    adapter.addItems(partners);
                    adapter.setEmptyState(200);
                } else {
                    EmptyViewUtils.showErrorState(emptyView, 64000, null);
                }
            }

            @Override
            public void handleError(int errorCode, String error) {
                progressBar.setVisibility(View.GONE);
                // The error view's click listener retries the whole load.
                EmptyViewUtils.showErrorState(emptyView, errorCode, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        loadPartners();
                    }
                });
            }
        });
    }

    private void registerBusSubscriber() {
        // Creates the subscriber only once, so the object passed in onCreate is the same one
        // handed back in onDestroy.
        if (busSubscriber == null) {
            busSubscriber = new Object() {
                @com.squareup.otto.Subscribe
                public void onPartnersFilterEvent(SelectionEvent event) {
                    neighbourhoodFilters = event.locations;
                    cuisineFilters = event.cuisines;
                    categoryFilters = event.categories;
                    ratingFilters = event.ratings;
                    priceFilters = event.costs;
                    applyFilters();
                }
            };
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if(requestCode == 189 && android.support.v4.content.ContextCompat.checkSelfPermission(getActivity(),Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED)
        {
            LocationTracker.getInstance();
            locationPermitted = true;
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        if(locationPermitted)
        {
            LocationTracker.getInstance();
        }
    }

    @Override
    public void onStop() {
        if(locationPermitted)
        {
            // Disconnects before super.onStop, in the same permission state that onStart checked.
            LocationTracker.disconnect();
        }
        super.onStop();
    }

    @Override
    public void onResume() {
        super.onResume();
        Log.i("test---","resumed");
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Passes the same object that was registered in onCreate.
        BusProvider.getBus().unregister(busSubscriber);
    }

    /**
     * Rows use rowitem_partner and are bound into PartnerView items.
     */
    private class PartnersAdapter extends BaseListAdapter<Partner, PartnerView> {

        public PartnersAdapter() {
            super(R.layout.rowitem_partner);
        }

        @Override
        public void onItemClicked(Partner partner) {
            super.onItemClicked(partner);

            // The analytics event is sent before navigation, naming this fragment as source and
            // the restaurant screen as destination. The restaurant detail then opens by partner
            // id.
            AnalyticsTracker.newEvent().fromSourceClass(PartnersFragment.this.getFragmentClass()).withDestination(RestaurantBaseActivity.class).addSource(partner).withEventClass(PartnersFragment.this.getFragmentClass()).send();
                FragmentNavigator.showRestaurantDetail(getActivity(), partner.id);
        }
    }
}
