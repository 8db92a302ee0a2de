/*
 * Lets the user narrow a listing by locations, cuisines, categories, ratings and costs.
 * loadFilters fetches the three option lists from the API, marks any preselected titles and fills
 * three CuisinesLayout sections. Each section shows at most four items until the user asks to see
 * all, and each section's search box narrows it by a case-insensitive substring match. Ratings and
 * costs are fixed checkboxes. applyFilters gathers every checked value and leaves the screen,
 * while resetFilters only clears the controls.
 */
package in.quirk.customerapp.fragments.partners;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import in.quirk.customerapp.R;
import in.quirk.customerapp.bus.BusProvider;
import in.quirk.customerapp.bus.events.SelectionEvent;
import in.quirk.customerapp.fragments.base.BaseFragment;
import in.quirk.customerapp.models.Cuisines;
import in.quirk.customerapp.models.Filter;
import in.quirk.customerapp.network.ApiCallback;
import in.quirk.customerapp.network.RetrofitClient;
import in.quirk.customerapp.utils.EmptyViewUtils;
import in.quirk.customerapp.widgets.CuisinesLayout;
import in.quirk.customerapp.widgets.EmptyView;

import java.util.ArrayList;

/**
 * Screen for picking locations, cuisines, categories, ratings and costs. The choice is posted
 * on the bus as a SelectionEvent when applied.
 */
public class FilterFragment extends BaseFragment {

	TextView footerText;

	// Filter Views
	EmptyView emptyView;
	View locationsContainer;
	View cuisinesContainer;
	View categoriesContainer;
	View ratingsContainer;
	View costsContainer;
	View filtersView;
	TextView locationsToggle;
	TextView cuisinesToggle;
	TextView categoriesToggle;
	TextView ratingsToggle;
	TextView costsToggle;
	TextView locationsMore;
	TextView cuisinesMore;
	TextView categoriesMore;
	CuisinesLayout locationsLayout;
	CuisinesLayout cuisinesLayout;
	CuisinesLayout categoriesLayout;
	EditText locationSearch;
	EditText cuisineSearch;
	EditText categorySearch;

	CheckBox ratingCheck45;
	CheckBox ratingCheck40;
	CheckBox ratingCheck35;
	CheckBox ratingCheck30;

	CheckBox costCheck0;
	CheckBox costCheck1000;
	CheckBox costCheck2000;

	/**
	 * Filled by applyFilters from the layouts and checkboxes and handed on in the SelectionEvent.
	 */
	ArrayList<String> checkedLocations, checkedCuisines, checkedCategories;
	private ArrayList<Double> checkedRatings, checkedCosts;

	/**
	 * Option lists from the last successful getFilters response, null until then; the toggle
	 * methods dereference them, so they assume a load has finished.
	 */
	ArrayList<Cuisines> locations, cuisines, categories;
	Filter filter;

	/**
	 * Whether each section's container is open; flipped by the toggle methods and used to pick the
	 * arrow icon.
	 */
	private boolean locationsExpanded = false;
	private boolean cuisinesExpanded = false;
	private boolean categoriesExpanded = false;
	private boolean ratingsExpanded = false;
	private boolean costsExpanded = false;

	/**
	 * When true a section lists every matching item instead of at most four; filterCuisines reads
	 * these flags, so they must be set before it is called.
	 */
	private boolean locationsShowAll = false;
	private boolean categoriesShowAll = false;
	private boolean cuisinesShowAll = false;

	/**
	 * Preselection input read only by applyPreselection; a null or empty list preselects nothing
	 * in that section.
	 */
	ArrayList<String> selectedLocationTitles;
	ArrayList<String> selectedCuisineTitles;
	ArrayList<String> selectedCategoryTitles;
	ArrayList<Double> selectedRatings;
	ArrayList<Double> selectedCosts;
	MenuItem resetMenuItem;

	@Override
	public void onCreate(Bundle savedState) {
		super.onCreate(savedState);
		// Without this, onCreateOptionsMenu is not called and the reset action never appears.
		setHasOptionsMenu(true);
	}

	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		// Clearing first drops items that other fragments or the activity added, so only the
		// filter menu's items show.
		menu.clear();
		inflater.inflate(R.menu.menu_filter, menu);
		resetMenuItem = menu.findItem(R.id.actionReset);
		super.onCreateOptionsMenu(menu, inflater);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Returns true only for the reset action; any other item reports false so it can be
		// handled elsewhere.
		boolean result = true;
		switch (item.getItemId()) {
		case R.id.actionReset:
			resetFilters();
			break;
		default:
			result = false;
			break;
		}
		return result;
	}

	/**
	 * The view fields must already be assigned. The filters view stays hidden until a response
	 * arrives with a non-null body. A null body shows the error state with no retry, while a
	 * failed request offers a retry that calls loadFilters again.
	 */
	public void loadFilters() {
		filtersView.setVisibility(View.GONE);
		EmptyViewUtils.showProgress(emptyView);
		RetrofitClient.service.getFilters().enqueue(
				new ApiCallback<Filter>() {

					@Override
					public void handleSuccess(retrofit2.Call<Filter> call,
                                              retrofit2.Response<Filter> response) {
						if (response.body() != null) {

							filter = response.body();

							cuisines = filter.cuisines;
							categories = filter.categories;
							locations = filter.locations;

							filtersView.setVisibility(View.VISIBLE);

							EmptyViewUtils.hideEmptyView(emptyView);
							// Preselection runs before updateSectionVisibility, so the isSelected
							// flags are already on the items when those items are handed to the
							// layouts.
							applyPreselection();
							updateSectionVisibility();

						} else {
							EmptyViewUtils.showErrorState(emptyView,
									64000, null);
						}
					}

					@Override
					public void handleError(int code, String errorMsg) {
						EmptyViewUtils.showErrorState(emptyView, code,
								new View.OnClickListener() {

									@Override
									public void onClick(View v) {
										loadFilters();
									}
								});
					}
				});

		// Each watcher re-filters its section on every keystroke; before the first successful
		// response the lists are null and filterCuisines returns without touching the layout.
		locationSearch.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
									  int count) {
				filterCuisines(locations, String.valueOf(s), "locations");
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
										  int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		});

		cuisineSearch.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
									  int count) {
				filterCuisines(cuisines, String.valueOf(s), "cuisines");
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
										  int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		});

		categorySearch.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
									  int count) {
				filterCuisines(categories, String.valueOf(s), "categories");
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
										  int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		});
	}

	/**
	 * Matching is exact and case-sensitive through contentEquals. An item whose title equals any
	 * selected title gets isSelected set to 1, and no flag is ever cleared here.
	 */
	private void applyPreselection() {
		// Preselect Locations
		if (selectedLocationTitles != null && !selectedLocationTitles.isEmpty()) {
			for (Cuisines cuisine : locations) {
				for (String filterLocation: selectedLocationTitles) {
					if (cuisine.title.contentEquals(filterLocation)) {
						cuisine.isSelected = 1;
					}
				}
			}
		}

		// Preselect Cuisines
		if (selectedCuisineTitles != null && !selectedCuisineTitles.isEmpty()) {
			for (Cuisines cuisine : cuisines) {
				for (String filterCuisine: selectedCuisineTitles) {
					if (cuisine.title.contentEquals(filterCuisine)) {
						cuisine.isSelected = 1;
					}
				}
			}
		}

		// Preselect Categories
		if (selectedCategoryTitles != null && !selectedCategoryTitles.isEmpty()) {
			for (Cuisines category : categories) {
				for (String filterCategory: selectedCategoryTitles) {
					if (category.title.contentEquals(filterCategory)) {
						category.isSelected = 1;
					}
				}
			}
		}

		// Preselect Costs
		if (selectedCosts != null && !selectedCosts.isEmpty()) {
			// Costs and ratings are matched by exact double equality against the fixed checkbox
			// values, so 1000.0 ticks costCheck1000 while a value such as 1500 ticks nothing.
			for (double cost: selectedCosts) {
				if (cost == 0) {
					costCheck0.setChecked(true);
				}
				if (cost == 1000) {
					costCheck1000.setChecked(true);
				}
				if (cost == 2000) {
					costCheck2000.setChecked(true);
				}
			}
		}

		// Preselect Ratings
		if (selectedRatings != null && !selectedRatings.isEmpty()) {
			// The integer literals 4 and 3 compare equal to 4.0 and 3.0, the same values
			// applyFilters adds for those boxes.
			for (double filterRating: selectedRatings) {
				if (filterRating == 4.5d) {
					ratingCheck45.setChecked(true);
				}
				if (filterRating == 4) {
					ratingCheck40.setChecked(true);
				}
				if (filterRating == 3.5d) {
					ratingCheck35.setChecked(true);
				}
				if (filterRating == 3) {
					ratingCheck30.setChecked(true);
				}
			}
		}
	}

	/**
	 * The parameter shadows the field: cuisines is the list passed in, while this.cuisines,
	 * this.locations and this.categories are the full lists from the response. An empty text keeps
	 * every item. For example, if five of nine titles contain the search text, four are shown
	 * while show-all is off and all five are shown when it is on.
	 */
	private void filterCuisines(ArrayList<Cuisines> cuisines, String text,
								String type) {
		// A null or empty list, as before a load or after an empty response, leaves the layout
		// unchanged.
		if (cuisines != null && cuisines.size() > 0) {
			ArrayList<Cuisines> searchedCuisine = new ArrayList<Cuisines>();
			for (Cuisines cui : cuisines) {
				if (cui.title.toLowerCase().contains(text.toLowerCase())) {
					searchedCuisine.add(cui);
				}
			}

			// type picks the layout to update; a string other than these three updates no layout.
			switch (type) {
			case "cuisines":
				if (!cuisinesShowAll) {
					// The limit is the smaller of the match count and four: 2 matches give 2, and
					// 9 give 4.
					int limit = searchedCuisine.size() <= 4 ? searchedCuisine
							.size() : 4;
					cuisinesLayout.setCuisines(searchedCuisine, this.cuisines,
							true, limit);
				} else {
                    cuisinesLayout.setCuisines(searchedCuisine, this.cuisines,
                            true, searchedCuisine.size());
                }
				break;
			case "locations":
				if (!locationsShowAll) {
					int limit = searchedCuisine.size() > 4 ? 4 : searchedCuisine
							.size();
					locationsLayout.setCuisines(searchedCuisine, this.locations,
							true, limit);
				} else {
                    locationsLayout.setCuisines(searchedCuisine, this.locations,
                            true, searchedCuisine.size());
                }
				break;
			case "categories":
				if (!categoriesShowAll) {
					int limit = searchedCuisine.size() <= 4 ? searchedCuisine
							.size() : 4;
					categoriesLayout.setCuisines(searchedCuisine, this.categories,
							true, limit);
				} else {
                    categoriesLayout.setCuisines(searchedCuisine, this.categories,
                            true, searchedCuisine.size());
                }
				break;
			}
		}
	}

	private void updateSectionVisibility() {
		// The see-more link appears only when a section has more than four items; with exactly
		// four it stays hidden.
		locationsMore.setVisibility(locations.size() > 4 ? View.VISIBLE
				: View.GONE);
		cuisinesMore.setVisibility(cuisines.size() > 4 ? View.VISIBLE
				: View.GONE);
		categoriesMore.setVisibility(categories.size() > 4 ? View.VISIBLE
				: View.GONE);

		// Each layout starts from its full list, capped at four entries.
		locationsLayout.setCuisines(locations, locations, true,
				locations.size() > 4 ? 4 : locations.size());
		cuisinesLayout.setCuisines(cuisines, cuisines, true,
				cuisines.size() > 4 ? 4 : cuisines.size());
		categoriesLayout.setCuisines(categories, categories, true,
				categories.size() <= 4 ? categories.size() : 4);
	}

	/**
	 * Whether the section opens or closes, show-all is turned off and the label goes back to see
	 * more, so reopening always starts from the four-item view.
	 */
	public void toggleLocations() {

		locationsShowAll = false;
		locationsMore.setText(getText(R.string.see_more));
		if (!locationsExpanded) {
			locationsLayout.setCuisines(locations, this.locations, true,
					locations.size() <= 4 ? locations.size() : 4);
			locationsContainer.setVisibility(View.VISIBLE);
			locationsExpanded = true;
		} else {
			locationsContainer.setVisibility(View.GONE);
			locationsExpanded = false;
			locationsMore.setVisibility(View.VISIBLE);
		}
		// The arrow points up while the section is open and down while it is closed.
		int icon = locationsExpanded ? R.drawable.arrow_up
				: R.drawable.arrow_down;
		locationsToggle.setCompoundDrawablesWithIntrinsicBounds(0, 0, icon, 0);
	}

	public void toggleCuisines() {

		cuisinesShowAll = false;
		cuisinesMore.setText(getText(R.string.see_more));
		if (!cuisinesExpanded) {
			cuisinesLayout.setCuisines(cuisines, this.cuisines, true,
					cuisines.size() <= 4 ? cuisines.size() : 4);
			cuisinesContainer.setVisibility(View.VISIBLE);
			cuisinesExpanded = true;
		} else {
			cuisinesContainer.setVisibility(View.GONE);
			cuisinesExpanded = false;
			cuisinesMore.setVisibility(View.VISIBLE);
		}
		int icon = cuisinesExpanded ? R.drawable.arrow_up
				: R.drawable.arrow_down;
		cuisinesToggle.setCompoundDrawablesWithIntrinsicBounds(0, 0, icon, 0);
	}

	public void toggleCategories() {

		categoriesShowAll = false;
		categoriesMore.setText(getText(R.string.see_more));
		if (!categoriesExpanded) {
			categoriesLayout.setCuisines(categories, this.categories, true,
					categories.size() <= 4 ? categories.size() : 4);
			categoriesContainer.setVisibility(View.VISIBLE);
			categoriesExpanded = true;
		} else {
			categoriesContainer.setVisibility(View.GONE);
			categoriesExpanded = false;
			categoriesMore.setVisibility(View.VISIBLE);
		}
		int icon = categoriesExpanded ? R.drawable.arrow_up
				: R.drawable.arrow_down;
		categoriesToggle.setCompoundDrawablesWithIntrinsicBounds(0, 0, icon, 0);
	}

	/**
	 * Costs and ratings use fixed checkboxes, so toggling them only shows or hides the container
	 * and swaps the arrow.
	 */
	public void toggleCosts() {
		if (!costsExpanded) {
			costsContainer.setVisibility(View.VISIBLE);
			costsExpanded = true;
		} else {
			costsContainer.setVisibility(View.GONE);
			costsExpanded = false;
		}
		int icon = costsExpanded ? R.drawable.arrow_up
				: R.drawable.arrow_down;
		costsToggle.setCompoundDrawablesWithIntrinsicBounds(0, 0, icon, 0);
	}

	public void toggleRatings() {
		if (!ratingsExpanded) {
			ratingsContainer.setVisibility(View.VISIBLE);
			ratingsExpanded = true;
		} else {
			ratingsContainer.setVisibility(View.GONE);
			ratingsExpanded = false;
		}
		int icon = ratingsExpanded ? R.drawable.arrow_up
				: R.drawable.arrow_down;
		ratingsToggle.setCompoundDrawablesWithIntrinsicBounds(0, 0, icon, 0);
	}

	/**
	 * The flag is flipped before filterCuisines runs, because that method reads it to choose the
	 * cap. With search text present the section is re-filtered; without it the full list is shown,
	 * capped at four when switching back.
	 */
	public void toggleLocationsShowAll() {
		if (!locationsShowAll) {
			locationsShowAll = true;
			if (locationSearch.getText() != null
					&& locationSearch.getText().length() > 0) {
				filterCuisines(locations, locationSearch.getText().toString(),
						"locations");
			} else {
				locationsLayout.setCuisines(locations, this.locations, true,
						locations.size());
			}
			locationsMore.setText(getText(R.string.see_less));
		} else {
			locationsShowAll = false;
			if (categorySearch.getText() != null
					&& locationSearch.getText().length() > 0) {
				filterCuisines(locations, locationSearch.getText().toString(),
						"locations");
			} else {
				locationsLayout.setCuisines(locations, this.locations, true,
						locations.size() <= 4 ? locations.size() : 4);
			}
			locationsMore.setText(getText(R.string.see_more));
		}

	}

	public void toggleCuisinesShowAll() {
		if (!cuisinesShowAll) {
			cuisinesShowAll = true;
			if (cuisineSearch.getText() != null
					&& cuisineSearch.getText().length() > 0) {

				filterCuisines(cuisines, cuisineSearch.getText().toString(),
						"cuisines");
			} else {
				cuisinesLayout.setCuisines(cuisines, this.cuisines, true,
						cuisines.size());
			}
			cuisinesMore.setText(getText(R.string.see_less));
		} else {
			cuisinesShowAll = false;
			if (cuisineSearch.getText() != null
					&& cuisineSearch.getText().length() > 0) {
				filterCuisines(cuisines, cuisineSearch.getText().toString(),
						"cuisines");
			} else {
				cuisinesLayout.setCuisines(cuisines, this.cuisines, true,
						cuisines.size() <= 4 ? cuisines.size() : 4);
			}
			cuisinesMore.setText(getText(R.string.see_more));
		}
	}

	public void toggleCategoriesShowAll() {
		if (!categoriesShowAll) {
			categoriesShowAll = true;
			if (categorySearch.getText() != null
					&& categorySearch.getText().length() > 0) {

				filterCuisines(categories, categorySearch.getText().toString(),
						"categories");
			} else {
				categoriesLayout.setCuisines(categories, this.categories, true,
						categories.size());
			}
			categoriesMore.setText(getText(R.string.see_less));
		} else {
			categoriesShowAll = false;
			if (categorySearch.getText() != null
					&& categorySearch.getText().length() > 0) {
				filterCuisines(categories, categorySearch.getText().toString(),
						"categories");
			} else {
				categoriesLayout.setCuisines(categories, this.categories, true,
						categories.size() <= 4 ? categories.size() : 4);
			}
			categoriesMore.setText(getText(R.string.see_more));
		}
	}

	/**
	 * Reads the current marks from the three layouts and builds fresh rating and cost lists in a
	 * fixed order, highest rating first. For example, ticks on 4.5, on 3.0 and on cost 1000 give
	 * ratings [4.5, 3.0] and costs [1000.0].
	 */
	public void applyFilters() {

		checkedLocations = locationsLayout.getCheckedCuisines();
		checkedCuisines = cuisinesLayout.getCheckedCuisines();
		checkedCategories = categoriesLayout.getCheckedCuisines();

		checkedRatings = new ArrayList<Double>();
		checkedCosts = new ArrayList<Double>();

		if (ratingCheck45.isChecked()) {
			checkedRatings.add(4.5d);
		}
		if (ratingCheck40.isChecked()) {
			checkedRatings.add(4d);
		}
		if (ratingCheck35.isChecked()) {
			checkedRatings.add(3.5d);
		}
		if (ratingCheck30.isChecked()) {
			checkedRatings.add(3d);
		}
		if (costCheck0.isChecked()) {
			checkedCosts.add(0d);
		}
		if (costCheck1000.isChecked()) {
			checkedCosts.add(1000d);
		}
		if (costCheck2000.isChecked()) {
			checkedCosts.add(2000d);
		}

		// The screen is left before the event is posted, but every value has already been
		// collected into fields, so the event still carries them.
		getActivity().onBackPressed();

		BusProvider.getBus()
				.post(new SelectionEvent(checkedLocations, checkedCuisines,
						checkedCategories, checkedRatings, checkedCosts));
	}

	/**
	 * Clears only the on-screen controls and posts nothing, so the change reaches whoever listens
	 * only when applyFilters runs.
	 */
	public void resetFilters() {
		locationsLayout.clearSelection();
		cuisinesLayout.clearSelection();
		categoriesLayout.clearSelection();
		costCheck0.setChecked(false);
		costCheck1000.setChecked(false);
		costCheck2000.setChecked(false);
		ratingCheck45.setChecked(false);
		ratingCheck40.setChecked(false);
		ratingCheck35.setChecked(false);
		ratingCheck30.setChecked(false);
	}

	@Override
	public void onResume() {
		super.onResume();
		// Set on every resume, so the title returns to Filters whenever this screen comes back to
		// the front.
		setTitle("Filters");
	}
}
