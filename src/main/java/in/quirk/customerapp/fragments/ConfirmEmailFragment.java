/*
 * Binds the forgot-password email form to the fields of ConfirmEmailFragmentBase. onCreate makes a
 * private notifier current while registering this fragment. After onViewCreated, the notifier runs
 * onViewChanged, which finds the email field, the reset button and the background layout. It then
 * wires the button to validateForm and calls createValidator. onDestroyView releases these view
 * references again.
 */
package in.quirk.customerapp.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import in.quirk.customerapp.R;
import in.quirk.customerapp.annotations.LayoutRef;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

@LayoutRef(layoutName = "confirm_email_to_change_password")
@SuppressWarnings("all")
public  final class ConfirmEmailFragment extends ConfirmEmailFragmentBase implements HasViews, OnViewChangedListener {

  private final OnViewChangedNotifier injectionHelper = new OnViewChangedNotifier();



  private View rootView;

  @Override
  public void onCreate(Bundle savedInstanceState) {
    // The notifier swap must surround injectDependencies so that the registration lands on
    // injectionHelper.
    OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(injectionHelper);
    injectDependencies(savedInstanceState);
    super.onCreate(savedInstanceState);
    OnViewChangedNotifier.replaceNotifier(previousNotifier);
  }

  @Override
  @SuppressWarnings("unchecked")
  public <T extends View> T internalFindViewById(int id) {
    // Null before the view exists or after it is destroyed, so a lookup then sets the field to
    // null.
    return rootView == null ? null : (T) rootView.findViewById(id);
  }

  @Override
  public View onCreateView(LayoutInflater inflater,
                                           ViewGroup container,
                                           Bundle savedInstanceState) {
    rootView = super.onCreateView(inflater, container, savedInstanceState);
    if (rootView == null) {
      // Used only when the parent returns no view; false defers attaching to the fragment manager.
      rootView = inflater.inflate(R.layout.fragment_confirm_email, container, false);
    }
    return rootView;
  }

  @Override
  public void onDestroyView() {
    super.onDestroyView();
    // Dropping the view references avoids holding a destroyed view while the fragment stays alive.
    rootView = null;
    emailField = null;
    resetButton = null;
    changePasswordLayout = null;
  }

  private void injectDependencies(Bundle savedInstanceState) {
    OnViewChangedNotifier.registerOnViewChangedListener(this);
  }

  @Override
  public void onViewCreated(View contentView, Bundle savedInstanceState) {
    super.onViewCreated(contentView, savedInstanceState);
    injectionHelper.notifyViewChanged(this);
  }

  public static ConfirmEmailBuilder builder() {
    return new ConfirmEmailBuilder();
  }

  @Override
  public void onViewChanged (HasViews finder) {
    emailField = (EditText)finder. internalFindViewById (R.id.etConfirmEmail);
    // These two fields are typed View, so the generic result needs no cast.
    resetButton = finder. internalFindViewById (R.id.btnResetPassword);
    changePasswordLayout = finder. internalFindViewById (R.id.layoutChangePassword);
    // Without this check, a layout lacking the button would fail here.
    if (resetButton != null) {
      resetButton.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View _view) {
          ConfirmEmailFragment.this.validateForm();
        }
      });
    }
    // createValidator also sets the background of changePasswordLayout, so it must follow that
    // lookup.
    createValidator();
  }

  public static class ConfirmEmailBuilder extends org.androidannotations.api.builder.FragmentBuilder<ConfirmEmailBuilder, ConfirmEmailFragmentBase> {
    public ConfirmEmailFragmentBase build() {
      ConfirmEmailFragment fragment_= new  ConfirmEmailFragment();
      fragment_.setArguments(args);
      return fragment_;
    }
  }
}
