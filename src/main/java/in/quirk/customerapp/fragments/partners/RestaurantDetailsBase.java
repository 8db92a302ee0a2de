/*
 * Shows the details of one restaurant. loadRestaurant fetches it by id through RetrofitClient, and
 * bindRestaurant fills the header, categories, cuisines, notes and terms. bindOutlet then fills
 * the name, rating, costs, locations, address and phone of one outlet and calls loadPhotos, whose
 * result goes to bindPhotos. The view fields must be assigned before loadRestaurant runs, because
 * the callbacks write to them without null checks. restaurant, phone and photoPaths are shared
 * state: bindOutlet sets phone for dialPhone, bindPhotos builds photoPaths for the four open
 * methods, and changeOutlet passes restaurant.outlets to a LocationDialog whose choice goes back
 * through bindOutlet.
 */
package in.quirk.customerapp.fragments.partners;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.support.v4.content.ContextCompat;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ForegroundColorSpan;
import android.text.style.UnderlineSpan;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.google.firebase.remoteconfig.FirebaseRemoteConfig;

import in.quirk.customerapp.R;
import in.quirk.customerapp.analytics.tracker.AnalyticsTracker;
import in.quirk.customerapp.annotations.LayoutRef;
import in.quirk.customerapp.dialogs.LocationDialog;
import in.quirk.customerapp.fragments.base.BaseFragment;
import in.quirk.customerapp.fragments.base.FragmentNavigator;
import in.quirk.customerapp.fragments.profile.PhotoPagerFragment;
import in.quirk.customerapp.network.ApiCallback;
import in.quirk.customerapp.network.RetrofitClient;
import in.quirk.customerapp.models.Outlets;
import in.quirk.customerapp.models.Photos;
import in.quirk.customerapp.models.Restaurant;
import in.quirk.customerapp.utils.EmptyViewUtils;
import in.quirk.customerapp.utils.ImageUtils;
import in.quirk.customerapp.utils.UrlLinkMovementMethod;
import in.quirk.customerapp.widgets.EmptyView;

import java.util.ArrayList;
import java.util.Locale;

import retrofit2.Call;
import retrofit2.Response;

@LayoutRef(layoutName = "partner_details")
public class RestaurantDetailsBase extends BaseFragment {

    public TextView listCuisine;
    public TextView listCategory;
    public TextView quirkVisitCount;
    public TextView cost;
    public TextView costDescription;
    public TextView discountedCost;
    public TextView discountedCostDescription;
    public TextView viewMore;
    public Spinner locationSpinner;
    public LinearLayout cuisineLayout;
    public LinearLayout ratingBar;
    ImageView photo1;
    ImageView photo2;
    ImageView photo3;
    ImageView morePhoto;
    View morePhotosContainer;
    View photosCard;

    EmptyView emptyView;
    ImageView headerImage;
    Restaurant restaurant;

    ArrayList<Photos> photos;
    ArrayList<String> photoPaths;

    String phone;

    int restaurantId;
    public TextView partnersName;
    public TextView categories;
    public TextView costForTwo;
    public TextView discountedCostForTwo;
    public TextView locations;
    public TextView changeLocation;
    public TextView address;
    public TextView phoneView;
    public TextView cuisines;
    public TextView whyWeLove;
    public TextView whyWeLoveDescription;
    public TextView rating;
    public TextView terms;
    public TextView termsDescription;
    public TextView howToRedeem;
    public TextView howToRedeemDescription;
    public TextView redeemFooter;
    public TextView quirkCount;

    String cuisinesText = "", categoriesText = "";
    int pendingCount = 0;
    
    /**
     * Reloads with the stored restaurantId. Whatever sets that field must do so before this runs,
     * or the request is sent for the int default of 0.
     */
    public void retry() {
        loadRestaurant(restaurantId);
    }

    /**
     * Shows progress in emptyView, then queues the request. The callbacks run later, so the
     * restaurant field and the bound views change only after this method has returned.
     */
    public void loadRestaurant(final int restaurantId) {
        EmptyViewUtils.showProgress(emptyView);
        RetrofitClient
                .service
                .getRestaurant(String.valueOf(restaurantId))
                .enqueue(new ApiCallback<Restaurant>() {

                    @Override
                    public void handleSuccess(Call<Restaurant> call, Response<Restaurant> response) {
                        // A successful response with no body is treated as an error. The error
                        // state gets a null listener here, so it offers no retry action.
                        if (response.body() != null) {
                            restaurant = response.body();
                            EmptyViewUtils.hideEmptyView(emptyView);
                            // The first outlet, index 0, is bound on load; other outlets are
                            // reached only through changeOutlet.
                            bindRestaurant(0);
                        } else {
                            EmptyViewUtils.showErrorState(emptyView, 64000, null);
                        }
                    }

                    @Override
                    public void handleError(int errorCode, String errorMessage) {
                        // The retry listener reuses the restaurantId parameter captured by this
                        // call, not the field, so it repeats exactly the failed request.
                        EmptyViewUtils.showErrorState(emptyView, errorCode, new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                loadRestaurant(restaurantId);
                            }
                        });
                    }
                });
    }

    /**
     * Fetches the gallery of one outlet. It is called from bindOutlet, so each outlet switch
     * replaces photos and photoPaths with that outlet's set. A failure or a missing body hides the
     * whole photos card.
     */
    public void loadPhotos(int outletId) {
        RetrofitClient
                .service
                .getRestaurantGallery(String.valueOf(outletId))
                .enqueue(new ApiCallback<ArrayList<Photos>>() {

                    @Override
                    public void handleSuccess(Call<ArrayList<Photos>> call, Response<ArrayList<Photos>> response) {
                        if (response.body() != null) {
                            photos = response.body();
                            bindPhotos();
                        } else {
                            photosCard.setVisibility(View.GONE);
                        }
                    }

                    @Override
                    public void handleError(int code, String message) {
                        photosCard.setVisibility(View.GONE);
                    }
                });
    }

    /**
     * Opens the dialer with the phone of the last bound outlet filled in; ACTION_DIAL does not
     * place the call itself. When no activity handles the intent, a toast is shown instead.
     */
    public void dialPhone() {
        try {
            Intent dialIntent = new Intent(Intent.ACTION_DIAL);
            dialIntent.setData(Uri.parse("tel:" + phone));
            this.startActivity(dialIntent);
        } catch (ActivityNotFoundException ex) {
            ex.printStackTrace();
            Toast.makeText(getContext(), "Dialer Application not found", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Lists restaurant.outlets in a LocationDialog, and the picked outlet is rebound through
     * bindOutlet, which also reloads its photos. restaurant must already be loaded, because its
     * outlets are read directly.
     */
    public void changeOutlet() {
        try {
            new LocationDialog(getActivity(), restaurant.outlets, true, true, new LocationDialog.OutletSelectionListener() {
                @Override
                public void onOutletSelected(Outlets outlets) {
                    bindOutlet(outlets);
                }
            }).show();
        } catch (ActivityNotFoundException ex) {
            ex.printStackTrace();
            Toast.makeText(getContext(), "Location change not supported", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Each open method sends the same analytics event and opens the gallery at the index of its
     * thumbnail. photoPaths is filled in the same order as photos, so index 0 here is the image
     * bindPhotos put in photo1.
     */
    public void openFirstPhoto() {
        AnalyticsTracker.newEvent().fromSourceClass(getFragmentClass()).withDestination(PhotoPagerFragment.class).withEventClass(getFragmentClass())
                .withEventName("track").send();
        FragmentNavigator.showGallery(getActivity(), photoPaths, 0, true);
    }

    public void openSecondPhoto() {
        AnalyticsTracker.newEvent().fromSourceClass(getFragmentClass()).withDestination(PhotoPagerFragment.class).withEventClass(getFragmentClass())
                .withEventName("track").send();
        FragmentNavigator.showGallery(getActivity(), photoPaths, 1, true);
    }

    public void openThirdPhoto() {
        AnalyticsTracker.newEvent().fromSourceClass(getFragmentClass()).withDestination(PhotoPagerFragment.class).withEventClass(getFragmentClass())
                .withEventName("track").send();
        FragmentNavigator.showGallery(getActivity(), photoPaths, 2, true);
    }

    /**
     * Starts at index 3, the fourth photo, which is the image bindPhotos loads into morePhoto.
     */
    public void openMorePhotos() {
        AnalyticsTracker.newEvent().fromSourceClass(getFragmentClass()).withDestination(PhotoPagerFragment.class).withEventClass(getFragmentClass())
                .withEventName("track").send();
        FragmentNavigator.showGallery(getActivity(), photoPaths, 3, true);
    }

    /**
     * Shows the view only when the list has an entry at index, and loads that entry's path into
     * it. With a null list, or an index past the end, the view is hidden and nothing is loaded.
     */
    private void bindPhoto(ArrayList<Photos> photos, int index, ImageView photo) {
        photo.setVisibility((photos != null && photos.size() > index ? View.VISIBLE : View.GONE));
        if (photos != null && photos.size() > index) {
            ImageUtils.loadImage(photo, photos.get(index).path);
        }
    }

    /**
     * Visibility follows the count: more than 3 photos shows the more container with the fourth
     * image, and more than 4 also shows viewMore. For example, 4 photos fill photo1 to photo3 and
     * morePhoto with viewMore hidden, while 2 photos show only photo1 and photo2.
     */
    private void bindPhotos() {
        if (photos != null) {
            photosCard.setVisibility(View.VISIBLE);
            morePhotosContainer.setVisibility(photos.size() > 3 ? View.VISIBLE : View.GONE);
            viewMore.setVisibility(photos.size() > 4 ? View.VISIBLE : View.GONE);
            bindPhoto(photos, 0, photo1);
            bindPhoto(photos, 1, photo2);
            bindPhoto(photos, 2, photo3);
            bindPhoto(photos, 3, morePhoto);
            // Rebuilt from scratch so photoPaths always matches the current photos list; the
            // gallery open methods rely on it for their indices.
            photoPaths = new ArrayList<>();
            for (int i = 0; i < photos.size(); i++) {
                photoPaths.add(photos.get(i).path);
            }
        } else {
            photosCard.setVisibility(View.GONE);
        }
    }

    /**
     * index must be a valid position in restaurant.outlets, because restaurant.outlets.get(index)
     * is called without a range check. A restaurant without outlets shows the error state.
     */
    private void bindRestaurant(int index) {
        if (restaurant != null && restaurant.outlets != null && !restaurant.outlets.isEmpty()) {
            // Read from Firebase Remote Config on each bind. The image is loaded either way, and
            // only its visibility depends on the flag.
            boolean isHeaderImageEnabled = FirebaseRemoteConfig.getInstance().getBoolean("android_show_details_page_header");
            ImageUtils.loadImage(headerImage, restaurant.img);
            headerImage.setVisibility(isHeaderImageEnabled ? View.VISIBLE : View.GONE);

            // Joined afresh on each bind, since a view made again (back from a link) binds again.
            categoriesText = "";
            cuisinesText = "";
            // Joins with ", " and ends with a period. For [Cafe, Bar] the loop gives "Cafe, Bar,
            // ", trim drops the trailing space, and the substring replaces the last comma, giving
            // "Cafe, Bar.".
            if (restaurant.all_categories != null && restaurant.all_categories.size() > 0) {
                for (String category : restaurant.all_categories) {
                    categoriesText = categoriesText.concat(category + ", ");
                }
                categoriesText = categoriesText.trim();
                categoriesText = categoriesText.substring(0, categoriesText.length() - 1) + ".";
                categories.setText(categoriesText);
            } else {
                categories.setVisibility(View.GONE);
            }

            // Bound between categories and cuisines. bindOutlet sets the title, costs, locations
            // and phone, and starts the photo request.
            bindOutlet(restaurant.outlets.get(index));

            // Same join as for categories; a single entry such as [Thai] becomes "Thai.".
            if (restaurant.all_cuisines != null && restaurant.all_cuisines.size() > 0) {
                for (String cuisine : restaurant.all_cuisines) {
                    cuisinesText = cuisinesText.concat(cuisine + ", ");
                }
                cuisinesText = cuisinesText.trim();
                cuisinesText = cuisinesText.substring(0, cuisinesText.length() - 1) + ".";
                cuisines.setText(cuisinesText);
            } else {
                cuisines.setVisibility(View.GONE);
            }

            // Notes that are null, empty or only whitespace hide both the heading and its text.
            if (TextUtils.isEmpty(restaurant.notes) || restaurant.notes.trim().isEmpty()) {
                whyWeLove.setVisibility(View.GONE);
                whyWeLoveDescription.setVisibility(View.GONE);
            } else {
                // The upper-case title is appended to the heading text already shown, after a
                // space.
                whyWeLove.setText(whyWeLove.getText() + " " + restaurant.title.toUpperCase());
                whyWeLoveDescription.setText(restaurant.notes);
            }

            // When tnc is null, none of the terms, redeem or footer views are touched, so they
            // keep their layout state.
            if (restaurant.tnc != null) {
                if (!TextUtils.isEmpty(restaurant.tnc.terms_and_conditions)) {
                    terms.setVisibility(View.VISIBLE);
                    termsDescription.setVisibility(View.VISIBLE);
                    // Html.fromHtml with a mode flag exists from API 24 (N); older devices use the
                    // one-argument form.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                        termsDescription.setText(Html.fromHtml(restaurant.tnc.terms_and_conditions, Html.FROM_HTML_MODE_LEGACY));
                    } else {
                        termsDescription.setText(Html.fromHtml(restaurant.tnc.terms_and_conditions));
                    }
                    // Any link inside the terms text ignores its URL and opens the partner tabs at
                    // tab 0.
                    termsDescription.setMovementMethod(new UrlLinkMovementMethod() {
                        @Override
                        public void onUrlClicked(String url) {
                            FragmentNavigator.showPartnerTabs(getActivity(), 0, true);
                        }
                    });
                } else {
                    terms.setVisibility(View.GONE);
                    termsDescription.setVisibility(View.GONE);
                }
                if (!TextUtils.isEmpty(restaurant.tnc.how_to_redeem_offer)) {
                    howToRedeem.setVisibility(View.VISIBLE);
                    howToRedeemDescription.setVisibility(View.VISIBLE);
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                        howToRedeemDescription.setText(Html.fromHtml(restaurant.tnc.how_to_redeem_offer, Html.FROM_HTML_MODE_LEGACY));
                    } else {
                        howToRedeemDescription.setText(Html.fromHtml(restaurant.tnc.how_to_redeem_offer));
                    }
                    // Links in the redeem steps use the standard LinkMovementMethod, so they open
                    // their own URLs, unlike the terms and footer links.
                    howToRedeemDescription.setMovementMethod(LinkMovementMethod.getInstance());
                } else {
                    howToRedeem.setVisibility(View.GONE);
                    howToRedeemDescription.setVisibility(View.GONE);
                }

                if (!TextUtils.isEmpty(restaurant.tnc.how_to_redeem_offer_footer)) {
                    redeemFooter.setVisibility(View.VISIBLE);
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                        redeemFooter.setText(Html.fromHtml(restaurant.tnc.how_to_redeem_offer_footer, Html.FROM_HTML_MODE_LEGACY));
                    } else {
                        redeemFooter.setText(Html.fromHtml(restaurant.tnc.how_to_redeem_offer_footer));
                    }
                    // Every footer link ignores its URL and calls
                    // FragmentNavigator.showFaq.
                    redeemFooter.setMovementMethod(new UrlLinkMovementMethod() {
                        @Override
                        public void onUrlClicked(String url) {
                            FragmentNavigator.showFaq(getActivity(), true);
                        }
                    });
                } else {
                    redeemFooter.setVisibility(View.GONE);
                }
            }
        } else {
            // Reached for a missing restaurant or one without outlets; no retry listener is set
            // here.
            EmptyViewUtils.showErrorState(emptyView, 64000, null);
        }
    }

    /**
     * restaurant must be set, because the location text reads restaurant.outlets.size().
     */
    private void bindOutlet(Outlets outlet) {

        partnersName.setText(outlet.title);

        // String.valueOf turns a null title into the text "null" rather than passing null.
        setTitle(String.valueOf(outlet.title));

        if (!TextUtils.isEmpty(outlet.zomato_rating) && outlet.zomato_rating != null) {
            ratingBar.setVisibility(View.VISIBLE);
            rating.setText(outlet.zomato_rating);
        } else {
            ratingBar.setVisibility(View.GONE);
        }

        if (!TextUtils.isEmpty(outlet.zomato_cost_for_two) && outlet.zomato_cost_for_two != null) {
            final String cost = outlet.zomato_cost_for_two;
            costForTwo.setVisibility(View.VISIBLE);
            discountedCostForTwo.setVisibility(View.VISIBLE);
            // The cost is passed with its digit count so setCostText can size the colored span.
            setCostText(TextUtils.expandTemplate(getText(R.string.cost_for_two), cost).toString(), cost.length(), costForTwo);
            // The discounted price is 75% of the cost for two
            String discountedCost = Integer.toString(Double.valueOf(Integer.parseInt(cost) * 0.75).intValue());
            setCostText(TextUtils.expandTemplate(getText(R.string.discounted_cost_for_two), discountedCost).toString(), discountedCost.length(), discountedCostForTwo);
        } else {
            costForTwo.setVisibility(View.GONE);
            discountedCostForTwo.setVisibility(View.GONE);
        }

        String outletName = outlet.neighbourhood_name;
        // With several outlets, the number of other outlets is appended: 3 outlets in a
        // neighbourhood called Midtown give "Midtown  + 2 More". The two spaces come from the
        // concatenation and from the format string. The change location text gets link styling
        // with no key.
        if (restaurant.outlets.size() > 1) {
            locations.setText(outletName + " " + String.format(Locale.US, " + %d More", (restaurant.outlets.size() - 1)));
            setLinkText(null, getResources().getString(R.string.change_location), changeLocation);

        } else {
            locations.setText(outletName);
            changeLocation.setVisibility(View.GONE);
        }

        address.setText(outlet.address_line_1);
        // Kept in the field so dialPhone dials this outlet's number.
        phone = outlet.phone;
        setLinkText(getResources().getString(R.string.phone), phone, phoneView);
        loadPhotos(outlet.id);
    }

    /**
     * Colors characters 5 up to length + 9 in maroon; for a three-digit cost the span runs from 5
     * to 12. setSpan throws if that end passes the text length.
     */
    private void setCostText(String text, int length, TextView textView) {
        final SpannableStringBuilder str = new SpannableStringBuilder(text);
        str.setSpan(new ForegroundColorSpan(ContextCompat.getColor(getContext(), R.color.maroon)), 5, length + 9, 0);
        textView.setText(str);
    }

    /**
     * Styling comes from buildLinkText, and LinkMovementMethod lets the view handle touches on
     * link spans.
     */
    private void setLinkText(String key, String value, TextView textView) {
        textView.setText(buildLinkText(key, value));
        textView.setMovementMethod(LinkMovementMethod.getInstance());
    }

    /**
     * Builds the key, two spaces, then the value, or the value alone when key is null, and colors
     * and underlines only the value. For key "Phone" and value "12345" the text is "Phone  12345",
     * and both spans cover 7 to 12.
     */
    private SpannableStringBuilder buildLinkText(String key, String value) {
        final SpannableStringBuilder text = new SpannableStringBuilder();
        text.append(key == null ? "" : key + "  ");
        text.append(value);
        int color = ContextCompat.getColor(getContext(), R.color.dark_sky_blue);

        text.setSpan(
                new ForegroundColorSpan(color),
                text.length() - value.length(), text.length(),
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        text.setSpan(
                new UnderlineSpan(),
                text.length() - value.length(), text.length(),
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        return text;
    }

}
