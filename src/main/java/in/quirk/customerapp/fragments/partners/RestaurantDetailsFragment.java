/*
 * Concrete fragment that connects RestaurantDetailsBase to its layout through the
 * androidannotations view notifier. onCreate registers this fragment on its own notifier and reads
 * restaurantId from the arguments, and onCreateView keeps the root view. onViewCreated then fires
 * the notifier, so onViewChanged looks up every view, attaches click listeners and calls retry to
 * load the restaurant. onDestroyView clears the root and all view fields, and the next
 * onViewCreated assigns them again and reloads. RestaurantDetailsFragmentBuilder creates the
 * fragment with restaurantId stored under the key readArguments expects.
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

@LayoutRef(layoutName = "partner_details")
public final class RestaurantDetailsFragment extends RestaurantDetailsBase implements HasViews, OnViewChangedListener {

    /**
     * Root returned from onCreateView, and the only place internalFindViewById searches. It is
     * null before the view is created and after onDestroyView.
     */
    private View rootView;
    
    /**
     * Per-instance notifier, so notifyViewChanged in onViewCreated reaches only the listener
     * registered during this fragment's onCreate.
     */
    private final OnViewChangedNotifier viewNotifier = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // This fragment's notifier is installed while setupBinding registers the listener, so the
        // registration lands on viewNotifier. The previous notifier is restored afterwards, so
        // other components' registrations are unaffected.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(viewNotifier);
        // Registration and argument reading happen before super.onCreate, so restaurantId is
        // already set when the base onCreate runs.
        setupBinding(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // Returns null when there is no root view, so lookups made outside the view lifetime give
        // null instead of throwing. The unchecked cast trusts the type the caller expects.
        return rootView == null ? null : (T) rootView.findViewById(id);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The base fragment may inflate the layout itself. Only when it returns null is
        // new_fragment_restaurant_details inflated here, unattached, because the returned view is
        // added by the fragment manager.
        rootView = super.onCreateView(inflater, container, savedInstanceState);
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.new_fragment_restaurant_details, container, false);
        }
        return rootView;
    }

    @Override
    public void onDestroyView() {
        // Every field assigned in onViewChanged is cleared here, so the destroyed view hierarchy
        // isn't held after the view is gone. A recreated view fills the fields again through
        // onViewChanged.
        super.onDestroyView();
        this.rootView = null;
        this.partnersName = null;
        this.categories = null;
        this.costForTwo = null;
        this.discountedCostForTwo = null;
        this.locations = null;
        this.changeLocation = null;
        this.address = null;
        this.phoneView = null;
        this.cuisines = null;
        this.whyWeLove = null;
        this.whyWeLoveDescription = null;
        this.rating = null;
        this.terms = null;
        this.termsDescription = null;
        this.howToRedeem = null;
        this.howToRedeemDescription = null;
        this.redeemFooter = null;
        this.quirkCount = null;
        this.listCuisine = null;
        this.listCategory = null;
        this.quirkVisitCount = null;
        this.cost = null;
        this.costDescription = null;
        this.discountedCost = null;
        this.discountedCostDescription = null;
        this.viewMore = null;
        this.locationSpinner = null;
        this.cuisineLayout = null;
        this.ratingBar = null;
        this.photo1 = null;
        this.photo2 = null;
        this.photo3 = null;
        this.morePhoto = null;
        this.morePhotosContainer = null;
        this.photosCard = null;
        this.emptyView = null;
        this.headerImage = null;
    }

    private void setupBinding(Bundle savedInstanceState) {
        // Registers on whichever notifier is current. onCreate has just swapped in viewNotifier,
        // so this listener lands there.
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        // Leaves restaurantId unchanged when the argument is absent.
        readArguments();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Runs after super so the root view is already stored and internalFindViewById can resolve
        // views; this call triggers onViewChanged.
        viewNotifier.notifyViewChanged(this);
    }

    public static RestaurantDetailsFragmentBuilder builder() {
        return new RestaurantDetailsFragmentBuilder();
    }

    /**
     * Runs once per created view. Each view is looked up by id, and a view missing from the layout
     * is stored as null.
     */
    @Override
    public void onViewChanged(HasViews finder) {
        this.partnersName = (TextView) finder.internalFindViewById(R.id.tvPartnersName);
        this.categories = (TextView) finder.internalFindViewById(R.id.tvCategories);
        this.costForTwo = (TextView) finder.internalFindViewById(R.id.tvCostForTwo);
        this.discountedCostForTwo = (TextView) finder.internalFindViewById(R.id.tvDiscountedCostForTwo);
        this.locations = (TextView) finder.internalFindViewById(R.id.tvLocations);
        this.changeLocation = (TextView) finder.internalFindViewById(R.id.tvChangeLocation);
        this.address = (TextView) finder.internalFindViewById(R.id.tvAddress);
        this.phoneView = (TextView) finder.internalFindViewById(R.id.tvPhone);
        this.cuisines = (TextView) finder.internalFindViewById(R.id.tvCuisines);
        this.whyWeLove = (TextView) finder.internalFindViewById(R.id.tvWhyWeLove);
        this.whyWeLoveDescription = (TextView) finder.internalFindViewById(R.id.tvWhyWeLoveDescription);
        this.rating = (TextView) finder.internalFindViewById(R.id.tvRating);
        this.terms = (TextView) finder.internalFindViewById(R.id.tvTerms);
        this.termsDescription = (TextView) finder.internalFindViewById(R.id.tvTermsDescription);
        this.howToRedeem = (TextView) finder.internalFindViewById(R.id.tvHowToRedeem);
        this.howToRedeemDescription = (TextView) finder.internalFindViewById(R.id.tvHowToRedeemDescription);
        this.redeemFooter = (TextView) finder.internalFindViewById(R.id.tvredeemFooter);
        this.quirkCount = (TextView) finder.internalFindViewById(R.id.tvQuirkCount);
        this.listCuisine = (TextView) finder.internalFindViewById(R.id.tvListCuisine);
        this.listCategory = (TextView) finder.internalFindViewById(R.id.tvListCategory);
        this.quirkVisitCount = (TextView) finder.internalFindViewById(R.id.tvQuirkVisitCount);
        this.cost = (TextView) finder.internalFindViewById(R.id.tvCost);
        this.costDescription = (TextView) finder.internalFindViewById(R.id.tvCostDescription);
        this.discountedCost = (TextView) finder.internalFindViewById(R.id.tvDiscountedCost);
        this.discountedCostDescription = (TextView) finder.internalFindViewById(R.id.tvDiscountedCostDescription);
        this.viewMore = (TextView) finder.internalFindViewById(R.id.tvViewMore);
        this.locationSpinner = (Spinner) finder.internalFindViewById(R.id.spinnerLocation);
        this.cuisineLayout = (LinearLayout) finder.internalFindViewById(R.id.layoutCuisine);
        this.ratingBar = (LinearLayout) finder.internalFindViewById(R.id.ratingBar);
        this.photo1 = (ImageView) finder.internalFindViewById(R.id.iv1);
        this.photo2 = (ImageView) finder.internalFindViewById(R.id.iv2);
        this.photo3 = (ImageView) finder.internalFindViewById(R.id.iv3);
        this.morePhoto = (ImageView) finder.internalFindViewById(R.id.ivMore);
        this.morePhotosContainer = (View) finder.internalFindViewById(R.id.containerMore);
        this.photosCard = (View) finder.internalFindViewById(R.id.cardViewPhotos);
        this.emptyView = (EmptyView) finder.internalFindViewById(R.id.emptyView);
        this.headerImage = (ImageView) finder.internalFindViewById(R.id.ivHeaderImage);
        // Each listener forwards to a RestaurantDetailsBase action; the null checks skip views the
        // layout lacks.
        if (this.phoneView != null) {
            this.phoneView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    RestaurantDetailsFragment.this.dialPhone();
                }
            });
        }
        if (this.changeLocation != null) {
            this.changeLocation.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    RestaurantDetailsFragment.this.changeOutlet();
                }
            });
        }
        if (this.photo1 != null) {
            this.photo1.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    RestaurantDetailsFragment.this.openFirstPhoto();
                }
            });
        }
        if (this.photo2 != null) {
            this.photo2.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    RestaurantDetailsFragment.this.openSecondPhoto();
                }
            });
        }
        if (this.photo3 != null) {
            this.photo3.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    RestaurantDetailsFragment.this.openThirdPhoto();
                }
            });
        }
        // The click target for the fourth photo is the container, not morePhoto itself.
        if (this.morePhotosContainer != null) {
            this.morePhotosContainer.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    RestaurantDetailsFragment.this.openMorePhotos();
                }
            });
        }
        // Loads the restaurant only after all views are assigned, because the request callbacks
        // bind into them. Each view recreation therefore fetches the restaurant again.
        retry();
    }

    private void readArguments() {
        Bundle args = getArguments();
        // Only a present key overwrites restaurantId, so a fragment built without setRestaurantId
        // keeps the default 0.
        if (args != null && args.containsKey("restaurantId")) {
            this.restaurantId = args.getInt("restaurantId");
        }
    }

    /**
     * Fluent builder over the args bundle. build attaches that bundle to a new
     * RestaurantDetailsFragment and returns it as the base type.
     */
    public static class RestaurantDetailsFragmentBuilder extends FragmentBuilder<RestaurantDetailsFragmentBuilder, RestaurantDetailsBase> {

        public RestaurantDetailsBase build() {
            RestaurantDetailsFragment restaurantDetailsFragment = new RestaurantDetailsFragment();
            restaurantDetailsFragment.setArguments(this.args);
            return restaurantDetailsFragment;
        }

        public RestaurantDetailsFragmentBuilder setRestaurantId(int restaurantId) {
            // Uses the "restaurantId" key that readArguments looks for.
            this.args.putInt("restaurantId", restaurantId);
            return this;
        }
    }
}
