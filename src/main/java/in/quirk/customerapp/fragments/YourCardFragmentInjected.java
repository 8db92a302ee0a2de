/*
 * Binds the card fragment's views and starts its first load through the AndroidAnnotations
 * view-change notifier. onCreate registers this fragment on its own notifier, onViewCreated fires
 * it, and onViewChanged looks up each view through rootView before setting the click listener and
 * loading the card. onDestroyView clears rootView and every bound view, so callbacks that arrive
 * later find null fields.
 */
package in.quirk.customerapp.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import in.quirk.customerapp.R;
import in.quirk.customerapp.annotations.LayoutRef;
import in.quirk.customerapp.widgets.EmptyView;

@LayoutRef(layoutName = "your_card")
public final class YourCardFragmentInjected extends YourCardFragment implements org.androidannotations.api.view.HasViews, org.androidannotations.api.view.OnViewChangedListener {

    private View rootView;

    private final org.androidannotations.api.view.OnViewChangedNotifier injector = new org.androidannotations.api.view.OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // replaceNotifier makes this fragment's injector the current one so initInjector registers
        // with it; the previous notifier is restored after super.onCreate so objects created
        // afterwards don't register here.
        final org.androidannotations.api.view.OnViewChangedNotifier previousInjector = org.androidannotations.api.view.OnViewChangedNotifier.replaceNotifier(injector);
        initInjector(savedInstanceState);
        super.onCreate(savedInstanceState);
        org.androidannotations.api.view.OnViewChangedNotifier.replaceNotifier(previousInjector);
    }

    @Override
    @SuppressWarnings("unchecked")
    public <T extends View> T internalFindViewById(int id) {
        // Returns null before onCreateView or after onDestroyView, so lookups at those times yield
        // null views.
        return (T) (rootView == null ? null : rootView.findViewById(id));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = super.onCreateView(inflater, container, savedInstanceState);
        // Falls back to inflating fragment_your_card when the superclass supplies no view.
        if(rootView == null)
            rootView = inflater.inflate(R.layout.fragment_your_card, container, false);

        return rootView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

        rootView = null;
        layoutMain = null;
        cardLayout = null;
        frontImage = null;
        backImage = null;
        nameText = null;
        validityText = null;
        numberText = null;
        emptyView = null;
        viewFlipper = null;
    }

    private void initInjector(Bundle savedInstanceState) {
        org.androidannotations.api.view.OnViewChangedNotifier.registerOnViewChangedListener(this);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Must run after the view exists, because onViewChanged resolves views through the
        // rootView set in onCreateView.
        injector.notifyViewChanged(this);
    }

    public static YourCardFragmentBuilder builder() {
        return new YourCardFragmentBuilder();
    }

    @Override
    public void onViewChanged(org.androidannotations.api.view.HasViews finder) {
        this.layoutMain = finder.internalFindViewById(R.id.layoutMain);
        this.cardLayout = finder.internalFindViewById(R.id.layoutCard);
        this.frontImage = (ImageView) finder.internalFindViewById(R.id.ivQuirk);
        this.backImage = (ImageView) finder.internalFindViewById(R.id.ivQuirkBack);
        this.nameText = (TextView) finder.internalFindViewById(R.id.tvCardName);
        this.validityText = (TextView) finder.internalFindViewById(R.id.tvCardValidity);
        this.numberText = (TextView) finder.internalFindViewById(R.id.tvCardNumber);
        this.emptyView = (EmptyView) finder.internalFindViewById(R.id.emptyView);
        this.viewFlipper = (RelativeLayout) finder.internalFindViewById(R.id.viewFlipper);
        // Both calls use the fields assigned above, so they must follow the lookups.
        initClickListener();
        updateCardView();
    }

    public static class YourCardFragmentBuilder extends org.androidannotations.api.builder.FragmentBuilder<YourCardFragmentBuilder, YourCardFragment> {

        public YourCardFragment build() {
            // Returns this subclass so the view binding in onViewChanged(finder) runs; a plain
            // YourCardFragment would keep null views.
            YourCardFragmentInjected fragment_ = new YourCardFragmentInjected();
            fragment_.setArguments(args);
            return fragment_;
        }
    }
}
