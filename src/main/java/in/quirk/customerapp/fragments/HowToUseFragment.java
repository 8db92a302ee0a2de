/*
 * Concrete how-to-use screen: it inflates fragment_how_to_use, binds its single text view and
 * builds the link text. onCreate registers the fragment with its own OnViewChangedNotifier while
 * that notifier is the current one. onViewCreated fires it, and onViewChanged does the binding.
 * onDestroyView releases the root and the text view.
 */
package in.quirk.customerapp.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import in.quirk.customerapp.R;
import in.quirk.customerapp.annotations.LayoutRef;
import in.quirk.customerapp.widgets.customfonts.CustomFontTextView;
import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

@LayoutRef(layoutName = "how_to_use")
public final class HowToUseFragment extends HowToUseBaseFragment implements HasViews, OnViewChangedListener {
    private View rootView;
    private final OnViewChangedNotifier bindingHelper = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Swapping the notifier around super.onCreate limits the registration made by
        // injectFragment to bindingHelper.
        OnViewChangedNotifier injectorDelegate = OnViewChangedNotifier.replaceNotifier(this.bindingHelper);
        this.injectFragment(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(injectorDelegate);
    }

    @Override
    public <T extends View> T internalFindViewById(int viewId) {
        // Returns null before the view exists and after it is destroyed.
        return this.rootView == null ?  null : this.rootView.findViewById(viewId);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // fragment_how_to_use is inflated here only when the superclass returns no view.
        this.rootView = super.onCreateView(inflater, container, savedInstanceState);
        if(this.rootView == null) {
            this.rootView = inflater.inflate(R.layout.fragment_how_to_use, container, false);
        }

        return this.rootView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        this.rootView = null;
        // Released so the fragment keeps no reference to the destroyed view tree.
        this.howToUseText = null;
    }

    private void injectFragment(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        this.bindingHelper.notifyViewChanged(this);
    }

    public static HowToUseFragmentBuilder newBuilder() {
        return new HowToUseFragmentBuilder();
    }

    @Override
    public void onViewChanged(HasViews finder) {
        this.howToUseText = (CustomFontTextView)finder.internalFindViewById(R.id.tvHowToUseMore);
        // setupText writes into howToUseText, so it must come after the assignment above.
        this.setupText();
    }

    public static class HowToUseFragmentBuilder extends FragmentBuilder<HowToUseFragmentBuilder, HowToUseBaseFragment> {
        public HowToUseFragmentBuilder() {
        }

        public HowToUseBaseFragment build() {
            // Creates the concrete fragment and attaches the builder's argument bundle.
            HowToUseFragment fragment = new HowToUseFragment();
            fragment.setArguments(this.args);
            return fragment;
        }
    }
}
