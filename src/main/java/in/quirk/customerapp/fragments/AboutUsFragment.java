/*
 * Binds the About Us screen's views to the fields that AboutUsFragmentBase declares, then fills
 * them with content. During onCreate, a private notifier is made current so that registering this
 * fragment as a view listener lands on that notifier. onCreateView keeps the root view, and
 * inflates fragment_about_us when the parent returns none. onViewCreated then fires the notifier,
 * whose callback looks up each view by id and calls setupContent. onDestroyView drops every view
 * reference so that a recreated view rebinds fresh ones.
 */
package in.quirk.customerapp.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import in.quirk.customerapp.R;
import in.quirk.customerapp.annotations.LayoutRef;
import in.quirk.customerapp.widgets.customfonts.CustomFontTextView;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

@LayoutRef(layoutName = "about_us")
@SuppressWarnings("all")
public  final class AboutUsFragment extends AboutUsFragmentBase implements HasViews, OnViewChangedListener {

  private final OnViewChangedNotifier injectionHelper = new OnViewChangedNotifier();



  private View rootView;

  @Override
  public void onCreate(Bundle savedInstanceState) {
    // The swap must surround injectDependencies, because registerOnViewChangedListener adds to
    // whichever notifier is current. Restoring the previous one afterwards keeps later
    // registrations elsewhere off this fragment's notifier.
    OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(injectionHelper);
    injectDependencies(savedInstanceState);
    super.onCreate(savedInstanceState);
    OnViewChangedNotifier.replaceNotifier(previousNotifier);
  }

  @Override
  @SuppressWarnings("unchecked")
  public <T extends View> T internalFindViewById(int id) {
    // Gives null instead of throwing before onCreateView or after onDestroyView, so a lookup at
    // those times leaves the field null.
    return rootView == null ? null : (T) rootView.findViewById(id);
  }

  @Override
  public View onCreateView(LayoutInflater inflater,
                                           ViewGroup container,
                                           Bundle savedInstanceState) {
    rootView = super.onCreateView(inflater, container, savedInstanceState);
    if (rootView == null) {
      // Reached only when the parent supplies no view; passing false leaves attaching to the
      // container to the fragment manager.
      rootView = inflater.inflate(R.layout.fragment_about_us, container, false);
    }
    return rootView;
  }

  @Override
  public void onDestroyView() {
    super.onDestroyView();
    rootView = null;
    descriptionOne = null;
    descriptionTwo = null;
    descriptionThree = null;
    companyOverview = null;
    backgroundImage = null;
  }

  private void injectDependencies(Bundle savedInstanceState) {
    OnViewChangedNotifier.registerOnViewChangedListener(this);
  }

  @Override
  public void onViewCreated(View contentView, Bundle savedInstanceState) {
    super.onViewCreated(contentView, savedInstanceState);
    // Runs after the parent's onViewCreated so the views exist; this call is what triggers
    // onViewChanged below.
    injectionHelper.notifyViewChanged(this);
  }

  public static AboutUsBuilder builder() {
    return new AboutUsBuilder();
  }

  @Override
  public void onViewChanged (HasViews finder) {
    descriptionOne = (CustomFontTextView)finder. internalFindViewById (R.id.tvAboutUsDescription1);
    descriptionTwo = (CustomFontTextView)finder. internalFindViewById (R.id.tvAboutUsDescription2);
    descriptionThree = (CustomFontTextView)finder. internalFindViewById (R.id.tvAboutUsDescription3);
    companyOverview = (CustomFontTextView)finder. internalFindViewById (R.id.tvCompanyOverview);
    backgroundImage = (ImageView)finder. internalFindViewById (R.id.ivAboutBackground);
    // setupContent dereferences descriptionThree, so it has to come after the lookups.
    setupContent();
  }

  public static class AboutUsBuilder extends org.androidannotations.api.builder.FragmentBuilder<AboutUsBuilder, AboutUsFragmentBase> {
    public AboutUsFragmentBase build() {
      AboutUsFragment fragment_= new  AboutUsFragment();
      // This builder adds no arguments of its own; whatever the inherited args bundle holds is
      // handed to the new fragment.
      fragment_.setArguments(args);
      return fragment_;
    }
  }
}
