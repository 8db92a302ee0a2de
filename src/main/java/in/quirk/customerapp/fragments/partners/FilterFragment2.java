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

public final class FilterFragment2 extends FilterFragment implements HasViews, OnViewChangedListener
{
  private View rootView;
  private final OnViewChangedNotifier viewBinder;
  
  public FilterFragment2()
  {
    viewBinder = new OnViewChangedNotifier();
  }
  
  public void onCreate(Bundle savedInstanceState)
  {
    // Register this fragment with its own notifier during init, then restore the previous one
    OnViewChangedNotifier localViewInjector = OnViewChangedNotifier.replaceNotifier(viewBinder);
    // setUp must run while viewBinder is the current notifier; otherwise this fragment's listener
    // would be registered on whichever notifier was active before, and onViewChanged would never
    // fire.
    setUp(savedInstanceState);
    super.onCreate(savedInstanceState);
    OnViewChangedNotifier.replaceNotifier(localViewInjector);
  }
  
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
  {
    rootView = super.onCreateView(inflater, container, savedInstanceState);
    // Inflates the filter layout only when the superclass supplies no view. attachToRoot is false
    // because the fragment manager adds the view itself.
    if(rootView == null)
      rootView = inflater.inflate(in.quirk.customerapp.R.layout.fragment_filter, container, false);
    return rootView;
  }
  
  public void onDestroyView()
  {
    super.onDestroyView();
    // Drops every view reference so the fragment does not keep the destroyed hierarchy alive;
    // onViewChanged binds them again for the next view.
    rootView = null;
    emptyView = null;
    frmLocations = null;
    frmCuisines = null;
    frmCategories = null;
    frmRating = null;
    frmCost = null;
    frmScroll = null;
    tvLocations = null;
    tvCuisines = null;
    tvCategories = null;
    tvRating = null;
    tvCost = null;
    tvSeeMoreCuisines = null;
    tvSeeMoreLocations = null;
    tvSeeMoreCategories = null;
    cLocations = null;
    cCuisines = null;
    cCategories = null;
    etSearchLocation = null;
    etSearchCuisines = null;
    etSearchCategories = null;
    btnApply = null;
    chkRating1 = null;
    chkRating2 = null;
    chkRating3 = null;
    chkRating4 = null;
    chkDistance20 = null;
    chkDistance50 = null;
    chkDistance60 = null;
  }
  
  private void setUp(Bundle savedInstanceState)
  {
    OnViewChangedNotifier.registerOnViewChangedListener(this);
    updateSectionVisibility();
  }
  
  public <T extends View> T internalFindViewById(int id)
  {
    // Before onCreateView or after onDestroyView there is no hierarchy, so every lookup yields
    // null.
    if(rootView == null)
      return null;
    // The cast is unchecked; a caller expecting the wrong view type fails only when it uses the
    // result.
    return (T) rootView.findViewById(id);
  }
  
  public void onViewCreated(View view, Bundle savedInstanceState)
  {
    super.onViewCreated(view, savedInstanceState);
    // Fires onViewChanged only after the superclass has handled the new view, so the lookups run
    // against the finished hierarchy.
    viewBinder.notifyViewChanged(this);
  }
  
  public static FilterFragmentBuilder builder()
  {
    return new FilterFragmentBuilder();
  }
  
  
  public void onViewChanged(HasViews finder)
  {
    // Any id absent from the inflated layout leaves its field null; click listeners below are
    // attached only to views that were found.
    emptyView = (EmptyView) finder.internalFindViewById(in.quirk.customerapp.R.id.emptyView);
    frmLocations = finder.internalFindViewById(in.quirk.customerapp.R.id.layoutLocation);
    frmCuisines = finder.internalFindViewById(in.quirk.customerapp.R.id.layoutCuisines);
    frmCategories = finder.internalFindViewById(in.quirk.customerapp.R.id.layoutCategory);
    frmRating = finder.internalFindViewById(in.quirk.customerapp.R.id.layoutRating);
    frmCost = finder.internalFindViewById(in.quirk.customerapp.R.id.layoutCost);
    frmScroll = finder.internalFindViewById(in.quirk.customerapp.R.id.layoutScroll);
    tvLocations = (TextView) finder.internalFindViewById(in.quirk.customerapp.R.id.tvLocation);
    tvCuisines = (TextView) finder.internalFindViewById(in.quirk.customerapp.R.id.tvCuisines);
    tvCategories = (TextView) finder.internalFindViewById(in.quirk.customerapp.R.id.tvCategory);
    tvRating = (TextView) finder.internalFindViewById(in.quirk.customerapp.R.id.tvRating);
    tvCost = (TextView) finder.internalFindViewById(in.quirk.customerapp.R.id.tvCost);
    tvSeeMoreCuisines = (TextView) finder.internalFindViewById(in.quirk.customerapp.R.id.tvSeeMoreCuisines);
    tvSeeMoreLocations = (TextView) finder.internalFindViewById(in.quirk.customerapp.R.id.tvSeeMoreLocations);
    tvSeeMoreCategories = (TextView) finder.internalFindViewById(in.quirk.customerapp.R.id.tvSeeMoreCategories);
    cLocations = (CuisinesLayout) finder.internalFindViewById(in.quirk.customerapp.R.id.locationsLayout);
    cCuisines = (CuisinesLayout) finder.internalFindViewById(in.quirk.customerapp.R.id.cuisinesLayout);
    cCategories = (CuisinesLayout) finder.internalFindViewById(in.quirk.customerapp.R.id.categoriesLayout);
    etSearchLocation = (EditText) finder.internalFindViewById(in.quirk.customerapp.R.id.etLocationSearch);
    etSearchCuisines = (EditText) finder.internalFindViewById(in.quirk.customerapp.R.id.etCuisinesSearch);
    etSearchCategories = (EditText) finder.internalFindViewById(in.quirk.customerapp.R.id.etCategoriesSearch);
    btnApply = (TextView) finder.internalFindViewById(in.quirk.customerapp.R.id.btnApply);
    chkRating1 = (CheckBox) finder.internalFindViewById(in.quirk.customerapp.R.id.cbox1);
    chkRating2 = (CheckBox) finder.internalFindViewById(in.quirk.customerapp.R.id.cbox2);
    chkRating3 = (CheckBox) finder.internalFindViewById(in.quirk.customerapp.R.id.cbox3);
    chkRating4 = (CheckBox) finder.internalFindViewById(in.quirk.customerapp.R.id.cbox4);
    chkDistance20 = (CheckBox) finder.internalFindViewById(in.quirk.customerapp.R.id.rButton1);
    chkDistance50 = (CheckBox) finder.internalFindViewById(in.quirk.customerapp.R.id.rButton2);
    chkDistance60 = (CheckBox) finder.internalFindViewById(in.quirk.customerapp.R.id.rButton3);
    
    if(tvLocations != null)
      tvLocations.setOnClickListener(new OnClickListener()
      {
        public void onClick(View view)
        {
        	toggleLocations();
        }
      });
    if(tvCuisines != null)
      tvCuisines.setOnClickListener(new OnClickListener()
      {
        public void onClick(View view)
        {
        	toggleCuisines();
        }
      });
    if(tvCategories != null)
      tvCategories.setOnClickListener(new OnClickListener()
      {
        public void onClick(View view)
        {
        	toggleCategories();
        }
      });
    if(tvCost != null)
      tvCost.setOnClickListener(new OnClickListener()
      {
        public void onClick(View view)
        {
          // The cost header toggles the distance section.
          toggleDistances();
        }
      });
    if(tvRating != null)
      tvRating.setOnClickListener(new OnClickListener()
      {
        public void onClick(View view)
        {
          toggleRatings();
        }
      });
    if(tvSeeMoreLocations != null)
      tvSeeMoreLocations.setOnClickListener(new OnClickListener()
      {
        public void onClick(View view)
        {
        	toggleLocationsShowAll();
        }
      });
    if(tvSeeMoreCuisines != null)
      tvSeeMoreCuisines.setOnClickListener(new OnClickListener()
      {
        public void onClick(View view)
        {
        	toggleCuisinesShowAll();
        }
      });
    if(tvSeeMoreCategories != null)
      tvSeeMoreCategories.setOnClickListener(new OnClickListener()
      {
        public void onClick(View view)
        {
        	toggleCategoriesShowAll();
        }
      });
    if(btnApply != null)
      btnApply.setOnClickListener(new OnClickListener()
      {
        public void onClick(View view)
        {
        	applyFilters();
        }
      });
    // Runs only after every view field is bound and the arguments were copied in setUp, so loading
    // sees both the views and the preselected values.
    loadFilters();
  }
  
  // Copies the preselected filter values from the fragment arguments
  private void updateSectionVisibility()
  {
    Bundle bNew = getArguments();
    // A missing key leaves the selection field at whatever the superclass set; a present key
    // replaces it, even with null.
    if(bNew != null)
    {
      if(bNew.containsKey("preLocations"))
        selectedLocationTitles = bNew.getStringArrayList("preLocations");
      if(bNew.containsKey("preCuisines"))
        selectedCuisineTitles = bNew.getStringArrayList("preCuisines");
      if(bNew.containsKey("preCategories"))
        selectedCategoryTitles = bNew.getStringArrayList("preCategories");
      if(bNew.containsKey("preRating"))
        selectedRatings = (ArrayList<Double>) bNew.getSerializable("preRating");
      if(bNew.containsKey("preCost"))
        selectedDistances = (ArrayList<Double>) bNew.getSerializable("preCost");
    }
  }

  public static class FilterFragmentBuilder extends FragmentBuilder<FilterFragmentBuilder, FilterFragment>
  {
    public FilterFragment build()
    {
    	// The builder always produces this subclass so the binding and argument loading above take
    	// effect.
    	FilterFragment2 fragment = new FilterFragment2();
      fragment.setArguments(args);
      return fragment;
    }
    
    public FilterFragmentBuilder setLocations(ArrayList<String> locations)
    {
      // Each key here must match the one read in updateSectionVisibility. A null list still stores
      // the key, so the matching selection field there becomes null.
      args.putStringArrayList("preLocations",locations);
      return this;
    }
    public FilterFragmentBuilder setCuisines(ArrayList<String> cuisines)
    {
      args.putStringArrayList("preCuisines",cuisines);
      return this;
    }
    public FilterFragmentBuilder setCategories(ArrayList<String> cateogries)
    {
      args.putStringArrayList("preCategories",cateogries);
      return this;
    }
    public FilterFragmentBuilder setRatings(ArrayList<Double> ratings)
    {
      // Stored as Serializable because Bundle has no Double list setter; the reader casts it back
      // to ArrayList<Double> unchecked.
      args.putSerializable("preRating",ratings);
      return this;
    }
    public FilterFragmentBuilder setCosts(ArrayList<Double> costs)
    {
      // Read back into selectedDistances, not a cost field.
      args.putSerializable("preCost",costs);
      return this;
    }
  }
}
