/*
 * Shows the details of one benefit. loadHeaderAndBenefit sets the header background and requests
 * the benefit whose id is in benefitId, sending the user's public id when someone is logged in.
 * emptyView shows progress during the request, then either disappears once the fields are filled
 * or shows an error state with a retry action. showBenefit fills the title, rating, website,
 * image, description cards, a tap-to-copy code for logged-in users, offers, and HTML redeem steps
 * and terms, and hides the offers, redeem and terms sections whose data is null. The screen title
 * in onResume is taken from nameText.
 */
package in.quirk.customerapp.fragments.partners;

import android.os.Build;
import android.support.v7.widget.CardView;
import android.text.ClipboardManager;
import android.text.Html;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.Toast;

import in.quirk.customerapp.R;
import in.quirk.customerapp.annotations.LayoutRef;
import in.quirk.customerapp.fragments.base.BaseFragment;
import in.quirk.customerapp.models.Benefit;
import in.quirk.customerapp.models.Profile;
import in.quirk.customerapp.network.ApiCallback;
import in.quirk.customerapp.network.RetrofitClient;
import in.quirk.customerapp.store.UserSession;
import in.quirk.customerapp.utils.DateUtils;
import in.quirk.customerapp.utils.EmptyViewUtils;
import in.quirk.customerapp.utils.ImageUtils;
import in.quirk.customerapp.utils.ViewUtils;
import in.quirk.customerapp.widgets.EmptyView;
import in.quirk.customerapp.widgets.customfonts.CustomFontTextView;

import retrofit2.Call;
import retrofit2.Response;

@LayoutRef(layoutName = "benefit_details")
public class BenefitDetailsFragment extends BaseFragment {

    CustomFontTextView nameText;
    CustomFontTextView websiteText;
    CustomFontTextView aboutTitle;
    CustomFontTextView aboutDescription;
    CustomFontTextView whyLoveTitle;
    CustomFontTextView whyLoveDescription;
    CustomFontTextView offersText;
    CustomFontTextView howToRedeemText;
    CustomFontTextView termsText;
    CustomFontTextView howToRedeemLabel;
    CustomFontTextView termsLabel;
    CustomFontTextView currentCodeText;

    RatingBar ratingBar;

    CardView termsCard;
    CardView whyLoveCard;
    CardView offersCard;
    CardView aboutCard;
    CardView currentCodeCard;

    EmptyView emptyView;
    ImageView benefitImage;
    ImageView headerBackground;

    /**
     * Set by BenefitDetailsFragmentBinding.readArguments from the "benefitId" argument. It stays 0
     * when that argument is absent, and 0 is then what gets requested.
     */
    int benefitId;

    /**
     * Called by the binding each time the view is bound, so every recreated view fetches the
     * benefit again.
     */
    public void loadHeaderAndBenefit() {

        ImageUtils.setBackgroundSafely(headerBackground, R.drawable.bg_partners_benefits, getContext());
        fetchBenefit(benefitId);
    }

    @Override
    public void onResume() {
        super.onResume();

        // The request is asynchronous, so on first display nameText is still empty and the title
        // reads "Perks Details". The benefit title becomes the screen title only on a later
        // resume.
        if (nameText.getText().length() == 0) {
            setTitle("Perks Details");
        } else {
            setTitle(String.valueOf(nameText.getText()));
        }
    }

    private void fetchBenefit(int id) {
        EmptyViewUtils.showProgress(emptyView);
        // Logged-out users send "". For a logged-in user the result is also "" when the profile is
        // null or its public_user_id is null.
        String userId = "";

        if (UserSession.getInstance().isLoggedIn()) {
            final Profile userProfile = UserSession.getInstance().getProfile();
            if (userProfile != null) {
                userId = userProfile.public_user_id;
            }

            userId = userId == null ? "" : userId;
        }

        RetrofitClient.service
                .getBenefit(String.valueOf(id), userId)
                .enqueue(new ApiCallback<Benefit>() {
                    @Override
                    public void handleSuccess(Call<Benefit> call, Response<Benefit> response) {
                        if (response.body() != null) {
                            // showBenefit fills the views before the empty view is hidden, so no
                            // unfilled layout is shown.
                            showBenefit(response.body());
                            EmptyViewUtils.hideEmptyView(emptyView);
                        } else {
                            // A success with no body gets code 64000 and no retry listener.
                            EmptyViewUtils.showErrorState(emptyView, 64000, null);
                        }
                    }

                    @Override
                    public void handleError(int errorCode, String message) {

                        EmptyViewUtils.showErrorState(emptyView, errorCode, new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // The retry re-runs the whole fetch with the same id: progress
                                // shows again, and the user id is read again from the session.
                                fetchBenefit(id);
                            }
                        });
                    }
                });
    }

    private void showBenefit(final Benefit benefit) {

        // nameText is null after the binding's onDestroyView, so a response that arrives after the
        // view is gone is dropped here.
        if (nameText == null || benefit == null) {
            return;
        }

        nameText.setText(benefit.title);
        ratingBar.setRating(benefit.rating);
        websiteText.setText(benefit.websiteUrl);

        ImageUtils.loadImage(benefitImage, benefit.img);

        // For example, a title "Cafe" gives "ABOUT CAFE"; the same upper-casing builds "WHY WE
        // LOVE CAFE" below.
        aboutTitle.setText("ABOUT " + benefit.title.toUpperCase());
        // Only non-null text is passed on, trimmed; when it is null the about card keeps its
        // layout state.
        if (benefit.aboutDescription != null) {
            ViewUtils.setTextOrHideView(aboutDescription, aboutCard, benefit.aboutDescription.trim(), true);
        }

        whyLoveTitle.setText("WHY WE LOVE " + benefit.title.toUpperCase());
        ViewUtils.setTextOrHideView(whyLoveDescription, whyLoveCard, benefit.notes, true);

        // The code section appears only for a logged-in user and a non-empty code; otherwise
        // currentCodeCard keeps its layout visibility.
        if (UserSession.getInstance().isLoggedIn() && benefit.code != null && !TextUtils.isEmpty(benefit.code)) {
            SpannableString attachString = new SpannableString(benefit.code);
            attachString.setSpan(new ClickableSpan() {
                @Override
                public void onClick(View widget) {
                    // Before Honeycomb only the text-based ClipboardManager exists. Newer versions
                    // store a ClipData labelled "code" as the primary clip.
                    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
                        ClipboardManager clipboard = (ClipboardManager) getContext().getSystemService(getContext().CLIPBOARD_SERVICE);
                        clipboard.setText(benefit.code);
                    } else {
                        android.content.ClipboardManager clipboard = (android.content.ClipboardManager) getContext().getSystemService(getContext().CLIPBOARD_SERVICE);
                        android.content.ClipData clip = android.content.ClipData.newPlainText("code", benefit.code);
                        clipboard.setPrimaryClip(clip);
                    }

                    Toast.makeText(getContext(), "Code Copied", Toast.LENGTH_SHORT).show();
                }

                @Override
                public void updateDrawState(TextPaint ds) {
                    // Only the colour changes; unlike the sign-up link on the login screen, the
                    // code is not underlined.
                    ds.setColor(android.support.v4.content.ContextCompat.getColor(getActivity(), R.color.dark_sky_blue));
                }
            }, 0, attachString.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);


            currentCodeCard.setVisibility(View.VISIBLE);
            // expandTemplate puts the title in place of ^1, the clickable code (keeping its span)
            // in place of ^2, and the converted expiry date in place of ^3 in the description. For
            // example, "Use ^2 at ^1" shows "Use CODE at Cafe" with CODE tappable.
            currentCodeText.setText(TextUtils.expandTemplate(
                    benefit.getDescription(),
                    benefit.title, attachString,
                    DateUtils.convertDate(benefit.expiry_date, null, null)));
            // Without LinkMovementMethod the code span would be drawn but would ignore taps.
            currentCodeText.setMovementMethod(LinkMovementMethod.getInstance());
        }

        // The card is hidden only when the text is null; an empty string still shows an empty
        // offers card.
        if (benefit.offerDescription != null) {
            offersText.setText(benefit.offerDescription);
        } else {
            offersCard.setVisibility(View.GONE);
        }

        if (benefit.how_to_redeem != null) {

            // From API 24 the two-argument fromHtml is used with legacy mode, which matches the
            // behaviour of the one-argument form used on older versions.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                howToRedeemText.setText(Html.fromHtml(benefit.how_to_redeem, Html.FROM_HTML_MODE_LEGACY));
            } else {
                howToRedeemText.setText(Html.fromHtml(benefit.how_to_redeem));
            }

            // Makes links inside the HTML tappable.
            howToRedeemText.setMovementMethod(LinkMovementMethod.getInstance());
        } else {
            // Both the label and the text are hidden, so no empty heading is left behind.
            howToRedeemLabel.setVisibility(View.GONE);
            howToRedeemText.setVisibility(View.GONE);
        }

        if (benefit.terms_of_offer != null) {


            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                termsText.setText(Html.fromHtml(benefit.terms_of_offer, Html.FROM_HTML_MODE_LEGACY));
            } else {
                termsText.setText(Html.fromHtml(benefit.terms_of_offer));
            }

            termsText.setMovementMethod(LinkMovementMethod.getInstance());
        } else {
            // Same handling as the redeem section: label and text are hidden together when there
            // are no terms.
            termsLabel.setVisibility(View.GONE);
            termsText.setVisibility(View.GONE);
        }
    }
}
