/*
 * Subclass of FilterFragment that binds its views and start-up arguments. On creation it registers
 * itself with a private OnViewChangedNotifier and copies preselected locations, cuisines,
 * categories, ratings and costs from the argument Bundle into the parent's selection fields. Once
 * the view exists, onViewCreated fires that notifier, and onViewChanged looks up each widget by
 * id, attaches click listeners that call the parent's toggle and apply methods, then calls
 * loadFilters. onDestroyView nulls the root view and every field filled in onViewChanged, and the
 * nested builder writes the same argument keys that readArguments reads.
 */
package in.quirk.customerapp.fragments.partners;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import in.quirk.customerapp.widgets.CuisinesLayout;
import in.quirk.customerapp.widgets.EmptyView;

import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

import java.util.ArrayList;

public final class FilterFragment_ extends FilterFragment implements HasViews, OnViewChangedListener
{
  /**
   * View returned from onCreateView; internalFindViewById searches only inside it, so lookups
   * yield null before onCreateView and after onDestroyView.
   */
  private View rootView;
  /**
   * Created in the constructor so it already exists when onCreate makes it the current notifier.
   */
  private final OnViewChangedNotifier viewBinder;
  
  public FilterFragment_()
  {
    viewBinder = new OnViewChangedNotifier();
  }
  
  public void onCreate(Bundle savedInstanceState)
  {
    // Register this fragment with its own notifier during init, then restore the previous one
    OnViewChangedNotifier localViewInjector = OnViewChangedNotifier.replaceNotifier(viewBinder);
    // setUp has to run while viewBinder is current, so that registerOnViewChangedListener(this)
    // adds this fragment to its own notifier. It also runs before super.onCreate, so the parent's
    // onCreate already sees the selections copied from the arguments.
    setUp(savedInstanceState);
    super.onCreate(savedInstanceState);
    OnViewChangedNotifier.replaceNotifier(localViewInjector);
  }
  
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
  {
    // The parent may build its own view; fragment_filter is inflated only when it returns null,
    // with attachToRoot false because the fragment manager adds the view to the container itself.
    rootView = super.onCreateView(inflater, container, savedInstanceState);
    if(rootView == null)
      rootView = inflater.inflate(in.quirk.customerapp.R.layout.fragment_filter, container, false);
    return rootView;
  }
  
  public void onDestroyView()
  {
    super.onDestroyView();
    // Dropping these references lets the old views be garbage collected while the fragment
    // instance lives on; onViewChanged fills them again the next time a view is created.
    rootView = null;
    emptyView = null;
    locationsContainer = null;
    cuisinesContainer = null;
    categoriesContainer = null;
    ratingsContainer = null;
    costsContainer = null;
    filtersView = null;
    locationsToggle = null;
    cuisinesToggle = null;
    categoriesToggle = null;
    ratingsToggle = null;
    costsToggle = null;
    cuisinesMore = null;
    locationsMore = null;
    categoriesMore = null;
    locationsLayout = null;
    cuisinesLayout = null;
    categoriesLayout = null;
    locationSearch = null;
    cuisineSearch = null;
    categorySearch = null;
    footerText = null;
    ratingCheck45 = null;
    ratingCheck40 = null;
    ratingCheck35 = null;
    ratingCheck30 = null;
    costCheck0 = null;
    costCheck1000 = null;
    costCheck2000 = null;
  }
  
  private void setUp(Bundle savedInstanceState)
  {
    OnViewChangedNotifier.registerOnViewChangedListener(this);
    readArguments();
  }
  
  /**
   * The cast to the caller's type is unchecked, so an id whose view has another class fails with
   * ClassCastException where the result is assigned, not here.
   */
  public <T extends View> T internalFindViewById(int id)
  {
    if(rootView == null)
      return null;
    return (T) rootView.findViewById(id);
  }
  
  public void onViewCreated(View view, Bundle savedInstanceState)
  {
    super.onViewCreated(view, savedInstanceState);
    // Runs after the parent's onViewCreated, and triggers onViewChanged with this fragment as the
    // finder, so every id resolves against rootView.
    viewBinder.notifyViewChanged(this);
  }
  
  public static FilterFragmentBuilder builder()
  {
    return new FilterFragmentBuilder();
  }
  
  
  public void onViewChanged(HasViews finder)
  {
    // An id missing from the layout leaves its field null; the listener blocks below skip null
    // views, but loadFilters is called either way.
    emptyView = (EmptyView) finder.internalFindViewById(in.quirk.customerapp.R.id.emptyView);
    locationsContainer = finder.internalFindViewById(in.quirk.customerapp.R.id.layoutLocation);
    cuisinesContainer = finder.internalFindViewById(in.quirk.customerapp.R.id.layoutCuisines);
    categoriesContainer = finder.internalFindViewById(in.quirk.customerapp.R.id.layoutCategory);
    ratingsContainer = finder.internalFindViewById(in.quirk.customerapp.R.id.layoutRating);
    costsContainer = finder.internalFindViewById(in.quirk.customerapp.R.id.layoutCost);
    filtersView = finder.internalFindViewById(in.quirk.customerapp.R.id.layoutScroll);
    locationsToggle = (TextView) finder.internalFindViewById(in.quirk.customerapp.R.id.tvLocation);
    cuisinesToggle = (TextView) finder.internalFindViewById(in.quirk.customerapp.R.id.tvCuisines);
    categoriesToggle = (TextView) finder.internalFindViewById(in.quirk.customerapp.R.id.tvCategory);
    ratingsToggle = (TextView) finder.internalFindViewById(in.quirk.customerapp.R.id.tvRating);
    costsToggle = (TextView) finder.internalFindViewById(in.quirk.customerapp.R.id.tvCost);
    cuisinesMore = (TextView) finder.internalFindViewById(in.quirk.customerapp.R.id.tvSeeMoreCuisines);
    locationsMore = (TextView) finder.internalFindViewById(in.quirk.customerapp.R.id.tvSeeMoreLocations);
    categoriesMore = (TextView) finder.internalFindViewById(in.quirk.customerapp.R.id.tvSeeMoreCategories);
    locationsLayout = (CuisinesLayout) finder.internalFindViewById(in.quirk.customerapp.R.id.locationsLayout);
    cuisinesLayout = (CuisinesLayout) finder.internalFindViewById(in.quirk.customerapp.R.id.cuisinesLayout);
    categoriesLayout = (CuisinesLayout) finder.internalFindViewById(in.quirk.customerapp.R.id.categoriesLayout);
    locationSearch = (EditText) finder.internalFindViewById(in.quirk.customerapp.R.id.etLocationSearch);
    cuisineSearch = (EditText) finder.internalFindViewById(in.quirk.customerapp.R.id.etCuisinesSearch);
    categorySearch = (EditText) finder.internalFindViewById(in.quirk.customerapp.R.id.etCategoriesSearch);
    footerText = (TextView) finder.internalFindViewById(in.quirk.customerapp.R.id.btnApply);
    ratingCheck45 = (CheckBox) finder.internalFindViewById(in.quirk.customerapp.R.id.cbox1);
    ratingCheck40 = (CheckBox) finder.internalFindViewById(in.quirk.customerapp.R.id.cbox2);
    ratingCheck35 = (CheckBox) finder.internalFindViewById(in.quirk.customerapp.R.id.cbox3);
    ratingCheck30 = (CheckBox) finder.internalFindViewById(in.quirk.customerapp.R.id.cbox4);
    costCheck0 = (CheckBox) finder.internalFindViewById(in.quirk.customerapp.R.id.rButton1);
    costCheck1000 = (CheckBox) finder.internalFindViewById(in.quirk.customerapp.R.id.rButton2);
    costCheck2000 = (CheckBox) finder.internalFindViewById(in.quirk.customerapp.R.id.rButton3);
    
    // The five header views expand or collapse their sections, the three see-more views switch
    // their lists to showing all entries, and the footer applies the chosen filters.
    if(locationsToggle != null)
      locationsToggle.setOnClickListener(new OnClickListener()
      {
        public void onClick(View view)
        {
        	toggleLocations();
        }
      });
    if(cuisinesToggle != null)
      cuisinesToggle.setOnClickListener(new OnClickListener()
      {
        public void onClick(View view)
        {
        	toggleCuisines();
        }
      });
    if(categoriesToggle != null)
      categoriesToggle.setOnClickListener(new OnClickListener()
      {
        public void onClick(View view)
        {
        	toggleCategories();
        }
      });
    if(costsToggle != null)
      costsToggle.setOnClickListener(new OnClickListener()
      {
        public void onClick(View view)
        {
          toggleCosts();
        }
      });
    if(ratingsToggle != null)
      ratingsToggle.setOnClickListener(new OnClickListener()
      {
        public void onClick(View view)
        {
          toggleRatings();
        }
      });
    // These listeners are set only when the matching see-more view was found in the layout.
    if(locationsMore != null)
      locationsMore.setOnClickListener(new OnClickListener()
      {
        public void onClick(View view)
        {
        	toggleLocationsShowAll();
        }
      });
    if(cuisinesMore != null)
      cuisinesMore.setOnClickListener(new OnClickListener()
      {
        public void onClick(View view)
        {
        	toggleCuisinesShowAll();
        }
      });
    if(categoriesMore != null)
      categoriesMore.setOnClickListener(new OnClickListener()
      {
        public void onClick(View view)
        {
        	toggleCategoriesShowAll();
        }
      });
    // footerText is looked up by the btnApply id, so tapping it runs applyFilters.
    if(footerText != null)
      footerText.setOnClickListener(new OnClickListener()
      {
        public void onClick(View view)
        {
        	applyFilters();
        }
      });
    // Called last, after every field and listener is set, so it can work with the views and with
    // the selections read from the arguments.
    loadFilters();
  }
  
  // Copies the preselected filter values from the fragment arguments
  private void readArguments()
  {
    Bundle args = getArguments();
    // With no arguments, or a key that is absent, the matching selection field keeps whatever
    // value the parent gave it.
    if(args != null)
    {
      if(args.containsKey("preLocations"))
        selectedLocationTitles = args.getStringArrayList("preLocations");
      if(args.containsKey("preCuisines"))
        selectedCuisineTitles = args.getStringArrayList("preCuisines");
      if(args.containsKey("preCategories"))
        selectedCategoryTitles = args.getStringArrayList("preCategories");
      // Ratings and costs travel as Serializable values; a value that is not an ArrayList fails
      // here with ClassCastException, while elements of the wrong type surface only when they are
      // read later.
      if(args.containsKey("preRating"))
        selectedRatings = (ArrayList<Double>) args.getSerializable("preRating");
      if(args.containsKey("preCost"))
        selectedCosts = (ArrayList<Double>) args.getSerializable("preCost");
    }
  }

  /**
   * Extends the AndroidAnnotations FragmentBuilder, which holds the args Bundle and returns this
   * builder type from each setter so calls can be chained.
   */
  public static class FilterFragmentBuilder extends FragmentBuilder<FilterFragmentBuilder, FilterFragment>
  {
    public FilterFragment build()
    {
    	// Always creates the subclass, so the argument reading and view binding above run; a plain
    	// FilterFragment built directly would skip both.
    	FilterFragment_ fragment = new FilterFragment_();
      fragment.setArguments(args);
      return fragment;
    }
    
    public FilterFragmentBuilder setLocations(ArrayList<String> locations)
    {
      // Each key here must match the one read in readArguments. A null list still stores
      // the key, so the matching selection field there becomes null.
      args.putStringArrayList("preLocations",locations);
      return this;
    }
    /**
     * Stored under preCuisines, which readArguments copies into selectedCuisineTitles.
     */
    public FilterFragmentBuilder setCuisines(ArrayList<String> cuisines)
    {
      args.putStringArrayList("preCuisines",cuisines);
      return this;
    }
    /**
     * Stored under preCategories, which readArguments copies into selectedCategoryTitles.
     */
    public FilterFragmentBuilder setCategories(ArrayList<String> cateogries)
    {
      args.putStringArrayList("preCategories",cateogries);
      return this;
    }
    public FilterFragmentBuilder setRatings(ArrayList<Double> ratings)
    {
      // Stored with putSerializable rather than as a typed list, matching the getSerializable call
      // that reads preRating into selectedRatings.
      args.putSerializable("preRating",ratings);
      return this;
    }
    public FilterFragmentBuilder setCosts(ArrayList<Double> costs)
    {
      // Read back into selectedCosts.
      args.putSerializable("preCost",costs);
      return this;
    }
  }
}
