/*
 * Binds the card delivery address form to the fields of CardDeliveryAddressFragmentBase and
 * supplies the PaymentDetails it edits. onCreate makes a private notifier current while it
 * registers this fragment and reads the "paymentDetails" argument, so that field is set before any
 * view exists. After the view is created, the notifier calls onViewChanged. That callback looks up
 * the inputs, hooks the done button to validateForm, builds the validator and starts loading
 * cities. CardDeliveryAddressBuilder stores the PaymentDetails in the argument bundle under the
 * same key.
 */
package in.quirk.customerapp.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;

import in.quirk.customerapp.R;
import in.quirk.customerapp.annotations.LayoutRef;
import in.quirk.customerapp.models.PaymentDetails;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

@LayoutRef(layoutName = "card_delivery_address")
@SuppressWarnings("all")
public  final class CardDeliveryAddressFragment extends CardDeliveryAddressFragmentBase implements HasViews, OnViewChangedListener {

  private final OnViewChangedNotifier injectionHelper = new OnViewChangedNotifier();



  private View rootView;

  @Override
  public void onCreate(Bundle savedInstanceState) {
    // The notifier swap must surround injectDependencies so that this fragment's registration goes
    // to injectionHelper and not to an outer notifier.
    OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(injectionHelper);
    injectDependencies(savedInstanceState);
    super.onCreate(savedInstanceState);
    OnViewChangedNotifier.replaceNotifier(previousNotifier);
  }

  @Override
  @SuppressWarnings("unchecked")
  public <T extends View> T internalFindViewById(int id) {
    // Null before onCreateView or after onDestroyView, so lookups done then leave the fields null.
    return rootView == null ? null : (T) rootView.findViewById(id);
  }

  @Override
  public View onCreateView(LayoutInflater inflater,
                                           ViewGroup container,
                                           Bundle savedInstanceState) {
    rootView = super.onCreateView(inflater, container, savedInstanceState);
    if (rootView == null) {
      // Used only when the parent returns no view; false defers attaching to the fragment manager.
      rootView = inflater.inflate(R.layout.fragment_card_delivery_address, container, false);
    }
    return rootView;
  }

  @Override
  public void onDestroyView() {
    super.onDestroyView();
    // Clearing the view references lets old views be collected while the fragment waits on the
    // back stack; paymentDetails and validator are kept.
    rootView = null;
    buildingNumberField = null;
    streetField = null;
    pincodeField = null;
    stateField = null;
    citySpinner = null;
    doneButton = null;
  }

  private void injectDependencies(Bundle savedInstanceState) {
    OnViewChangedNotifier.registerOnViewChangedListener(this);
    Bundle args_ = getArguments();
    // The containsKey guard leaves paymentDetails untouched when the argument is absent, for
    // example when the fragment was built without withPaymentDetails.
    if (args_ != null && args_.containsKey("paymentDetails")) {
      paymentDetails = args_.getParcelable("paymentDetails");
    }
  }

  @Override
  public void onViewCreated(View contentView, Bundle savedInstanceState) {
    super.onViewCreated(contentView, savedInstanceState);
    injectionHelper.notifyViewChanged(this);
  }

  public static CardDeliveryAddressBuilder builder() {
    return new CardDeliveryAddressBuilder();
  }

  @Override
  public void onViewChanged (HasViews finder) {
    buildingNumberField = (EditText)finder. internalFindViewById (R.id.etBuildingNo);
    streetField = (EditText)finder. internalFindViewById (R.id.etStreet);
    pincodeField = (EditText)finder. internalFindViewById (R.id.etPincode);
    stateField = (EditText)finder. internalFindViewById (R.id.etState);
    citySpinner = (Spinner)finder. internalFindViewById (R.id.spinnerCity);
    doneButton = (Button)finder. internalFindViewById (R.id.btnDoneAddress);
    // Without this check, a layout lacking the button would fail here instead of just offering no
    // submit action.
    if (doneButton != null) {
      doneButton.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View _view) {
          CardDeliveryAddressFragment.this.validateForm();
        }
      });
    }
    // Both this call and the listener setup run in the same callback before the user can tap, so
    // validateForm always finds a validator.
    createValidator();
    // The city request completes later and fills citySpinner, so the spinner must already be
    // looked up at this point.
    loadCities();
  }

  public static class CardDeliveryAddressBuilder extends org.androidannotations.api.builder.FragmentBuilder<CardDeliveryAddressBuilder, CardDeliveryAddressFragmentBase> {
    public CardDeliveryAddressFragmentBase build() {
      CardDeliveryAddressFragment fragment_= new  CardDeliveryAddressFragment();
      fragment_.setArguments(args);
      return fragment_;
    }

    public CardDeliveryAddressBuilder withPaymentDetails(PaymentDetails paymentDetails) {
      // The key must match the one read in injectDependencies; the model travels in the bundle as
      // a Parcelable.
      args.putParcelable("paymentDetails", paymentDetails);
      return this;
    }
  }
}
