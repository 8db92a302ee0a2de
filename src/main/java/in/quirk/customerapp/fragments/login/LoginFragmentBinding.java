/*
 * Binds LoginFragment to its layout. It inflates the view, finds each view field by id, wires the
 * login and forgot-password clicks, and then calls setupViews. In onCreate it swaps in its own
 * OnViewChangedNotifier, so that the registration done in inject attaches this fragment to
 * injectionHelper. onViewCreated then fires that notifier, which leads to onViewChanged.
 * onDestroyView drops every view reference, and Builder creates instances that carry arguments.
 */
package in.quirk.customerapp.fragments.login;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import in.quirk.customerapp.R;
import in.quirk.customerapp.annotations.LayoutRef;
import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

@LayoutRef(layoutName = "login")
public final class LoginFragmentBinding extends LoginFragment
		implements
			HasViews,
			OnViewChangedListener {

	private View rootView;

	/**
	 * Holds the listeners registered during this fragment's onCreate; it is notified once for each
	 * onViewCreated.
	 */
	private final OnViewChangedNotifier injectionHelper = new OnViewChangedNotifier();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// listeners registered during creation go to this fragment's notifier
		OnViewChangedNotifier previous = OnViewChangedNotifier.replaceNotifier(injectionHelper);
		inject(savedInstanceState);
		super.onCreate(savedInstanceState);
		// Restores the earlier notifier so that registrations made outside this onCreate do not
		// land in this fragment's helper.
		OnViewChangedNotifier.replaceNotifier(previous);
	}

	@Override
	public <T extends View> T internalFindViewById(int viewId) {
		// rootView is null before onCreateView and after onDestroyView, so lookups at those times
		// return null rather than throw.
		return rootView == null ? null : (T) rootView.findViewById(viewId);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		rootView = super.onCreateView(inflater, container, savedInstanceState);
		// fragment_login is inflated only when the superclass returns no view. Passing false for
		// attach leaves adding the view to the fragment manager.
		if (rootView == null) {
			rootView = inflater.inflate(R.layout.fragment_login, container,
					false);
		}
		return rootView;
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// Clearing these stops the fragment from holding views between onDestroyView and the next
		// onCreateView; the null checks in onValidationSucceeded depend on this.
		rootView = null;
		emailInput = null;
		passwordInput = null;
		loginButton = null;
		forgotPasswordButton = null;
		signupMessage = null;
		loginLayout = null;
	}

	private void inject(Bundle savedInstanceState) {
		OnViewChangedNotifier.registerOnViewChangedListener(this);
	}

	@Override
	public void onViewCreated(View rootView, Bundle savedInstanceState) {
		super.onViewCreated(rootView, savedInstanceState);
		// Calls onViewChanged(this), whose lookups use the rootView set in onCreateView.
		injectionHelper.notifyViewChanged(this);
	}

	public static LoginFragmentBinding.Builder builder() {
		return new LoginFragmentBinding.Builder();
	}

	@Override
	public void onViewChanged(HasViews finder) {
		emailInput = (in.quirk.customerapp.utils.CustomAutoCompleteTextView) finder
				.internalFindViewById(R.id.etAutoCompleteEmail);
		passwordInput = (android.widget.EditText) finder
				.internalFindViewById(R.id.etPassword);
		loginButton = (android.widget.TextView) finder
				.internalFindViewById(R.id.tvLogin);
		forgotPasswordButton = (android.widget.TextView) finder
				.internalFindViewById(R.id.tvForgotPassword);
		signupMessage = (android.widget.TextView) finder
				.internalFindViewById(R.id.tvSignupMessage);
		loginLayout = (android.view.View) finder.internalFindViewById(R.id.layoutLogin);
		// An id missing from the layout leaves that button unwired instead of throwing.
		if (loginButton != null) {
			loginButton.setOnClickListener(new android.view.View.OnClickListener() {

				@Override
				public void onClick(android.view.View view) {
					attemptLogin();
				}

			});
		}

		if (forgotPasswordButton != null) {
			forgotPasswordButton.setOnClickListener(new android.view.View.OnClickListener() {

				@Override
				public void onClick(android.view.View view) {
					openForgotPassword();
				}

			});
		}
		// Runs last because setupViews reads emailInput, loginLayout and signupMessage, which are
		// assigned just above.
		setupViews();
	}

	public static class Builder extends
			FragmentBuilder<LoginFragmentBinding.Builder, LoginFragment> {

		public LoginFragment build() {
			// The concrete binding class is returned typed as LoginFragment, carrying the
			// arguments collected by FragmentBuilder.
			LoginFragmentBinding result = new LoginFragmentBinding();
			result.setArguments(args);
			return result;
		}

	}

}
