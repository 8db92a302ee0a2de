/*
 * Creates the subscription screen fragment and connects its views and argument to
 * SubscriptionInfoFragment's fields. During onCreate, the "subscriptions" argument is read into
 * the subscription field. In the same step, this fragment registers itself with its own
 * OnViewChangedNotifier. After onViewCreated, that notifier calls onViewChanged, which looks up
 * each view, wires the button click and calls loadPrimaryCard. onDestroyView clears every view
 * reference, and the nested builder creates an instance carrying its argument bundle.
 */
package in.quirk.customerapp.fragments.profile;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import in.quirk.customerapp.R;
import in.quirk.customerapp.annotations.LayoutRef;
import in.quirk.customerapp.models.Subscription;
import in.quirk.customerapp.widgets.EmptyView;

import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

// Binds the views and the "subscriptions" argument of SubscriptionInfoFragment
@LayoutRef(layoutName = "profile_subscription")
public final class SubscriptionFragment extends SubscriptionInfoFragment implements HasViews, OnViewChangedListener {
    private View rootView;
    private final OnViewChangedNotifier viewBinder = new OnViewChangedNotifier();

    public SubscriptionFragment() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Installs this fragment's notifier as the current one so the registration inside
        // injectArguments lands on viewBinder; the previous notifier is restored afterwards so
        // other components keep theirs.
        OnViewChangedNotifier oldBinder = OnViewChangedNotifier.replaceNotifier(this.viewBinder);
        // Runs before super.onCreate so the subscription field is already filled when the parent's
        // creation logic runs.
        this.injectArguments(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(oldBinder);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // Yields null before onCreateView and after onDestroyView, when no root view is held.
        return this.rootView == null?null:this.rootView.findViewById(id);
    }

    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle savedInstanceState) {
        // A non-null view from the parent wins; fragment_subscription is inflated only as a
        // fallback.
        this.rootView = super.onCreateView(layoutInflater, viewGroup, savedInstanceState);
        if(this.rootView == null) {
            this.rootView = layoutInflater.inflate(R.layout.fragment_subscription, viewGroup, false);
        }

        return this.rootView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Releasing these references keeps the fragment from holding the destroyed view hierarchy;
        // onViewChanged sets them again when a new view is created.
        this.rootView = null;
        this.validityLabel = null;
        this.validityValue = null;
        this.paymentStatusValue = null;
        this.addOnCardValue = null;
        this.currentStatusValue = null;
        this.subscriptionButton = null;
        this.emptyView = null;
        this.divider = null;
        this.contentView = null;
    }

    private void injectArguments(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        this.readSubscriptionArgument();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Fires onViewChanged only once the view exists, so the lookups find real views.
        this.viewBinder.notifyViewChanged(this);
    }

    public static SubscriptionFragment.SubscriptionFragmentBuilder newBuilder() {
        return new SubscriptionFragment.SubscriptionFragmentBuilder();
    }

    @Override
    public void onViewChanged(HasViews boundView) {
        this.validityLabel = (TextView)boundView.internalFindViewById(R.id.tvValidity);
        this.validityValue = (TextView)boundView.internalFindViewById(R.id.tvValidityValue);
        this.paymentStatusValue = (TextView)boundView.internalFindViewById(R.id.tvPaymentStatusValue);
        this.addOnCardValue = (TextView)boundView.internalFindViewById(R.id.tvAddOnCardValue);
        this.currentStatusValue = (TextView)boundView.internalFindViewById(R.id.tvCurrentStatusValue);
        this.subscriptionButton = (TextView)boundView.internalFindViewById(R.id.tvSubscription);
        this.emptyView = (EmptyView)boundView.internalFindViewById(R.id.emptyView);
        this.divider = boundView.internalFindViewById(R.id.divider3);
        this.contentView = boundView.internalFindViewById(R.id.contentView);
        // The click handler is attached only when the layout has the button; onSubscriptionAction
        // then picks its action from the button's tag.
        if(this.subscriptionButton != null) {
            this.subscriptionButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    SubscriptionFragment.this.onSubscriptionAction();
                }
            });
        }

        // Must follow every lookup, since binding writes into these views.
        this.loadPrimaryCard();
    }

    private void readSubscriptionArgument() {
        Bundle args = this.getArguments();
        // Without arguments or without the key, subscription keeps its current value, which is
        // null on a fresh instance.
        if(args != null && args.containsKey("subscriptions")) {
            this.subscription = (Subscription)args.getParcelable("subscriptions");
        }

    }

    public static class SubscriptionFragmentBuilder extends FragmentBuilder<SubscriptionFragment.SubscriptionFragmentBuilder, SubscriptionInfoFragment> {
        public SubscriptionFragmentBuilder() {
        }

        @Override
        public SubscriptionInfoFragment build() {
            SubscriptionFragment fragment = new SubscriptionFragment();
            // The bundle filled by withSubscription becomes the fragment's arguments, which
            // readSubscriptionArgument reads in onCreate.
            fragment.setArguments(this.args);
            return fragment;
        }

        public SubscriptionFragment.SubscriptionFragmentBuilder withSubscription(Subscription subscription) {
            // The key must match the one read in readSubscriptionArgument, or the fragment starts
            // with no subscription.
            this.args.putParcelable("subscriptions", subscription);
            return this;
        }
    }
}
