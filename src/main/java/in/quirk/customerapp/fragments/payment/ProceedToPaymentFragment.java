/*
 * Concrete payment-choice screen: inflates its layout, binds the edit icon and the two payment
 * radio buttons into ProceedToPaymentFragmentBase and hands it the PaymentDetails from the
 * arguments. onCreate registers with this fragment's own notifier and reads the arguments.
 * onViewCreated then calls onViewChanged, which binds the views, links the edit icon to
 * openDeliveryAddress and calls setupPaymentOptions. onDestroyView clears the bound views.
 */
package in.quirk.customerapp.fragments.payment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import in.quirk.customerapp.R;
import in.quirk.customerapp.annotations.LayoutRef;
import in.quirk.customerapp.models.PaymentDetails;

import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

@LayoutRef(layoutName = "proceed_to_payment")
public final class ProceedToPaymentFragment extends ProceedToPaymentFragmentBase
		implements HasViews, OnViewChangedListener {

	private View rootView;

	private final OnViewChangedNotifier viewBinder = new OnViewChangedNotifier();

	@Override
	public void onCreate(final Bundle savedInstanceState) {
		// register with this fragment's notifier while the fragment is created
		final OnViewChangedNotifier previous = OnViewChangedNotifier.replaceNotifier(this.viewBinder);
		// Registration goes to viewBinder because it was made current just above. Restoring
		// previous afterwards leaves the global notifier as it was.
		this.initBinding(savedInstanceState);
		super.onCreate(savedInstanceState);
		OnViewChangedNotifier.replaceNotifier(previous);
	}

	@SuppressWarnings("unchecked")
	@Override
	public <T extends View> T internalFindViewById(final int id) {
		// Null for any id while the fragment has no view.
		return (T) (this.rootView == null ? null : this.rootView
				.findViewById(id));
	}

	@Override
	public View onCreateView(final LayoutInflater inflater,
			final ViewGroup parent, final Bundle savedInstanceState) {
		this.rootView = super.onCreateView(inflater, parent, savedInstanceState);
		// Used only when the superclass returns no view. It is not attached here, because the
		// fragment manager attaches it.
		if (this.rootView == null) {
			this.rootView = inflater
					.inflate(R.layout.fragment_proceed_to_payment, parent, false);
		}
		return this.rootView;

	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		this.rootView = null;
		// Clears each view bound in onViewChanged so the destroyed hierarchy is released.
		editButton = null;
        payuRadioButton = null;
        razorPayRadioButton = null;
	}

	private void initBinding(final Bundle savedInstanceState) {
		OnViewChangedNotifier.registerOnViewChangedListener(this);
        readPaymentDetails();
	}

	@Override
	public void onViewCreated(final View view,
			final Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		this.viewBinder.notifyViewChanged(this);
	}

	public static ProceedToPaymentFragmentBuilder builder() {
		return new ProceedToPaymentFragmentBuilder();
	}

	public static class ProceedToPaymentFragmentBuilder
			extends FragmentBuilder<ProceedToPaymentFragmentBuilder,
					ProceedToPaymentFragmentBase> {

		public ProceedToPaymentFragmentBase build() {
			// The arguments must carry PaymentDetails under the same key readPaymentDetails
			// checks.
			final ProceedToPaymentFragment fragment = new ProceedToPaymentFragment();
			fragment.setArguments(this.args);
			return fragment;
		}

        public ProceedToPaymentFragmentBuilder withPaymentDetails(
                final PaymentDetails paymentDetails) {
            this.args.putParcelable("paymentDetails", paymentDetails);
            return this;
        }
	}

	@Override
	public void onViewChanged(final HasViews viewFinder) {
		editButton = (ImageView) viewFinder.internalFindViewById(R.id.ivEdit);
        payuRadioButton = viewFinder.internalFindViewById(R.id.rButtonPayu);
        razorPayRadioButton = viewFinder.internalFindViewById(R.id.rButtonRazorPay);
        // Skipped when the icon is absent, so a missing id leaves no click handler.
        if (editButton != null) {
            editButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    openDeliveryAddress();
                }
            });
        }

        // Needs both radio buttons bound, since it dereferences them without a null check.
        setupPaymentOptions();
	}

    private void readPaymentDetails() {
        final Bundle args = getArguments();
        if (args != null && args.containsKey("paymentDetails")) {
            // Absent arguments leave paymentDetails null.
            paymentDetails = args.getParcelable("paymentDetails");
        }
    }

}
