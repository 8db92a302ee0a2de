/*
 * Lists benefits in a two-column grid with a search field in the options menu. fetchBenefits loads
 * the full list into allBenefits and into the adapter, which is created once in onCreate and
 * reused. Typing or submitting a query filters allBenefits through Benefits.getFilteredList,
 * replaces the adapter contents with the matches, and reattaches the adapter to the grid. Tapping
 * an item logs an analytics event and opens the benefit detail screen by its id. Searches do
 * nothing until a non-empty fetch has set allBenefits.
 */
package in.quirk.customerapp.fragments.partners;

import android.app.SearchManager;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.view.MenuItemCompat;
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
import in.quirk.customerapp.activities.BenefitBaseActivity;
import in.quirk.customerapp.adapters.BaseListAdapter;
import in.quirk.customerapp.analytics.tracker.AnalyticsTracker;
import in.quirk.customerapp.annotations.LayoutRef;
import in.quirk.customerapp.fragments.base.BaseFragment;
import in.quirk.customerapp.fragments.base.FragmentNavigator;
import in.quirk.customerapp.models.Benefits;
import in.quirk.customerapp.network.ApiCallback;
import in.quirk.customerapp.network.RetrofitClient;
import in.quirk.customerapp.utils.EmptyViewUtils;
import in.quirk.customerapp.utils.GeofenceManager;
import in.quirk.customerapp.widgets.BenefitsView;
import in.quirk.customerapp.widgets.EmptyView;

import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.Response;

@LayoutRef(layoutName = "benefits")
public class BenefitsFragment extends BaseFragment {

    RecyclerView recyclerView;
    EmptyView emptyView;
    ProgressBar progressBar;

    SearchView searchView;
    /**
     * Assigned only by a fetch that returns a non-empty list. Until then both query listeners skip
     * filtering and return false.
     */
    ArrayList<Benefits> allBenefits;
    ArrayList<Benefits> filteredBenefits;
    BenefitsAdapter adapter;
    int page = 1;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without this the menu callback below is never called, and no search field appears.
        setHasOptionsMenu(true);
        // Created here rather than with the views, so its items persist when the view is
        // recreated.
        adapter = new BenefitsAdapter();
    }

    @Override
    public void onCreateOptionsMenu(final Menu menu, MenuInflater inflater) {

        inflater.inflate(R.menu.menu_benefits, menu);

        MenuItem searchItem = menu.findItem(R.id.actionSearch);
        // The menu item's action view is cast to the support SearchView, so the menu entry must
        // declare that class.
        searchView = (SearchView) MenuItemCompat.getActionView(searchItem);
        SearchManager searchManager = (SearchManager) getActivity().getSystemService(Context.SEARCH_SERVICE);
        // Gives the search field the searchable settings of the hosting activity.
        searchView.setSearchableInfo(searchManager.getSearchableInfo(getActivity().getComponentName()));
        // search_button is the support SearchView's own icon view; its image is replaced with the
        // app's search icon.
        ImageView searchIcon = (ImageView) searchView.findViewById(R.id.search_button);
        searchIcon.setImageResource(R.drawable.ic_search);

        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String searchString) {

                // For example, submitting "a" shows the toast, while "ab" hides the keyboard and
                // filters.
                if (!TextUtils.isEmpty(searchString) && searchString.length() > 1) {
                    GeofenceManager.hideKeyboard(getActivity().getCurrentFocus());
                    if (allBenefits != null) {
                        filteredBenefits = Benefits.getFilteredList(allBenefits, searchString);
                        // The adapter is cleared before the result is checked, so a query with no
                        // matches leaves an empty grid under the error state.
                        adapter.clear();
                        if (!filteredBenefits.isEmpty()) {
                            adapter.addItems(filteredBenefits);
                            // setupRecycler sets a new grid layout manager and the adapter each
                            // time the results change.
                            setupRecycler();
                            // Returning true marks the submit as handled; the false returns let
                            // the SearchView carry out its default submit action.
                            return true;
                        } else {
                            EmptyViewUtils.showErrorState(emptyView, 64000, null);
                        }
                    }
                } else {
                    Toast.makeText(getActivity(), "Please enter text in search box.", Toast.LENGTH_SHORT).show();
                }
                return false;
            }

            @Override
            public boolean onQueryTextChange(String s) {
                // Runs on every change with no minimum length, unlike submit.
                if (allBenefits != null) {
                    filteredBenefits = Benefits.getFilteredList(allBenefits, s);
                    adapter.clear();
                    if (!filteredBenefits.isEmpty()) {
                        adapter.addItems(filteredBenefits);
                        setupRecycler();
                        return true;
                    } else {
                        EmptyViewUtils.showErrorState(emptyView, 64000, null);
                    }
                }
                return false;
            }
        });
    }

    void reload() {
        // The adapter gets the empty view before the fetch so that it can update it.
        adapter.setEmptyView(emptyView);
        fetchBenefits();
    }

    private void fetchBenefits() {
        // The empty state is set to 0 before each request and to 200 only after a non-empty
        // success.
        adapter.setEmptyState(0);
        RetrofitClient.service
                .getBenefits()
                .enqueue(new ApiCallback<ArrayList<Benefits>>() {

                    @Override
                    public void handleSuccess(Call<ArrayList<Benefits>> call, Response<ArrayList<Benefits>> response) {

                        // A null or empty list leaves allBenefits unchanged and shows the no-data
                        // state.
                        if (response.body() != null && response.body().size() != 0) {
                            allBenefits = response.body();
                            // Items are appended to whatever the adapter already holds.
                            adapter.addItems(response.body());
                            adapter.setEmptyState(200);
                        } else {
                            // A null or empty list shows code 64000 without a retry listener.
                            EmptyViewUtils.showErrorState(emptyView, 64000, null);
                        }
                    }

                    @Override
                    public void handleError(int errorCode, String message) {
                        // The progress bar is hidden only on this error path.
                        progressBar.setVisibility(View.GONE);
                        EmptyViewUtils.showErrorState(emptyView, errorCode, new View.OnClickListener() {

                            @Override
                            public void onClick(View v) {
                                // Retrying re-runs the same request with the same handling of
                                // success and failure.
                                fetchBenefits();
                            }
                        });
                    }
                });
    }

    public void setupRecycler() {

        // Two columns per row.
        recyclerView.setLayoutManager(new GridLayoutManager(getContext(), 2));
        recyclerView.setAdapter(adapter);
    }

    private class BenefitsAdapter extends BaseListAdapter<Benefits, BenefitsView> {

        public BenefitsAdapter() {
            // Each cell is inflated from rowitem_benefit.
            super(R.layout.rowitem_benefit);
        }

        @Override
        public void onItemClicked(Benefits data) {
            // The base click handling runs first; then the event records the clicked item as its
            // source, and navigation uses that item's id.
            super.onItemClicked(data);

            AnalyticsTracker.newEvent()
                    .fromSourceClass(getFragmentClass())
                    .withDestination(BenefitBaseActivity.class)
                    .addSource(data)
                    .withEventClass(getFragmentClass())
                    .send();

            FragmentNavigator.showBenefitDetail(getActivity(), data.id);
        }
    }
}
