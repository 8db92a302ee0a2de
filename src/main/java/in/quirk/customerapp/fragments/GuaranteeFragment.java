/*
 * Concrete guarantee screen: it inflates fragment_guarantee, finds its three views, and then runs
 * setupText from the base class. onCreate briefly installs bindingHelper as the current
 * OnViewChangedNotifier, so injectFragment registers this fragment with it. onViewCreated later
 * fires that notifier, which calls onViewChanged to bind the views. onDestroyView clears the root
 * and the bound views, and the nested builder creates instances with an argument bundle.
 */
package in.quirk.customerapp.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import in.quirk.customerapp.R;
import in.quirk.customerapp.annotations.LayoutRef;
import in.quirk.customerapp.widgets.customfonts.CustomFontTextView;
import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

@LayoutRef(layoutName = "guarantee")
public final class GuaranteeFragment extends GuaranteeBaseFragment implements HasViews, OnViewChangedListener {
    private View rootView;
    private final OnViewChangedNotifier bindingHelper = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // replaceNotifier returns the notifier that was installed before, so it can be put back
        // after super.onCreate and the registration stays limited to this fragment's helper.
        OnViewChangedNotifier injectorDelegate = OnViewChangedNotifier.replaceNotifier(this.bindingHelper);
        this.injectFragment(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(injectorDelegate);
    }

    @Override
    public <T extends View> T internalFindViewById(int viewId) {
        // Lookups made before onCreateView or after onDestroyView return null rather than
        // throwing.
        return this.rootView == null ?  null : this.rootView.findViewById(viewId);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The superclass may supply the view; fragment_guarantee is inflated here only when it
        // returns null, and is not attached to the container.
        this.rootView = super.onCreateView(inflater, container, savedInstanceState);
        if(this.rootView == null) {
            this.rootView = inflater.inflate(R.layout.fragment_guarantee, container, false);
        }

        return this.rootView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Dropping these references lets the destroyed view tree be collected while the fragment
        // instance itself stays alive.
        this.rootView = null;
        this.guaranteeFaq = null;
        this.termsContactText = null;
        this.termsContainer = null;
    }

    private void injectFragment(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Fires onViewChanged with this fragment as the finder, which binds the views and then
        // builds the text.
        this.bindingHelper.notifyViewChanged(this);
    }

    public static GuaranteeFragmentBuilder newBuilder() {
        return new GuaranteeFragmentBuilder();
    }

    @Override
    public void onViewChanged(HasViews finder) {
        this.guaranteeFaq = (CustomFontTextView)finder.internalFindViewById(R.id.tvGuaranteeFaq);
        this.termsContactText = (CustomFontTextView)finder.internalFindViewById(R.id.tvTermsConditionsContact);
        this.termsContainer = (LinearLayout)finder.internalFindViewById(R.id.layoutTerms);
        // Runs only after all three fields are assigned, because setupText writes into
        // termsContainer and guaranteeFaq.
        this.setupText();
    }

    public static class GuaranteeFragmentBuilder extends FragmentBuilder<GuaranteeFragmentBuilder, GuaranteeBaseFragment> {
        public GuaranteeFragmentBuilder() {
        }

        public GuaranteeBaseFragment build() {
            // Hands out this concrete subclass, typed as the base class, with the builder's
            // collected arguments attached.
            GuaranteeFragment fragment = new GuaranteeFragment();
            fragment.setArguments(this.args);
            return fragment;
        }
    }
}
