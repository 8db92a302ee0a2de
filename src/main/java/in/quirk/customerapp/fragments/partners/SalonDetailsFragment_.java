/*
 * Adds the lifecycle wiring to the base salon details fragment. In onCreate it reads the salon id
 * from the arguments and registers itself as a listener on its own notifier. onCreateView keeps
 * the base class's view or inflates a layout. onViewCreated then fires onViewChanged, which binds
 * each view field, attaches click handlers and finally calls loadRestaurant. onDestroyView nulls
 * rootView and every bound field, so lookups return null until the next onCreateView, and Builder
 * creates instances that carry the salon id argument.
 */
package in.quirk.customerapp.fragments.partners;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import in.quirk.customerapp.R;
import in.quirk.customerapp.annotations.LayoutRef;
import in.quirk.customerapp.widgets.EmptyView;
import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

/**
 * Adds view lookup, click wiring and argument reading to the base fragment. Instances come from
 * Builder.
 */
@LayoutRef(layoutName = "salon_details")
public final class SalonDetailsFragment_ extends SalonDetailsFragment
implements HasViews, OnViewChangedListener{

    /**
     * Holds the listener that setUpInjection registers during onCreate. It is created once per
     * instance, so it outlives view recreation, and notifyViewChanged in onViewCreated reaches
     * that listener again for each new view tree.
     */
    private final OnViewChangedNotifier binderDelegate = new OnViewChangedNotifier();

    /**
     * The tree returned from onCreateView is the only place internalFindViewById searches.
     */
    private View rootView;

    @Override
    public void onCreate(Bundle bundle) {
        // Swaps in this fragment's notifier so the listener registered in setUpInjection attaches
        // to binderDelegate. The previous notifier is restored afterwards so later registrations
        // do not land here.
        OnViewChangedNotifier oldFinder = OnViewChangedNotifier.replaceNotifier(this.binderDelegate);
        // Must run while the swap is in effect and before super.onCreate, so that registration has
        // landed on binderDelegate and salonId is set by the time the base onCreate runs.
        setUpInjection(bundle);
        super.onCreate(bundle);
        OnViewChangedNotifier.replaceNotifier(oldFinder);
    }

    /**
     * Returns null before onCreateView and after onDestroyView. The null checks in onViewChanged
     * depend on this.
     */
    @Override
    public <T extends View> T internalFindViewById(int resId) {
        // findViewById searches rootView and its descendants and yields null for an id that is not
        // in the inflated tree.
        return (T) (rootView == null ? null : rootView.findViewById(resId));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The layout named here is inflated only when the base class returns no view.
        rootView = super.onCreateView(inflater, container, savedInstanceState);
        if (rootView == null) {
            // attachToRoot is false because the fragment machinery adds the returned view to
            // container itself; passing container still gives the inflated root its layout params.
            rootView = inflater.inflate(R.layout.new_fragment_restaurant_details, container, false);

        }
        return rootView;
    }

    @Override
    public void onDestroyView() {
        // Clearing the view fields stops a fragment kept on the back stack from holding a
        // destroyed view tree.
        super.onDestroyView();
        // With rootView null, internalFindViewById returns null straight away until the next
        // onCreateView.
        rootView = null;
        partnersName = null;
        categories = null;
        costForTwo = null;
        discountedCostForTwo = null;
        locations = null;
        changeLocation = null;
        address = null;
        phone = null;
        cuisines = null;
        cuisinesHeader = null;
        whyWeLove = null;
        whyWeLoveDescription = null;
        rating = null;
        terms = null;
        termsDescription = null;
        howToRedeem = null;
        howToRedeemDescription = null;
        redeemFooter = null;
        quirkCount = null;
        listCuisine = null;
        listCategory = null;
        quirkVisitCount = null;
        cost = null;
        costDescription = null;
        discountedCost = null;
        discountedCostDescription = null;
        viewMore = null;
        locationSpinner = null;
        cuisineLayout = null;
        ratingBar = null;
        photo1 = null;
        photo2 = null;
        photo3 = null;
        morePhoto = null;
        moreContainer = null;
        photosCard = null;
        emptyView = null;
        headerImage = null;
        ratingContainer = null;
    }

    private void setUpInjection(Bundle icicle) {
        // Registers on whichever notifier is current, which is binderDelegate because the only
        // caller, onCreate, has swapped it in.
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        // Runs in onCreate, before any view exists. salonId stays 0 when the argument is missing.
        readSalonId();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // The base setup runs before the notify, so onViewChanged sees the base class's view work
        // already done.
        super.onViewCreated(view, savedInstanceState);
        // Fires onViewChanged after the base setup, which binds the views and starts loading.
        binderDelegate.notifyViewChanged((HasViews) this);
    }

    /**
     * For example, builder().withSalonId(42).build() yields a fragment whose arguments hold
     * salonId 42, which onCreate reads back.
     */
    public static Builder builder() {
        return new Builder();
    }

    /**
     * A lookup yields null when the id is missing from the inflated layout, so listeners are
     * attached only to views that were found.
     */
    @Override
    public void onViewChanged(HasViews viewFinder) {
        // Each lookup goes through the finder passed in, which is this fragment, so it searches
        // rootView. A cast fails with ClassCastException if the layout gives that id to a
        // different widget type.
        partnersName = (TextView) viewFinder.internalFindViewById(R.id.tvPartnersName);
        categories = (TextView) viewFinder.internalFindViewById(R.id.tvCategories);
        costForTwo = (TextView) viewFinder.internalFindViewById(R.id.tvCostForTwo);
        discountedCostForTwo = (TextView) viewFinder.internalFindViewById(R.id.tvDiscountedCostForTwo);
        locations = (TextView) viewFinder.internalFindViewById(R.id.tvLocations);
        changeLocation = (TextView) viewFinder.internalFindViewById(R.id.tvChangeLocation);
        address = (TextView) viewFinder.internalFindViewById(R.id.tvAddress);
        phone = (TextView) viewFinder.internalFindViewById(R.id.tvPhone);
        cuisines = (TextView) viewFinder.internalFindViewById(R.id.tvCuisines);
        cuisinesHeader = (TextView) viewFinder.internalFindViewById(R.id.tvHeadercuisines);
        whyWeLove = (TextView) viewFinder.internalFindViewById(R.id.tvWhyWeLove);
        whyWeLoveDescription = (TextView) viewFinder.internalFindViewById(R.id.tvWhyWeLoveDescription);
        rating = (TextView) viewFinder.internalFindViewById(R.id.tvRating);
        terms = (TextView) viewFinder.internalFindViewById(R.id.tvTerms);
        termsDescription = (TextView) viewFinder.internalFindViewById(R.id.tvTermsDescription);
        howToRedeem = (TextView) viewFinder.internalFindViewById(R.id.tvHowToRedeem);
        howToRedeemDescription = (TextView) viewFinder.internalFindViewById(R.id.tvHowToRedeemDescription);
        redeemFooter = (TextView) viewFinder.internalFindViewById(R.id.tvredeemFooter);
        quirkCount = (TextView) viewFinder.internalFindViewById(R.id.tvQuirkCount);
        listCuisine = (TextView) viewFinder.internalFindViewById(R.id.tvListCuisine);
        listCategory = (TextView) viewFinder.internalFindViewById(R.id.tvListCategory);
        quirkVisitCount = (TextView) viewFinder.internalFindViewById(R.id.tvQuirkVisitCount);
        cost = (TextView) viewFinder.internalFindViewById(R.id.tvCost);
        costDescription = (TextView) viewFinder.internalFindViewById(R.id.tvCostDescription);
        discountedCost = (TextView) viewFinder.internalFindViewById(R.id.tvDiscountedCost);
        discountedCostDescription = (TextView) viewFinder.internalFindViewById(R.id.tvDiscountedCostDescription);
        viewMore = (TextView) viewFinder.internalFindViewById(R.id.tvViewMore);
        locationSpinner = (Spinner) viewFinder.internalFindViewById(R.id.spinnerLocation);
        cuisineLayout = (LinearLayout) viewFinder.internalFindViewById(R.id.layoutCuisine);
        ratingBar = (LinearLayout) viewFinder.internalFindViewById(R.id.ratingBar);
        photo1 = (ImageView) viewFinder.internalFindViewById(R.id.iv1);
        photo2 = (ImageView) viewFinder.internalFindViewById(R.id.iv2);
        photo3 = (ImageView) viewFinder.internalFindViewById(R.id.iv3);
        morePhoto = (ImageView) viewFinder.internalFindViewById(R.id.ivMore);
        // No cast here because the generic return type is inferred from the field being assigned.
        moreContainer = viewFinder.internalFindViewById(R.id.containerMore);
        photosCard = viewFinder.internalFindViewById(R.id.cardViewPhotos);
        emptyView = (EmptyView) viewFinder.internalFindViewById(R.id.emptyView);
        headerImage = (ImageView) viewFinder.internalFindViewById(R.id.ivHeaderImage);
        ratingContainer = viewFinder.internalFindViewById(R.id.ratingView);

        // Each handler only forwards to a base-class method and is attached to the view instance
        // just bound, so a new view tree after recreation gets fresh listeners.
        if (phone != null) {
            phone.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialPhone();
                }
            });
        }
        if (changeLocation != null) {
            changeLocation.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showOutletPicker();
                }
            });
        }
        if (photo1 != null) {
            photo1.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    openFirstPhoto();
                }
            });
        }
        if (photo2 != null) {
            photo2.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    openSecondPhoto();
                }
            });
        }
        if (photo3 != null) {
            photo3.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    openThirdPhoto();
                }
            });
        }
        if (moreContainer != null) {
            moreContainer.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    openMorePhotos();
                }
            });
        }
        // Loading comes last because the network callbacks write into the views bound above. It
        // runs on every view creation, so returning from the back stack refetches.
        loadRestaurant();
    }

    private void readSalonId() {
        final Bundle args = getArguments();
        // args is null when the fragment was created without setArguments. The containsKey check
        // leaves salonId as it was, rather than overwriting it with getInt's default of 0 when the
        // key is absent.
        if (args != null && args.containsKey("salonId")) {
            salonId = args.getInt("salonId");
        }
    }

    /**
     * withSalonId stores under the "salonId" key that readSalonId reads back in onCreate.
     */
    public static class Builder extends FragmentBuilder<Builder, SalonDetailsFragment> {
        @Override
        public SalonDetailsFragment build() {
            // Returns the subclass typed as the base class, so callers get the wiring without
            // naming this class.
            SalonDetailsFragment_ fragment = new SalonDetailsFragment_();
            fragment.setArguments(this.args);
            return fragment;
        }

        public Builder withSalonId(int salonId) {
            // putInt overwrites an earlier value under the same key, so
            // withSalonId(3).withSalonId(7) leaves 7.
            this.args.putInt("salonId", salonId);
            return this;
        }
    }
}
