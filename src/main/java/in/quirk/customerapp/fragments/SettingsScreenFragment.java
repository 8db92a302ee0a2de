/*
 * Binds the settings screen's views for SettingsFragment and starts it. onCreate registers this
 * fragment with its own notifier, and onCreateView keeps the settings layout as the root.
 * onViewCreated fires the notifier, so onViewChanged finds the six views, wires the done button to
 * saveSettings and calls loadSettings. onDestroyView clears the root and every view field, and the
 * save callbacks detect this by testing progressBar.
 */
package in.quirk.customerapp.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.Switch;

import in.quirk.customerapp.R;
import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class SettingsScreenFragment
    extends SettingsFragment
    implements HasViews, OnViewChangedListener
{

    private final OnViewChangedNotifier viewNotifier = new OnViewChangedNotifier();
    private   View rootView;

    /**
     * SettingsFragment never binds its own views, so instances should come from this builder.
     */
    public static SettingsScreenFragmentBuilder builder() {
        return new SettingsScreenFragmentBuilder();
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // Returns null before onCreateView and after onDestroyView, so any view looked up then is
        // null.
        return (T) (rootView == null ? null : rootView.findViewById(id));
    }



    @Override
    public void onViewChanged(HasViews finder) {
        this.nearbyLocationsSwitch = (Switch) finder.internalFindViewById(R.id.switchNearbyLocations);
        this.specialOffersSwitch = (Switch) finder.internalFindViewById(R.id.switchSpecialOffers);
        this.transactionsSwitch = (Switch) finder.internalFindViewById(R.id.switchTransactions);
        this.progressBar = (ProgressBar) finder.internalFindViewById(R.id.progressBar);
        this.doneButton = (Button) finder.internalFindViewById(R.id.btnDone);
        this.switchLayout = finder.internalFindViewById(R.id.layoutSwitch);

        // The button is wired only if the layout has it, and a click sends the current switch
        // states through saveSettings.
        if (this.doneButton != null)
        {
            this.doneButton.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    saveSettings();
                }
            });
        }
        // Runs after every field is assigned, because updateSwitches reads the three switches
        // directly; each new view reloads the settings.
        loadSettings();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // this fragment's notifier is active while it initialises, then the previous one is restored
        OnViewChangedNotifier previousInjector = OnViewChangedNotifier.replaceNotifier(viewNotifier);
        // Registration has to happen while viewNotifier is the installed notifier, so that this
        // fragment receives notifyViewChanged.
        initBinding(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousInjector);
    }

    @Override
    public View onCreateView(
            LayoutInflater inflater,
            ViewGroup container,
            Bundle savedInstanceState)
    {
        // A view from the superclass takes precedence; otherwise the settings layout is inflated
        // without attaching to container.
        this.rootView = super.onCreateView(inflater, container, savedInstanceState);
        if (this.rootView == null) {
            this.rootView = inflater.inflate(
                    R.layout.fragment_settings,
                    container,
                    false);
        }
        return this.rootView;
    }

    @Override
    public void onDestroyView() {
        // Fields are cleared after super; a save reply that arrives later finds progressBar null
        // and skips its UI updates.
        super.onDestroyView();
        this.rootView = null;
        this.nearbyLocationsSwitch = null;
        this.specialOffersSwitch = null;
        this.transactionsSwitch = null;
        this.progressBar = null;
        this.doneButton = null;
        this.switchLayout = null;
    }

    private void initBinding(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Runs after the superclass, once the kept root is available for the lookups in
        // onViewChanged.
        viewNotifier.notifyViewChanged(this);
    }

    public static class SettingsScreenFragmentBuilder
        extends FragmentBuilder<SettingsScreenFragmentBuilder, SettingsFragment>
    {


        public SettingsFragment build() {
            // Returns the subclass typed as SettingsFragment, carrying the builder's args.
            final SettingsScreenFragment fragment = new SettingsScreenFragment();
            fragment.setArguments(args);
            return fragment;
        }

    }

}
