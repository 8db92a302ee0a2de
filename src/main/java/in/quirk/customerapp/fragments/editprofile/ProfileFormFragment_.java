/*
 * Binds an edit-profile form fragment to its views and its arguments, in a fixed order. onCreate
 * registers the fragment with its own notifier and reads the profile argument. onCreateView keeps
 * the superclass view or inflates fragment_profile. onViewCreated fires the notifier, and
 * onViewChanged then looks up every form view, attaches the save and calendar click handlers and
 * runs initViews. onDestroyView clears the root and all view fields, so the next view is looked up
 * afresh, and the nested Builder stores a profile under the key that readProfileArgument reads
 * back.
 */
package in.quirk.customerapp.fragments.editprofile;

import android.os.Bundle;
import android.view.View;

import in.quirk.customerapp.R;
import in.quirk.customerapp.annotations.LayoutRef;
import in.quirk.customerapp.models.Profile;

/**
 * Views are looked up by id in onViewChanged(finder) after onViewCreated, not by this annotation alone.
 */
@LayoutRef(layoutName = "editprofile_profile")
public final class ProfileFormFragment_ extends in.quirk.customerapp.fragments.editprofile.ProfileFormFragment implements org.androidannotations.api.view.HasViews, org.androidannotations.api.view.OnViewChangedListener {
  /**
   * Root of the current view hierarchy: set in onCreateView, cleared in onDestroyView and read by
   * internalFindViewById.
   */
  private android.view.View mRootView;

  /**
   * Notifier owned by this instance; it is the global notifier during onCreate, so registration
   * binds this fragment to it, and it is fired in onViewCreated.
   */
  private final org.androidannotations.api.view.OnViewChangedNotifier mViewInjector = new org.androidannotations.api.view.OnViewChangedNotifier();

  @Override
  public void onCreate(Bundle savedInstanceState) {
    // The global notifier is swapped for mViewInjector only for the length of onCreate, so the
    // registration in injectDependencies goes to it; the previous notifier is put back at the end.
    org.androidannotations.api.view.OnViewChangedNotifier previousInjector = org.androidannotations.api.view.OnViewChangedNotifier.replaceNotifier(mViewInjector);
    // Runs before super.onCreate, so profile is already set from the arguments when the
    // superclass's onCreate executes.
    injectDependencies(savedInstanceState);
    super.onCreate(savedInstanceState);
    org.androidannotations.api.view.OnViewChangedNotifier.replaceNotifier(previousInjector);
  }

  @SuppressWarnings("unchecked")
  @Override
  public <T extends android.view.View> T internalFindViewById(int id) {
    // Returns null before onCreateView and after onDestroyView, so every lookup in onViewChanged(finder) may
    // yield null.
    return mRootView == null ? null : (T) mRootView.findViewById(id);
  }

  @Override
  public android.view.View onCreateView(android.view.LayoutInflater inflater, android.view.ViewGroup container, Bundle savedInstanceState) {
    // A view from the superclass wins; the fallback layout is inflated only when it returns null,
    // with attachToRoot false because the framework adds the returned view to the container.
    mRootView =  super.onCreateView(inflater, container, savedInstanceState);
    if(mRootView == null) {
      mRootView = inflater.inflate(R.layout.fragment_profile, container, false);
    }
    return mRootView;
  }

  @Override
  public void onDestroyView() {
    // Clearing the fields afterwards drops references into the destroyed hierarchy while the
    // fragment lives on; onViewChanged assigns them again if a new view is created.
    super.onDestroyView();
    // Sets all views to null on destroy
    mRootView = null;
    profileImageView = null;
    calendarIcon = null;
    firstNameField = null;
    lastNameField = null;
    dobField = null;
    phoneField = null;
    emailField = null;
    saveButton = null;
    genderGroup = null;
    maleButton = null;
    femaleButton = null;
    emptyView = null;
    contentView = null;
  }

  private void injectDependencies(Bundle savedInstanceState) {
    // Registers with whichever notifier is global at this moment, which onCreate has just set to
    // mViewInjector.
    org.androidannotations.api.view.OnViewChangedNotifier.registerOnViewChangedListener(this);
    readProfileArgument();
  }

  @Override
  public void onViewCreated(android.view.View view, Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);
    // super.onViewCreated runs first; notifyViewChanged then calls onViewChanged(this), whose
    // lookups go through internalFindViewById against mRootView.
    mViewInjector.notifyViewChanged(this);
  }

  /**
   * Create the appropriate {@link android.support.v4.app.Fragment} with proper arguments.
   */
  public static Builder builder() {
    return new Builder();
  }

  @Override
  public void onViewChanged(org.androidannotations.api.view.HasViews finder) {
    // Each field is cast from a lookup on the current root; an id absent from the inflated layout
    // leaves its field null.
    this.profileImageView = (android.widget.ImageView) finder.internalFindViewById(R.id.ivProfilePicture);
    this.calendarIcon = (android.widget.ImageView) finder.internalFindViewById(R.id.ivCalender);
    this.firstNameField = (android.support.design.widget.TextInputEditText) finder.internalFindViewById(R.id.etFirstName);
    this.lastNameField = (android.support.design.widget.TextInputEditText) finder.internalFindViewById(R.id.etLastName);
    this.dobField = (android.support.design.widget.TextInputEditText) finder.internalFindViewById(R.id.etDOB);
    this.phoneField = (android.support.design.widget.TextInputEditText) finder.internalFindViewById(R.id.etPhoneNo);
    this.emailField = (android.support.design.widget.TextInputEditText) finder.internalFindViewById(R.id.etEmail);
    this.saveButton = (android.widget.Button) finder.internalFindViewById(R.id.btnDoneProfile);
    this.genderGroup = (android.widget.RadioGroup) finder.internalFindViewById(R.id.radioGroup);
    this.maleButton = (android.widget.RadioButton) finder.internalFindViewById(R.id.rButtonMale);
    this.femaleButton = (android.widget.RadioButton) finder.internalFindViewById(R.id.rButtonFemale);
    this.emptyView = (in.quirk.customerapp.widgets.EmptyView) finder.internalFindViewById(R.id.emptyView);
    this.contentView = finder.internalFindViewById(R.id.contentView);
    // Listeners are attached only to views that were found, so a layout without the save button or
    // calendar icon simply gets no handler.
    if(this.saveButton != null) {
      this.saveButton.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(android.view.View view) {
          submit();
        }
      });
    }
    if(this.calendarIcon != null) {
      this.calendarIcon.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(android.view.View view) {
          showDatePicker();
        }
      });
    }
    // Called last, after every view field is assigned, so initViews sees the results of the
    // lookups.
    initViews();
  }

  private void readProfileArgument() {
    Bundle args = getArguments();
    // With no arguments or no "profile" key, profile keeps its current value rather than being set
    // to null.
    if (args != null && args.containsKey("profile")) {
      profile = (Profile) args.getParcelable("profile");
    }
  }

  /**
   * Builder for the {@link ProfileFormFragment} fragment.
   */
  public static class Builder extends org.androidannotations.api.builder.FragmentBuilder<Builder, ProfileFormFragment> {

    public ProfileFormFragment build() {
      // Creates this subclass rather than ProfileFormFragment itself, so the injection above runs;
      // the declared return type is the base class.
      ProfileFormFragment_ fragment = new ProfileFormFragment_();
      fragment.setArguments(args);
      return fragment;
    }

    public Builder withProfile(Profile profile) {
      // Stored under "profile", the key readProfileArgument looks for during onCreate.
      args.putParcelable("profile", profile);
      return this;
    }
  }
}
