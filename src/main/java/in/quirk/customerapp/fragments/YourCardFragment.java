/*
 * Shows the user's membership card on a tappable view that flips between front artwork and a back
 * side carrying name, number and validity. Each resume shows the location dialog, and its city
 * callback and the subclass's view binding both run updateCardView. That method picks artwork for
 * the current city and then either fills the text from the cached session profile or calls
 * fetchCard. fetchCard requests user info; on an active, paid card it shows the card, writes the
 * details into the session profile and stamps the call time, which keeps later visits on the
 * cached path for a short while. FlipAnimation rotates the container and swaps which child is
 * visible at the half-way point.
 */
package in.quirk.customerapp.fragments;

import android.graphics.Camera;
import android.graphics.Matrix;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.Transformation;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import in.quirk.customerapp.R;
import in.quirk.customerapp.annotations.LayoutRef;
import in.quirk.customerapp.fragments.base.BaseFragment;
import in.quirk.customerapp.models.PrimaryCard;
import in.quirk.customerapp.models.Profile;
import in.quirk.customerapp.models.UserInfo;
import in.quirk.customerapp.network.ApiCallback;
import in.quirk.customerapp.network.RetrofitClient;
import in.quirk.customerapp.store.AppPreferences;
import in.quirk.customerapp.store.UserSession;
import in.quirk.customerapp.utils.DateUtils;
import in.quirk.customerapp.utils.EmptyViewUtils;
import in.quirk.customerapp.utils.ImageUtils;
import in.quirk.customerapp.utils.LocationDialogUtils;
import in.quirk.customerapp.widgets.EmptyView;

import java.util.concurrent.TimeUnit;

import retrofit2.Call;
import retrofit2.Response;

/**
 * Every view field here is assigned only by onViewChanged(finder) in YourCardFragmentInjected, so this screen
 * is used through that subclass.
 */
@LayoutRef(layoutName = "your_card")
public class YourCardFragment extends BaseFragment implements LocationDialogUtils.LocationSelectedListener {

    View layoutMain;
    View cardLayout;
    ImageView frontImage;
    ImageView backImage;
    TextView nameText;
    TextView validityText;
    TextView numberText;
    EmptyView emptyView;
    RelativeLayout viewFlipper;

    /**
     * Reloaded from UserSession in updateCardView and fetchCard, then changed by saveCardDetails
     * and markCardMissing and stored back into the session.
     */
    Profile profile;
    /**
     * Set from the latest successful response; showCardDetails reads its expiry and number.
     */
    PrimaryCard primaryCard;

    @Override
    public void onResume() {
        super.onResume();
        setTitle("Your Card");
        // Passing this makes onCitySelected the callback, so choosing a city re-runs
        // updateCardView.
        LocationDialogUtils.showLocationDialog(getActivity(), this);
    }

    @Override
    public void onCitySelected(int cityId) {
        // cityId is not read here; updateCardView takes the city from AppPreferences instead.
        updateCardView();
    }

    public void initClickListener() {
        viewFlipper.setOnClickListener(new android.view.View.OnClickListener() {

            public void onClick(android.view.View v) {
                flipCard();
            }
        });
    }

    /**
     * A new FlipAnimation is built on every tap. The card layout (front) is GONE while the back is
     * showing, so the faces are swapped and the rotation reversed; the animation then hides
     * whichever view is visible now and reveals the other.
     */
    private void flipCard() {

        FlipAnimation flipAnimation = new FlipAnimation(cardLayout, backImage);

        if (cardLayout.getVisibility() == android.view.View.GONE) {
            flipAnimation.swapFaces();
        }

        // The animation runs on the parent container, so both faces turn together while
        // applyTransformation toggles their visibility.
        viewFlipper.startAnimation(flipAnimation);
    }

    /**
     * Sets the card artwork for the current city and shows the cached card details,
     * fetching them from the server when the cache is stale or incomplete.
     */
    public void updateCardView() {
        // Only city ids 1 and 3 set artwork; any other id leaves the drawables as they already
        // are.
        switch (AppPreferences.getInstance().getCurrentCityId()) {
            case 1:
                ImageUtils.setImageResourceSafely(frontImage,R.drawable.iv_quirk_card_front_mumbai, getActivity());
                ImageUtils.setImageResourceSafely(backImage,R.drawable.iv_quirkcard_back_mumbai, getActivity());
                break;
            case 3:
                ImageUtils.setImageResourceSafely(frontImage,R.drawable.iv_quirk_card, getActivity());
                ImageUtils.setImageResourceSafely(backImage,R.drawable.iv_quirk_card_back, getActivity());
                break;
            default:
                break;
        }


        // toMinutes truncates, so the cache is trusted until two whole minutes pass: 90 seconds
        // gives 1, which is not above 1, and stays cached; 120 seconds gives 2 and fetches. The
        // time is stamped only after an active, paid card arrives, so without one every call
        // fetches.
        if (TimeUnit.MILLISECONDS.toMinutes(System.currentTimeMillis() - AppPreferences.getInstance().getLastYourcardApiCall()) > 1) {
            // fetch card from server
            fetchCard();
        } else {
            // info is cached
            profile = UserSession.getInstance().getProfile();

            if (profile != null) {
                if (profile.has_card) {
                    // The isEmpty check guards the date comparison; an expiry that is not after
                    // today counts as stale and triggers a fetch.
                    if (!TextUtils.isEmpty(profile.expiry_date) && DateUtils.isAfterToday(profile.expiry_date)) {
                        // card details are there and not expired
                        nameText.setText(profile.getFullName());
                        numberText.setText(profile.unique_card_number);
                        validityText.setText("Valid Thru: " + DateUtils.convertDate(profile.expiry_date, null, "dd-MMM-yy"));
                    } else {
                        // card details missing or expired
                        fetchCard();
                    }
                } else {
                    // user doesn't have card
                    fetchCard();
                }
            } else {
                // With no profile in the session no request is made; the card is hidden and an
                // error state is shown with no retry listener.
                cardLayout.setVisibility(android.view.View.GONE);
                EmptyViewUtils.showErrorState(emptyView, 64000, null);
            }
        }
    }

    public void fetchCard() {
        // The card is hidden and progress shown before the login check. When not logged in no
        // request follows, so the no-data state replaces the progress, as in updateCardView.
        cardLayout.setVisibility(android.view.View.GONE);
        EmptyViewUtils.showProgress(emptyView);
        // Check login
        if (UserSession.getInstance().isLoggedIn()) {
            profile = UserSession.getInstance().getProfile();

            // profile must be non-null here; its public_user_id is sent as a string. The callback
            // runs when the request completes, which may be after the view is gone.
            RetrofitClient.service.getUserInfo(String.valueOf(profile.public_user_id)).enqueue(new ApiCallback<UserInfo>() {
                @Override
                public void handleSuccess(Call<UserInfo> call, Response<UserInfo> response) {
                    cardLayout.setVisibility(android.view.View.VISIBLE);
                    if (response.body() != null) {
                        primaryCard = response.body().subscriptions.primaryCard;
                        // Both is_active and isPaid() must hold; otherwise the profile is marked
                        // as having no card, error state 600 is shown, and the timestamp is left
                        // unchanged.
                        if (primaryCard.is_active && primaryCard.isPaid()) {
                            // active and paid
                            showCardDetails();
                            EmptyViewUtils.hideEmptyView(emptyView);
                            saveCardDetails(primaryCard.expiry_date, primaryCard.unique_card_number);
                            // Stamped only here, which is what lets updateCardView use the cache
                            // on the next visit.
                            AppPreferences.getInstance().setLastYourcardApiCall(System.currentTimeMillis());
                        } else {
                            // not active or paid
                            markCardMissing();
                            EmptyViewUtils.showErrorState(emptyView, 600, null);
                        }
                    } else {
                        // An empty body shows the same state as not being logged in.
                        EmptyViewUtils.showErrorState(emptyView, 64000, null);
                    }
                }

                @Override
                public void handleError(int errorCode, String errorDesc) {
                    // Only this error state offers a retry: a tap calls fetchCard again, which
                    // re-shows progress before the new request.
                    EmptyViewUtils.showErrorState(emptyView, errorCode, new android.view.View.OnClickListener() {
                        @Override
                        public void onClick(android.view.View v) {
                            fetchCard();
                        }
                    });
                }
            });
        } else {
            EmptyViewUtils.showErrorState(emptyView, 64000, null);
        }
    }

    /**
     * Writes the fresh expiry and number into the shared profile so the cached branch of
     * updateCardView can show them without a request.
     */
    private void saveCardDetails(String expiry_date, String unique_card_number) {
        profile.has_card = true;
        profile.expiry_date = expiry_date;
        profile.unique_card_number = unique_card_number;
        UserSession.getInstance().setProfile(profile);

    }

    /**
     * Only has_card changes; the old expiry and number stay in the profile, but the cached branch
     * skips them while has_card is false.
     */
    private void markCardMissing() {
        profile.has_card = false;
        UserSession.getInstance().setProfile(profile);
    }

    private void showCardDetails() {
        // numberText becomes null once the subclass's onDestroyView runs, so a response arriving
        // after that skips the text updates.
        if (numberText != null) {
            nameText.setText(profile.firstName + " " + profile.lastName);
            validityText.setText("Valid Thru: " + DateUtils.convertDate(primaryCard.expiry_date, null, "dd-MMM-yy"));
            numberText.setText(String.valueOf(primaryCard.getUnique_card_number()));
        }
    }

    /**
     * A 700 ms Y-axis rotation that shows firstView for the first half and secondView for the
     * second. setFillAfter(false) drops the transform at the end, which matches the final angle of
     * 0.
     */
    public class FlipAnimation extends Animation {
        private Camera camera;

        private View firstView;
        private View secondView;

        private float centerX;
        private float centerY;

        private boolean forward = true;

        public FlipAnimation(View firstView, View secondView) {
            this.firstView = firstView;
            this.secondView = secondView;

            setDuration(700);
            setFillAfter(false);
            setInterpolator(new AccelerateDecelerateInterpolator());
        }

        /**
         * Must be called before the animation starts: it swaps the two faces and makes the
         * rotation run in the positive direction.
         */
        public void swapFaces() {
            forward = false;
            View tempView = secondView;
            this.secondView = firstView;
            this.firstView = tempView;
        }

        @Override
        public void initialize(int width, int height, int parentWidth, int parentHeight) {
            super.initialize(width, height, parentWidth, parentHeight);
            // Integer division happens before storing: a width of 301 gives a centre of 150.
            centerX = width / 2;
            centerY = height / 2;
            // The Camera is created here, so applyTransformation relies on the framework calling
            // initialize first.
            camera = new Camera();
        }

        @Override
        protected void applyTransformation(float interpolatedTime, Transformation transformation) {

            // Reduces to interpolatedTime times 180: at 0.25 this is 45 degrees.
            float degrees = (float) (interpolatedTime * Math.PI * 180.0 / Math.PI);

            // From the midpoint the angle is shifted by 180, so 0.5 gives -90 and 1.0 gives 0; the
            // view is edge-on at that moment, which hides the visibility swap.
            if (interpolatedTime >= 0.5f) {
                degrees -= 180.f;
                firstView.setVisibility(android.view.View.GONE);
                secondView.setVisibility(android.view.View.VISIBLE);
            }

            // Forward negates the angle, so the front turns from 0 to -90 and then the back comes
            // in from 90 to 0.
            if (forward) {
                degrees = -degrees;
            }

            final Matrix matrix = transformation.getMatrix();

            // Example: a size of 400 px at densityDpi 320 gives z 8000 and a camera z of -25, so
            // the camera distance scales with view size and screen density.
            float z = Math.max(firstView.getMeasuredHeight(), secondView.getMeasuredWidth()) * 20;
            float finalZ = -z / getResources().getDisplayMetrics().densityDpi;
            camera.setLocation(0, 0, finalZ);
            // save and restore keep each frame's rotation from piling up on the shared Camera.
            camera.save();
            camera.rotateY(degrees);
            camera.getMatrix(matrix);
            camera.restore();

            // Rotates about the view's centre: the centre is moved to the origin before the camera
            // matrix and moved back after it.
            matrix.preTranslate(-centerX, -centerY);
            matrix.postTranslate(centerX, centerY);
        }
    }
}
