/*
 * Shows a member card's subscription details and lets the user renew, cancel or re-register the
 * card. loadPrimaryCard takes the primary card from the subscription, and bindCardDetails fills
 * the labels and sets the action button's text and tag. onSubscriptionAction reads that tag to
 * open a confirm dialog, a guarantee dialog or a browser page. Confirming sends a change request
 * through submitSubscriptionChange; a successful reply updates primaryCard.take_recurring_payment
 * and then the button and validity views through refreshButtonState. The view fields and
 * subscription are filled by a subclass such as SubscriptionFragment before loadPrimaryCard runs.
 */
package in.quirk.customerapp.fragments.profile;

import android.app.ProgressDialog;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import in.quirk.customerapp.R;
import in.quirk.customerapp.annotations.LayoutRef;
import in.quirk.customerapp.dialogs.LinkMessageDialog;
import in.quirk.customerapp.dialogs.SimpleMessageDialog;
import in.quirk.customerapp.fragments.base.BaseFragment;
import in.quirk.customerapp.models.ManageSubscription;
import in.quirk.customerapp.models.PrimaryCard;
import in.quirk.customerapp.models.Subscription;
import in.quirk.customerapp.network.ApiCallback;
import in.quirk.customerapp.network.RetrofitClient;
import in.quirk.customerapp.store.UserSession;
import in.quirk.customerapp.utils.DateUtils;
import in.quirk.customerapp.utils.ViewUtils;
import in.quirk.customerapp.widgets.EmptyView;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;

import retrofit2.Call;
import retrofit2.Response;

@LayoutRef(layoutName = "profile_subscription")
public class SubscriptionInfoFragment extends BaseFragment {
    /**
     * View references stay null until a subclass looks them up; bindCardDetails and
     * refreshButtonState use them directly, so they must be bound first.
     */
    TextView validityLabel;

    TextView validityValue;

    TextView paymentStatusValue;

    TextView addOnCardValue;

    TextView currentStatusValue;

    TextView subscriptionButton;

    EmptyView emptyView;

    View divider;

    View contentView;

    /**
     * The subscription being shown; primaryCard is taken from it, and its addOnCard flag is
     * displayed.
     */
    Subscription subscription;

    PrimaryCard primaryCard;

    // Tags on the subscription button that select the action on click
    private static final String RENEW_BUTTON = "SUBSCRIPTION_RENEW";
    private static final String CANCEL_BUTTON = "SUBSCRIPTION_CANCEL";
    private static final String NON_SUBSCRIPTION_BUTTON = "NON_SUBSCRIPTION";

    /**
     * Body of the last successful manage-subscription reply, read by refreshButtonState for
     * display_expiry_date.
     */
    ManageSubscription manageSubscription;

    public void loadPrimaryCard() {
        // primaryCard is taken and bound only when ViewUtils.showDataOrEmpty returns true for this
        // subscription and these two views.
        if (ViewUtils.showDataOrEmpty(contentView, emptyView, subscription)) {
           primaryCard = subscription.getPrimaryCard();
           bindCardDetails();
        }
    }

    public void onSubscriptionAction() {
        // Relies on a tag set by bindCardDetails or refreshButtonState; a tag matching no case
        // does nothing.
        switch(subscriptionButton.getTag().toString()) {
            case RENEW_BUTTON:
                // An empty recurring_amount leaves the amount out, so the text reads "Rs. will
                // be"; with "299" it reads "Rs.299 will be". Passing the RENEW tag makes Done send
                // value 1.
                showConfirmDialog("RENEW SUBSCRIPTION",
                                  "Are you sure you want to renew your Member Card subscription? Rs." +
                                  ((TextUtils.isEmpty(primaryCard.recurring_amount)) ? "" : primaryCard.recurring_amount) + " will be automatically debited from your Paytm Wallet/Credit Card to renew.",
                                  "Renew",
                                  "Back",
                                  RENEW_BUTTON);
                break;

            case CANCEL_BUTTON:
                // Cancelling goes through the guarantee dialog, whose CONFIRM sends value 0.
                showGuaranteeDialog("CANCEL SUBSCRIPTION",
                                    getResources().getString(R.string.guarantee_popup),
                                    "here",
                                    "CONFIRM",
                                    "BACK");
                break;

            case NON_SUBSCRIPTION_BUTTON:
                // Non-recurring cards are renewed on a web page: the profile's passwordResetHash
                // is appended as the renewal_code query parameter, and the URL is opened with an
                // ACTION_VIEW intent.
                String url = "https://www.membership.example/card_registration.php?renewal_code=" + UserSession.getInstance().getProfile().passwordResetHash;
                Intent browserIntent = new Intent(Intent.ACTION_VIEW);
                browserIntent.setData(Uri.parse(url));
                startActivity(browserIntent);
                break;
        }
    }

    private void showGuaranteeDialog(String title, String message, String linkText, String doneBtn, String cancelBtn) {
        // Done submits a cancellation (value 0) and then dismisses; Cancel only dismisses.
        LinkMessageDialog dialog = new LinkMessageDialog(getActivity(), false, false, title, message, linkText, doneBtn, cancelBtn, new LinkMessageDialog.LinkMessageListener() {
            @Override
            public void onDone(LinkMessageDialog dialog) {
                submitSubscriptionChange(0);
                dialog.dismiss();
            }

            @Override
            public void onCancel(LinkMessageDialog dialog) {
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    public void showConfirmDialog(String dialogTitle, String dialogMsg, String doneButton, String cancelButton, String buttonTag) {

        SimpleMessageDialog optionDialog = new SimpleMessageDialog(getActivity(), false, false, dialogTitle, dialogMsg, doneButton, cancelButton, new SimpleMessageDialog.SimpleMessageListener() {
            @Override
            public void onDone(SimpleMessageDialog dialog) {
                // Only the RENEW and CANCEL tags submit a change; any other tag, such as the empty
                // string used for result notices, just closes the dialog.
                switch(buttonTag) {
                    case RENEW_BUTTON:
                        submitSubscriptionChange(1);
                        break;

                    case CANCEL_BUTTON:
                        submitSubscriptionChange(0);
                        break;
                }

                dialog.dismiss();
            }

            @Override
            public void onCancel(SimpleMessageDialog dialog) {
                dialog.dismiss();
            }
        });
        optionDialog.show();
    }

    public void bindCardDetails() {
        // Text fields go through ViewUtils.setTextOrHide; the add-on value is always Yes or No,
        // taken from subscription.addOnCard.
        ViewUtils.setTextOrHide(validityValue, primaryCard.getCard_expiry_date());
        ViewUtils.setTextOrHide(currentStatusValue, primaryCard.getCurrent_state());
        ViewUtils.setTextOrHide(addOnCardValue, subscription.addOnCard ? "Yes" : "No");
        // Made visible here first; the non-recurring branch below may hide the button again, so
        // this line must stay before that branch.
        subscriptionButton.setVisibility(View.VISIBLE);
        String paymentdetails = primaryCard.isPaid() ? "Paid" : "Not Paid";
        ViewUtils.setTextOrHide(paymentStatusValue, paymentdetails);

        // Active recurring cards show Next Billing Date and active one-off cards show Validity,
        // both in black; inactive cards show Expired On in grey.
        if(primaryCard.is_active) {
            validityLabel.setText(primaryCard.is_recurring ? "Next Billing Date" : "Validity");
            validityValue.setTextColor(ContextCompat.getColor(getActivity(), R.color.black));
        } else {
            validityLabel.setText("Expired On");
            validityValue.setTextColor(ContextCompat.getColor(getActivity(), R.color.cashback_v3_grey_sign_in_textbox));
        }

        // Non-recurring cards get the browser renewal action, and the button shows only when
        // DateUtils.isWithinThirtyDays returns true for the current time and expiry_date.
        if(!primaryCard.is_recurring) {
            subscriptionButton.setTag(NON_SUBSCRIPTION_BUTTON);
            // The current time is formatted as a string because the date check takes two strings.
            String currentDate = new SimpleDateFormat("yyyy-MM-dd hh:mm:ss").format(new Date());
            boolean withinThirty = DateUtils.isWithinThirtyDays(currentDate, primaryCard.expiry_date);
            subscriptionButton.setVisibility(withinThirty ? View.VISIBLE : View.GONE);
            subscriptionButton.setText(getText(R.string.renew_card));
        } else {
            // When take_recurring_payment is true the button offers cancel, otherwise renew; the
            // same flag drives refreshButtonState after a change.
            if(primaryCard.take_recurring_payment) {
                subscriptionButton.setText(getText(R.string.cancel_subscription));
                subscriptionButton.setTag(CANCEL_BUTTON);
            }else {
                subscriptionButton.setText(getText(R.string.renew_subscription));
                subscriptionButton.setTag(RENEW_BUTTON);
            }
        }
    }

    // value: 1 renews the subscription, 0 cancels it
    private void submitSubscriptionChange(int value) {
        // The progress dialog is dismissed in both callbacks, including when the reply has no
        // body.
        ProgressDialog progressDialog = new ProgressDialog(getActivity());
        progressDialog.setTitle("Loading");
        progressDialog.setMessage("Please wait while we submit your request..");
        progressDialog.show();

        HashMap<String, String> params = new HashMap<>();
        // The request carries the card's public_id and the value as text, "1" or "0".
        params.put("public_id", primaryCard.public_id);
        params.put("value", String.valueOf(value));
        RetrofitClient.service.manageSubscription(params).enqueue(new ApiCallback<ManageSubscription>() {
            @Override
            public void handleSuccess(Call<ManageSubscription> call, Response<ManageSubscription> response) {
                progressDialog.dismiss();
                // A null body closes the progress dialog without any message to the user.
                if (response.body() != null) {
                    manageSubscription = response.body();
                    if (manageSubscription.success) {
                        // The server's flag replaces the local one, so the title, the message and
                        // refreshButtonState all follow the server state rather than the value
                        // sent.
                        primaryCard.take_recurring_payment = manageSubscription.take_recurring_payment;
                        String msg = manageSubscription.message;
                        // Flag true gives SUBSCRIPTION RENEWED for either value; flag false gives
                        // SUBSCRIPTION CANCELLED with value 0 and SUBSCRIPTION RENEWAL FAILED with
                        // value 1.
                        String title = !primaryCard.take_recurring_payment ? (value == 0 ? "SUBSCRIPTION CANCELLED" : "SUBSCRIPTION RENEWAL FAILED") : "SUBSCRIPTION RENEWED";
                        String message = "";
                        // With the flag false, the API message is shown, or a fixed cancellation
                        // text when it is empty; with the flag true, a fixed renewal text is used.
                        if(!primaryCard.take_recurring_payment) {
                            if(TextUtils.isEmpty(msg)) {
                                message = "Your subscription has been successfully cancelled. You will no longer be charged to renew your Member Card.";
                            } else {
                                message = msg;
                            }
                        } else {
                            message = "Your subscription has been successfully renewed.";
                        }
                        // A null cancel text and an empty tag make this a plain notice whose done
                        // button matches no action and only dismisses.
                        showConfirmDialog(title, message, "OK", null, "");
                        refreshButtonState();
                    }
                    else {
                        // A reply with success false shows its own message as a short toast, or a
                        // generic retry text when the message is empty.
                        String messageFromApi = response.body().message;
                        Toast.makeText(getActivity(), TextUtils.isEmpty(messageFromApi) ? "Failed to submit your request. Please try again in sometime." : messageFromApi, Toast.LENGTH_SHORT).show();
                    }
                }
            }

            @Override
            public void handleError(int statusCode, String errorMessage) {
                progressDialog.dismiss();
                Toast.makeText(getActivity(), TextUtils.isEmpty(errorMessage) ? "Failed to submit your request. Please try again in sometime." : errorMessage, Toast.LENGTH_SHORT).show();
            }
        });
    }

    private void refreshButtonState() {
        // Keeps the text already in validityValue when the reply has no display_expiry_date, so an
        // empty reply does not blank the date.
        primaryCard.card_expiry_date = !TextUtils.isEmpty(manageSubscription.display_expiry_date) ?
                manageSubscription.display_expiry_date : validityValue.getText().toString();
        validityValue.setText(primaryCard.card_expiry_date);
        // Flag false switches the button to renew with an Expires on label; flag true switches it
        // to cancel with Next Renewal Date.
        subscriptionButton.setTag(!primaryCard.take_recurring_payment ? RENEW_BUTTON : CANCEL_BUTTON);
        subscriptionButton.setText(!primaryCard.take_recurring_payment ? getText(R.string.renew_subscription) : getText(R.string.cancel_subscription));
        validityLabel.setText(!primaryCard.take_recurring_payment ? "Expires on" : "Next Renewal Date");
    }
}
