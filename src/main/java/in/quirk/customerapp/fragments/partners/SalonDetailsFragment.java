/*
 * Fetches a salon by id through the Retrofit service and fills the detail screen with it. The
 * restaurant-level sections are filled in once, and an outlet's views are filled in from the
 * outlet that is picked. fetchRestaurant stores the response in the restaurant field and calls
 * bindRestaurant with position 0. That calls bindOutlet, which in turn calls fetchPhotos for that
 * outlet's id, so a photo request always follows an outlet binding. The shared fields restaurant,
 * phoneNumber, photos and photoPaths carry state between the network callbacks and the click
 * handlers, such as dialling and opening the gallery.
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
import in.quirk.customerapp.models.Outlets;
import in.quirk.customerapp.models.Photos;
import in.quirk.customerapp.models.Restaurant;
import in.quirk.customerapp.network.ApiCallback;
import in.quirk.customerapp.network.RetrofitClient;
import in.quirk.customerapp.utils.EmptyViewUtils;
import in.quirk.customerapp.utils.ImageUtils;
import in.quirk.customerapp.utils.UrlLinkMovementMethod;
import in.quirk.customerapp.widgets.EmptyView;

import java.util.ArrayList;
import java.util.Locale;

import retrofit2.Call;
import retrofit2.Response;

/**
 * Shows one salon and one of its outlets at a time. Picking another outlet rebinds only the
 * outlet-specific views and fetches that outlet's photos; restaurant-level sections stay as first
 * bound.
 */
@LayoutRef(layoutName = "salon_details")
public class SalonDetailsFragment extends BaseFragment {

    public TextView partnersName,
            categories,
            costForTwo,
            discountedCostForTwo,
            locations,
            changeLocation,
            address,
            phone,
            cuisines,
            cuisinesHeader,
            whyWeLove,
            whyWeLoveDescription,
            rating,
            terms,
            termsDescription,
            howToRedeem,
            howToRedeemDescription,
            redeemFooter,
            quirkCount,
            listCuisine,
            listCategory,
            quirkVisitCount,
            cost,
            costDescription,
            discountedCost,
            discountedCostDescription,
            viewMore;

    public Spinner locationSpinner;

    public LinearLayout cuisineLayout,
            ratingBar;

    ImageView
            photo1,
            photo2,
            photo3,
            morePhoto;

    View
            moreContainer,
            photosCard;

    EmptyView emptyView;

    ImageView headerImage;

    View ratingContainer;

    int salonId;

    Restaurant restaurant;

    ArrayList<Photos> photos;

    ArrayList<String> photoPaths;

    /**
     * Written by bindOutlet from the bound outlet and read by dialPhone, so the dialer gets the
     * number of the outlet shown last.
     */
    String phoneNumber;

    String blankText = "";

    String categoriesText = "";

    int outletIndex = 0;

    /**
     * ACTION_DIAL opens the dialer with the number filled in but does not place the call. If no
     * installed app handles the intent, a toast appears instead.
     */
    public void dialPhone() {
        try {
            Intent intent = new Intent(Intent.ACTION_DIAL);
            intent.setData(Uri.parse("tel:" + phoneNumber));
            startActivity(intent);
        } catch (ActivityNotFoundException ex) {
            ex.printStackTrace();
            Toast.makeText(getContext(), "Dialer Application not found", Toast.LENGTH_SHORT).show();
        }

    }

    /**
     * Lists every outlet of the loaded restaurant. Picking one runs bindOutlet, which rewrites
     * only the outlet-specific views and starts a new photo request for that outlet. The
     * restaurant field must already be set, because its outlets list is passed straight in.
     */
    public void showOutletPicker() {
        try {
            LocationDialog locationDialog = new LocationDialog(getActivity(), restaurant.outlets, true, true, new LocationDialog.OutletSelectionListener() {
                @Override
                public void onOutletSelected(Outlets outlet) {
                    bindOutlet(outlet);
                }
            });
            locationDialog.show();
        } catch (ActivityNotFoundException ex) {
            ex.printStackTrace();
            Toast.makeText(getContext(), "Location change not supported", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Each of the four photo openers sends the same analytics event and then opens the gallery on
     * photoPaths. They differ only in the start position: 0, 1, 2 and 3 match thumbnails photo1,
     * photo2, photo3 and morePhoto.
     */
    public void openFirstPhoto() {
        // track event
        AnalyticsTracker.newEvent()
                .fromSourceClass(getFragmentClass())
                .withDestination(PhotoPagerFragment.class)
                .withEventClass(getFragmentClass())
                .send();
        FragmentNavigator.showGallery(getActivity(), photoPaths, 0, true);
    }

    public void openSecondPhoto() {
        // track event
        AnalyticsTracker.newEvent()
                .fromSourceClass(getFragmentClass())
                .withDestination(PhotoPagerFragment.class)
                .withEventClass(getFragmentClass())
                .send();
        FragmentNavigator.showGallery(getActivity(), photoPaths, 1, true);
    }

    public void openThirdPhoto() {
        // track event
        AnalyticsTracker.newEvent()
                .fromSourceClass(getFragmentClass())
                .withDestination(PhotoPagerFragment.class)
                .withEventClass(getFragmentClass())
                .send();
        FragmentNavigator.showGallery(getActivity(), photoPaths, 2, true);
    }

    public void openMorePhotos() {
        // track event
        AnalyticsTracker.newEvent()
                .fromSourceClass(getFragmentClass())
                .withDestination(PhotoPagerFragment.class)
                .withEventClass(getFragmentClass())
                .send();
        // Position 3 is the fourth photo, which is the one shown behind the "more" container. The
        // gallery therefore starts there and can be swiped forward to the rest.
        FragmentNavigator.showGallery(getActivity(), photoPaths, 3, true);
    }

    void loadRestaurant() {
        // Reads the salonId field. The retry path in fetchRestaurant instead reuses the id
        // captured when the request was made.
        fetchRestaurant(salonId);
    }

    /**
     * Shows the progress state, then requests the restaurant asynchronously. A non-null body is
     * stored and bound at outlet position 0. A null body shows the error state with the fixed code
     * 64000 and no retry listener. A failed call shows the error state with a retry click that
     * repeats this same request.
     */
    public void fetchRestaurant(final int salonId) {
        EmptyViewUtils.showProgress(emptyView);
        Call<Restaurant> restaurantCall = RetrofitClient.service.getRestaurant(String.valueOf(salonId));
        restaurantCall.enqueue(new ApiCallback<Restaurant>() {
            @Override
            public void handleSuccess(Call<Restaurant> call, Response<Restaurant> response) {
                if (response.body() != null) {
                    restaurant = response.body();
                    EmptyViewUtils.hideEmptyView(emptyView);
                    bindRestaurant(0);
                } else {
                    EmptyViewUtils.showErrorState(emptyView, 64000, null);
                }
            }

            @Override
            public void handleError(final int errorCode, String errorMessage) {
                EmptyViewUtils.showErrorState(emptyView, errorCode, new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Refers to the final parameter, which shadows the field, so the retry
                        // uses the id from this call even if the field has changed since.
                        fetchRestaurant(salonId);
                    }
                });
            }
        });
    }

    /**
     * Each successful response replaces the photos list and redraws the photo card. A null body or
     * a failure hides the whole card, so an outlet without a gallery shows no photo section.
     */
    public void fetchPhotos(final int outletId){
        Call<ArrayList<Photos>> photosCall = RetrofitClient.service.getRestaurantGallery(String.valueOf(outletId));
        photosCall.enqueue(new ApiCallback<ArrayList<Photos>>() {
            @Override
            public void handleSuccess(Call<ArrayList<Photos>> call, Response<ArrayList<Photos>> response) {
                if (response.body() != null) {
                    photos = response.body();
                    showPhotos();
                } else {
                    photosCard.setVisibility(View.GONE);
                }
            }

            @Override
            public void handleError(int errorCode, String errorMessage) {
                photosCard.setVisibility(View.GONE);
            }

        });
    }

    private void showPhotos() {
        if (photos != null){

            photosCard.setVisibility(View.VISIBLE);

            // With 4 photos the fourth thumbnail's container appears, but viewMore stays hidden.
            // With 5 or more photos both appear, which signals that the gallery holds more than
            // the four visible thumbnails.
            moreContainer.setVisibility(photos.size() > 3 ? View.VISIBLE : View.GONE);
            viewMore.setVisibility(photos.size() > 4 ? View.VISIBLE : View.GONE);

            loadPhoto(photos, 0, photo1);
            loadPhoto(photos, 1, photo2);
            loadPhoto(photos, 2, photo3);
            loadPhoto(photos, 3, morePhoto);

            // Rebuilt on every response, so the gallery always opens on the paths of the most
            // recently fetched outlet. The paths keep the order of the response, which keeps
            // thumbnail indices and gallery positions aligned.
            photoPaths = new ArrayList<>();
            for(int i= 0; i < photos.size(); i++){
                photoPaths.add(photos.get(i).path);
            }

        }else{
            photosCard.setVisibility(View.GONE);
        }
    }

    /**
     * Hides the thumbnail when the list is too short for the index and loads the image only when
     * it exists. For example, with 2 photos photo1 and photo2 load, while photo3 and morePhoto are
     * hidden.
     */
    private void loadPhoto(ArrayList<Photos> photos, int index, ImageView image){
        image.setVisibility(photos != null && photos.size() > index ? View.VISIBLE : View.GONE);
        if (photos != null && photos.size() > index) {
            ImageUtils.loadImage(image, photos.get(index).path);
        }
    }

    /**
     * index is used as a position in restaurant.outlets, not as an outlet id. A restaurant
     * without outlets shows the error state.
     */
    private void bindRestaurant(int index) {
        // Checks for outlets before anything else, because bindOutlet below reads
        // restaurant.outlets, calls get(index) and uses its size.
        if (restaurant == null || restaurant.outlets == null || restaurant.outlets.isEmpty()) {
            EmptyViewUtils.showErrorState(emptyView, 64000, null);
            return;
        }

        // The remote config flag only controls visibility. The header image is loaded in either
        // case, so turning the flag on later needs no new load.
        boolean showHeaderImage = FirebaseRemoteConfig.getInstance().getBoolean("android_show_details_page_header");


        ImageUtils.loadImage(headerImage, restaurant.img);
        headerImage.setVisibility(showHeaderImage? View.VISIBLE: View.GONE);


        categories.setVisibility(View.GONE);

        discountedCostForTwo.setVisibility(View.GONE);

        // sub_header is written into the costForTwo view, which is hidden when the text is empty.
        if (!TextUtils.isEmpty(restaurant.sub_header)) {
            costForTwo.setVisibility(View.VISIBLE);
            costForTwo.setText(restaurant.sub_header);
        } else {
            costForTwo.setVisibility(View.GONE);
        }

        // Builds the list by adding ", " after each entry, trimming the trailing space, then
        // swapping the final comma for a period. For example, Hair and Spa give "Hair, Spa, ",
        // then "Hair, Spa,", then "Hair, Spa.".
        if(restaurant.all_categories != null && restaurant.all_categories.size() > 0){
        for (String value: restaurant.all_categories) {
            categoriesText = categoriesText.concat(value + ", ");
        }
        categoriesText = categoriesText.trim();
        categoriesText = categoriesText.substring(0,categoriesText.length() - 1) + ".";
        categories.setText(categoriesText);
        }else{
            categories.setVisibility(View.GONE);
        }

        // Binds the outlet at this list position before the notes and terms sections. It also
        // starts the photo request for that outlet.
        bindOutlet(restaurant.outlets.get(index));

        // Notes that are null, empty or made only of whitespace hide both the heading and the
        // description.
        if (TextUtils.isEmpty(restaurant.notes) || restaurant.notes.trim().isEmpty()) {
            whyWeLove.setVisibility(View.GONE);
            whyWeLoveDescription.setVisibility(View.GONE);
        } else {
            // Appends the upper-cased restaurant title to whatever text the heading already holds,
            // separated by a space.
            whyWeLove.setText(whyWeLove.getText() + " " +restaurant.title.toUpperCase());
            whyWeLoveDescription.setText(restaurant.notes);
        }

        // When tnc is null, none of the three HTML sections below is touched, and they keep
        // whatever visibility the layout gives them.
        if (restaurant.tnc != null) {

            if(!TextUtils.isEmpty(restaurant.tnc.terms_and_conditions)){
                terms.setVisibility(View.VISIBLE);
                termsDescription.setVisibility(View.VISIBLE);

                // From API 24 (N) the two-argument fromHtml with the legacy mode flag is used.
                // Older releases only have the single-argument form.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    termsDescription.setText(Html.fromHtml(restaurant.tnc.terms_and_conditions, Html.FROM_HTML_MODE_LEGACY));
                } else {
                    termsDescription.setText(Html.fromHtml(restaurant.tnc.terms_and_conditions));
                }

                // The tapped URL is ignored: any link in the terms opens the partner tabs at
                // position 1.
                termsDescription.setMovementMethod(new UrlLinkMovementMethod(){
                    @Override
                    public void onUrlClicked(String url){
                        FragmentNavigator.showPartnerTabs(getActivity(), 1, true);
                    }
                });
            }else{
                terms.setVisibility(View.GONE);
                termsDescription.setVisibility(View.GONE);
            }

            if(!TextUtils.isEmpty(restaurant.tnc.how_to_redeem_offer)) {
                howToRedeem.setVisibility(View.VISIBLE);
                howToRedeemDescription.setVisibility(View.VISIBLE);

                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    howToRedeemDescription.setText(Html.fromHtml(restaurant.tnc.how_to_redeem_offer, Html.FROM_HTML_MODE_LEGACY));
                } else {
                    howToRedeemDescription.setText(Html.fromHtml(restaurant.tnc.how_to_redeem_offer));
                }

                // Any link in the redeem instructions opens the salon list, whatever its target.
                howToRedeemDescription.setMovementMethod(new UrlLinkMovementMethod(){
                    @Override
                    public void onUrlClicked(String url){
                        FragmentNavigator.showSalonList(getActivity(), true);
                    }
                });

            }else{
                howToRedeem.setVisibility(View.GONE);
                howToRedeemDescription.setVisibility(View.GONE);
            }

            if(!TextUtils.isEmpty(restaurant.tnc.how_to_redeem_offer_footer)) {
                redeemFooter.setVisibility(View.VISIBLE);
                if (Build.VERSION.SDK_INT > Build.VERSION_CODES.N) {
                    redeemFooter.setText(Html.fromHtml(restaurant.tnc.how_to_redeem_offer_footer, Html.FROM_HTML_MODE_LEGACY));
                } else {
                    redeemFooter.setText(Html.fromHtml(restaurant.tnc.how_to_redeem_offer_footer));
                }

                    // Any link in the footer opens the FAQ screen, whatever its target.
                    redeemFooter.setMovementMethod(new UrlLinkMovementMethod(){
                        @Override
                        public void onUrlClicked(String url){
                            FragmentNavigator.showFaq(getActivity(), true);
                        }
                    });

            }else{
                redeemFooter.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Sets the title, location line, address, phone link and services for one outlet, then
     * requests that outlet's photos. It reads restaurant.outlets for the count, so the restaurant
     * must be loaded first.
     */
    private void bindOutlet(Outlets outlet){
        partnersName.setText(outlet.title);
        setTitle(String.valueOf(outlet.title));
        ratingContainer.setVisibility(View.GONE);

        String neighbourhoodName = outlet.neighbourhood_name;

        if (restaurant.outlets.size() > 1) {
            // The count excludes the shown outlet. For example, with 3 outlets and neighbourhood
            // "Downtown" the text is "Downtown  + 2 More", with two spaces because both pieces add
            // one. Locale.US keeps the digits Western whatever the device locale is.
            locations.setText(neighbourhoodName + " " + String.format(Locale.US, " + %d More", restaurant.outlets.size()-1));
            // A null label makes the whole "change location" string the link-styled part.
            setLinkText(null, getResources().getString(R.string.change_location), changeLocation);
        }else{
            locations.setText(neighbourhoodName);
            changeLocation.setVisibility(View.GONE);
        }

        address.setText(outlet.address_line_1);
        phoneNumber = outlet.phone;
        // The phone resource label comes first, followed by the number styled as a link.
        setLinkText(getResources().getString(R.string.phone), phoneNumber, phone);

        // Services are joined with a comma and no space, unlike the categories. For example, Hair
        // and Spa become "Hair,Spa," and then "Hair,Spa.".
        if (outlet.services != null && outlet.services.size() > 0){
            cuisinesHeader.setVisibility(View.VISIBLE);
            cuisines.setVisibility(View.VISIBLE);
            cuisinesHeader.setText("SERVICES");
            StringBuilder services = new StringBuilder("");
            for (String key: outlet.services) {
                services.append(key + ",");
            }
            // drop the trailing comma before closing the list
            services.setLength(services.length() - 1);
            services.append(".");
            cuisines.setText(services);
        }else{
            cuisinesHeader.setVisibility(View.GONE);
            cuisines.setVisibility(View.GONE);
        }

        // Starts a new asynchronous photo request each time an outlet is bound, including every
        // time one is picked in the outlet picker.
        fetchPhotos(outlet.id);
    }

    /**
     * LinkMovementMethod lets clickable spans in the text react to taps. buildLabel itself adds
     * only colour and underline.
     */
    private void setLinkText(String labelString, String contentString, TextView label) {
        SpannableStringBuilder content = buildLabel(labelString, contentString);
        label.setText(content);
        label.setMovementMethod(LinkMovementMethod.getInstance());
    }

    private SpannableStringBuilder buildLabel(String labelString, String contentString) {
        SpannableStringBuilder str = new SpannableStringBuilder();
        // A non-null label gets two trailing spaces as a separator. A null label becomes empty, so
        // the styling then covers the whole text.
        labelString = labelString == null ? "" : labelString + "  ";
        str.append(labelString);
        str.append(contentString);
        // The styled range is always the last contentString.length() characters. For example, a
        // five-letter label plus two spaces and a 3-digit number gives text of length 10 with
        // spans over positions 7 to 10. contentString must not be null, because its length sets
        // both ends of the range.
        str.setSpan(
            new ForegroundColorSpan(
                    ContextCompat.getColor(getContext(), R.color.dark_sky_blue)),
                str.length() - contentString.length(),
                str.length(),
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        str.setSpan(new UnderlineSpan(), str.length() - contentString.length(), str.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        return str;
    }
}
