/*
 * Concrete cart screen: inflates the cart layout, binds its summary text views and promo field
 * into CartFragmentBase, wires the checkout button and fills the summary as soon as the views
 * exist. onCreate registers this fragment with its own notifier and loads PaymentDetails from the
 * arguments, so the data is ready before onViewCreated triggers onViewChanged. onDestroyView drops
 * all view references, which the next onViewChanged binds again. The builder creates it with
 * PaymentDetails attached under the key readPaymentDetails expects.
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

@LayoutRef(layoutName = "cart")
public final class CartFragment extends CartFragmentBase implements
		HasViews, OnViewChangedListener {

	private View rootView;

	private final OnViewChangedNotifier viewBinder = new OnViewChangedNotifier();

	@Override
	public void onCreate(final Bundle savedInstanceState) {
		// register with this fragment's notifier while the fragment is created
		final OnViewChangedNotifier previous = OnViewChangedNotifier.replaceNotifier(this.viewBinder);
		// The previous notifier is swapped out only around registration and restored after
		// super.onCreate, keeping viewBinder private to this fragment.
		this.initBinding(savedInstanceState);
		super.onCreate(savedInstanceState);
		OnViewChangedNotifier.replaceNotifier(previous);
	}

	@SuppressWarnings("unchecked")
	@Override
	public <T extends View> T internalFindViewById(final int id) {
		// Yields null for every id while no view exists, that is, before onCreateView or after
		// onDestroyView.
		return (T) (this.rootView == null ? null : this.rootView
                .findViewById(id));
	}

	@Override
	public View onCreateView(final LayoutInflater inflater,
			final ViewGroup parent, final Bundle savedInstanceState) {
		this.rootView = super.onCreateView(inflater, parent, savedInstanceState);
		// A view from the base class wins. Otherwise the cart layout is inflated without
		// attaching, and the fragment manager attaches it.
		if (this.rootView == null) {
			this.rootView = inflater
					.inflate(R.layout.fragment_cart, parent, false);
		}
		return this.rootView;
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		this.rootView = null;

        // Every field bound in onViewChanged is cleared here, so a view field added there needs
        // clearing here too. The checkout button is a local and needs nothing.
        this.addOnCardContainer      = null;
        this.userNameText            = null;
        this.validityText            = null;
        this.deliveryDateText        = null;
        this.addOnUserNameText       = null;
        this.addOnValidityText       = null;
        this.addOnDeliveryDateText   = null;
        this.amountText              = null;
        this.addOnAmountText         = null;
        this.totalAmountText         = null;
        this.promoCodeField          = null;
	}

	private void initBinding(final Bundle savedInstanceState) {
		OnViewChangedNotifier.registerOnViewChangedListener(this);
        readPaymentDetails();
	}

	@Override
	public void onViewCreated(final View view,
			final Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		// Dispatches to onViewChanged, binding views against the root just created.
		this.viewBinder.notifyViewChanged(this);
	}

	public static CartFragmentBuilder builder() {
		return new CartFragmentBuilder();
	}

	public static class CartFragmentBuilder
			extends FragmentBuilder<CartFragmentBuilder,
					CartFragmentBase> {

		public CartFragmentBase build() {
			// Declared to return CartFragmentBase, but the instance is the concrete subclass that
			// does the binding.
			final CartFragment fragment = new CartFragment();
			fragment.setArguments(this.args);
			return fragment;
		}

		public CartFragmentBuilder withPaymentDetails(
                final PaymentDetails paymentDetails) {
			this.args.putParcelable("paymentDetails", paymentDetails);
			return this;
		}
	}

	@Override
	public void onViewChanged(final HasViews viewFinder) {
        addOnCardContainer            = viewFinder.internalFindViewById(R.id.cardAddOn);
        userNameText                  = viewFinder.internalFindViewById(R.id.tvUserName);
        validityText                  = viewFinder.internalFindViewById(R.id.tvValidity);
        deliveryDateText              = viewFinder.internalFindViewById(R.id.tvDeliveryDate);
        addOnUserNameText             = viewFinder.internalFindViewById(R.id.tvAddOnUserName);
        addOnValidityText             = viewFinder.internalFindViewById(R.id.tvAddOnValidity);
        addOnDeliveryDateText         = viewFinder.internalFindViewById(R.id.tvAddOnDeliveryDate);
        amountText                    = viewFinder.internalFindViewById(R.id.tvAmount);
        addOnAmountText               = viewFinder.internalFindViewById(R.id.tvAddOnAmount);
        totalAmountText               = viewFinder.internalFindViewById(R.id.tvTotalAmount);
        promoCodeField                = viewFinder.internalFindViewById(R.id.etPromoCode);
        // Kept local because only its click listener is needed; it is null if the layout lacks the
        // id.
        final View checkoutButton     = viewFinder.internalFindViewById(R.id.btCheckout);
        if (checkoutButton != null) {
            checkoutButton.setOnClickListener(
                    new android.view.View.OnClickListener() {
                        @Override
                        public void onClick(android.view.View view) {
                            checkout();
                        }
                    }
            );
        }
        // The summary shows as soon as the cart does.
        populateSummary();
	}

    private void readPaymentDetails() {
        final Bundle args = getArguments();
        // Without arguments paymentDetails stays null, and populateSummary then does nothing.
        if (args != null && args.containsKey("paymentDetails")) {
         paymentDetails = args.getParcelable("paymentDetails");
        }
    }

}
