/*
 * Binds AddressFormFragment to its layout and arguments. onCreate registers this fragment for
 * view-change callbacks and copies the paymentDetails and address arguments into fields.
 * onCreateView inflates fragment_address unless the parent returned a view, and onViewCreated then
 * leads to onViewChanged, which looks up every view, wires the done button to submit and calls
 * initViews last. onDestroyView clears the view references, and AddressFragmentBuilder creates
 * instances with an address argument.
 */
package in.quirk.customerapp.fragments.editprofile;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;

import in.quirk.customerapp.R;
import in.quirk.customerapp.annotations.LayoutRef;
import in.quirk.customerapp.models.Address;
import in.quirk.customerapp.models.PaymentDetails;
import in.quirk.customerapp.widgets.EmptyView;

@LayoutRef(layoutName = "editprofile_address")
public final class AddressFragment extends in.quirk.customerapp.fragments.editprofile.AddressFormFragment implements org.androidannotations.api.view.HasViews, org.androidannotations.api.view.OnViewChangedListener {
    private View rootView;

    private final org.androidannotations.api.view.OnViewChangedNotifier injectionHelper = new org.androidannotations.api.view.OnViewChangedNotifier();

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        // The static notifier is switched to this instance's helper while registration and
        // super.onCreate run, then switched back, so this fragment registers only with its own
        // helper.
        final org.androidannotations.api.view.OnViewChangedNotifier previousInjectionHelper = org.androidannotations.api.view.OnViewChangedNotifier.replaceNotifier(injectionHelper);
        this.initInjection(savedInstanceState);

        super.onCreate(savedInstanceState);
        org.androidannotations.api.view.OnViewChangedNotifier.replaceNotifier(previousInjectionHelper);
    }

    @SuppressWarnings("unchecked")
    @Override
    public final <T extends View> T internalFindViewById(final int id) {
        // Before onCreateView or after onDestroyView there is no root, so every lookup yields
        // null.
        return rootView == null ? null : (T) rootView.findViewById(id);
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
        // A view from the superclass takes precedence; fragment_address is inflated only when it
        // returns null.
        rootView = super.onCreateView(inflater, container, savedInstanceState);
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_address, container, false);
        }
        return rootView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Clearing these lets null checks such as doneButton != null in fillAddress see that the
        // views are gone.
        rootView = null;
        streetField = null;
        pincodeField = null;
        stateField = null;
        citySpinner = null;
        doneButton = null;
        emptyView = null;
        contentView = null;
    }

    private void initInjection(final Bundle savedInstanceState) {
        org.androidannotations.api.view.OnViewChangedNotifier.registerOnViewChangedListener(this);
        // Arguments are read in onCreate, so address is set before initViews can use it.
        readArguments();
    }

    public static AddressFragmentBuilder newBuilder() {
        return new AddressFragmentBuilder();
    }

    @Override
    public void onViewCreated(final View view, final Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Runs onViewChanged with this fragment as the finder, after rootView has been set.
        injectionHelper.notifyViewChanged(this);
    }

    @Override
    public void onViewChanged(final org.androidannotations.api.view.HasViews finder) {
        // Each lookup searches rootView; an id missing from the layout leaves that field null.
        streetField = (EditText)finder.internalFindViewById(R.id.etStreet);
        pincodeField = (EditText)finder.internalFindViewById(R.id.etPincode);
        stateField = (EditText)finder.internalFindViewById(R.id.etState);
        citySpinner = (Spinner)finder.internalFindViewById(R.id.spinnerCity);
        doneButton = (Button)finder.internalFindViewById(R.id.btnDoneAddress);
        emptyView = (EmptyView)finder.internalFindViewById(R.id.emptyView);
        contentView = finder.internalFindViewById(R.id.contentView);
        if (doneButton != null) {
            doneButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(final View v) {
                    submit();
                }
            });
        }
        // Called last, because initViews uses every field bound above.
        this.initViews();
    }

    private void readArguments() {
        final Bundle arguments = getArguments();
        if (arguments != null) {
            // A missing key leaves the field unchanged, so address stays null and the form starts
            // blank.
            if (arguments.containsKey("paymentDetails")) {
                paymentDetails = (PaymentDetails)arguments.getParcelable("paymentDetails");
            }
            if (arguments.containsKey("address")) {
                address = (Address)arguments.getParcelable("address");
            }
        }
    }

    /**
     * build returns the form superclass type, but the instance is an AddressFragment carrying the
     * builder's args bundle as its arguments.
     */
    public static class AddressFragmentBuilder extends org.androidannotations.api.builder.FragmentBuilder<AddressFragmentBuilder, in.quirk.customerapp.fragments.editprofile.AddressFormFragment> {
        public AddressFormFragment build() {
            final AddressFragment fragment = new AddressFragment();
            fragment.setArguments(args);
            return fragment;
        }

        public AddressFragmentBuilder setAddress(Address value) {
            // Stored under the key that readArguments looks for; a null value still adds the key,
            // and address is then read back as null.
            args.putParcelable("address", value);
            return this;
        }
    }

}
