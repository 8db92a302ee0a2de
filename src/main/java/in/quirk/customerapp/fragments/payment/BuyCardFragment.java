/*
 * Concrete buy-card screen: inflates the layout, binds the views into the fields of BuyCardForm
 * and feeds it the PaymentDetails passed in its arguments. onCreate registers this fragment with
 * its own viewBinder and reads the arguments. onViewCreated then triggers onViewChanged, which
 * finds each view, wires the buy button and finally calls initValidator. onDestroyView clears the
 * view references so they are rebound from the new view next time. Instances come from the
 * builder, which stores PaymentDetails under the key readPaymentDetails reads.
 */
package in.quirk.customerapp.fragments.payment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import in.quirk.customerapp.R;
import in.quirk.customerapp.annotations.LayoutRef;
import in.quirk.customerapp.models.PaymentDetails;

import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

@LayoutRef(layoutName = "buy_card_2")
public final class BuyCardFragment extends BuyCardForm implements
		HasViews, OnViewChangedListener {

	private View rootView;

	private final OnViewChangedNotifier viewBinder = new OnViewChangedNotifier();

	@Override
	public void onCreate(final Bundle savedInstanceState) {
		// register with this fragment's notifier while the fragment is created
		final OnViewChangedNotifier previous = OnViewChangedNotifier.replaceNotifier(this.viewBinder);
		// replaceNotifier made viewBinder the current notifier, so the registration in initBinding
		// lands on it. The previous notifier is restored afterwards, leaving other fragments'
		// bindings unaffected.
		this.initBinding(savedInstanceState);
		super.onCreate(savedInstanceState);
		OnViewChangedNotifier.replaceNotifier(previous);
	}

	@SuppressWarnings("unchecked")
	@Override
	public <T extends View> T internalFindViewById(final int id) {
		// Returns null before onCreateView and after onDestroyView, when there is no root view to
		// search.
		return (T) (this.rootView == null ? null : this.rootView
                .findViewById(id));
	}

	@Override
	public View onCreateView(final LayoutInflater inflater,
			final ViewGroup parent, final Bundle savedInstanceState) {
		this.rootView = super.onCreateView(inflater, parent, savedInstanceState);
		// Falls back to inflating this layout when the base class supplies no view. attachToRoot
		// is false because the fragment manager adds the view to the parent itself.
		if (this.rootView == null) {
			this.rootView = inflater
					.inflate(R.layout.fragment_buy_card_2, parent, false);
		}
		return this.rootView;
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		this.rootView = null;

        // Cleared so the destroyed view hierarchy is not held. onViewChanged sets them again when
        // a new view is created.
        this.planGroup = null;
        this.yearlyPlanButton = null;
        this.sixMonthPlanButton = null;
        this.addOnCheckBox = null;
        this.addOnFirstNameField = null;
        this.addOnLastNameField = null;
        this.addOnPhoneField = null;
        this.addOnEmailField = null;
        this.buyNowButton = null;
        this.addOnContainer = null;
	}

	private void initBinding(final Bundle savedInstanceState) {
		OnViewChangedNotifier.registerOnViewChangedListener(this);
        readPaymentDetails();
	}

	@Override
	public void onViewCreated(final View view,
			final Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		// Calls onViewChanged on this fragment now that the root view exists and lookups can
		// succeed.
		this.viewBinder.notifyViewChanged(this);
	}

	public static BuyCardFragmentBuilder builder() {
		return new BuyCardFragmentBuilder();
	}

	public static class BuyCardFragmentBuilder
			extends FragmentBuilder<BuyCardFragmentBuilder,
					BuyCardForm> {

		public BuyCardForm build() {
			// The arguments are set before the fragment is added, so readPaymentDetails can find
			// them in onCreate.
			final BuyCardFragment fragment = new BuyCardFragment();
			fragment.setArguments(this.args);
			return fragment;
		}

		public BuyCardFragmentBuilder withPaymentDetails(
                final PaymentDetails paymentDetails) {
			this.args.putParcelable("paymentDetails", paymentDetails);
			return this;
		}

	}

	@Override
	public void onViewChanged(final HasViews viewFinder) {
        planGroup = viewFinder.internalFindViewById(R.id.radioGroup);
        yearlyPlanButton = viewFinder.internalFindViewById(R.id.rb12Month);
        sixMonthPlanButton = viewFinder.internalFindViewById(R.id.rb6Month);
        addOnCheckBox = viewFinder.internalFindViewById(R.id.checkBoxAddOn);
        addOnFirstNameField = viewFinder.internalFindViewById(R.id.etFirstName);
        addOnLastNameField = viewFinder.internalFindViewById(R.id.etLastName);
        addOnPhoneField = viewFinder.internalFindViewById(R.id.etPhone);
        addOnEmailField = viewFinder.internalFindViewById(R.id.etEmail);
        buyNowButton = viewFinder.internalFindViewById(R.id.btnBuyNow);
        addOnContainer = viewFinder.internalFindViewById(R.id.containerAddOn);
        // Guarded because findViewById returns null when the id is not in the layout.
        if (buyNowButton != null) {
            buyNowButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    validateAndSubmit();
                }
            });
        }

        // Runs last because setupListeners inside it uses the views bound above.
        initValidator();
	}

    private void readPaymentDetails() {
        final Bundle args = getArguments();
        // Leaves paymentDetails untouched when there are no arguments or no entry under the key.
        if (args != null && args.containsKey("paymentDetails")) {
            paymentDetails = args.getParcelable("paymentDetails");
        }
    }

}
