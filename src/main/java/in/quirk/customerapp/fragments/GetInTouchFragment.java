/*
 * Binds the contact screen's icons, cards and header image to the fields of
 * GetInTouchFragmentBase. A private notifier is made current during onCreate while this fragment
 * registers. onViewCreated fires the notifier, which looks up every view by id. It then attaches
 * click handlers to the phone, mail and two location cards, which forward to callSupport,
 * emailSupport and the two map methods, and finally loads the header image. The
 * registered-location card is looked up but gets no click handler here.
 */
package in.quirk.customerapp.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import in.quirk.customerapp.R;
import in.quirk.customerapp.annotations.LayoutRef;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

@LayoutRef(layoutName = "get_in_touch")
@SuppressWarnings("all")
public  final class GetInTouchFragment extends GetInTouchFragmentBase implements HasViews, OnViewChangedListener {

  private final OnViewChangedNotifier injectionHelper = new OnViewChangedNotifier();



  private View rootView;

  @Override
  public void onCreate(Bundle savedInstanceState) {
    // The notifier swap must surround injectDependencies so this fragment registers on
    // injectionHelper and not on an outer notifier.
    OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(injectionHelper);
    injectDependencies(savedInstanceState);
    super.onCreate(savedInstanceState);
    OnViewChangedNotifier.replaceNotifier(previousNotifier);
  }

  @Override
  @SuppressWarnings("unchecked")
  public <T extends View> T internalFindViewById(int id) {
    // Null before onCreateView or after onDestroyView, so lookups done then leave the fields null.
    return rootView == null ? null : (T) rootView.findViewById(id);
  }

  @Override
  public View onCreateView(LayoutInflater inflater,
                                           ViewGroup container,
                                           Bundle savedInstanceState) {
    rootView = super.onCreateView(inflater, container, savedInstanceState);
    if (rootView == null) {
      // Used only when the parent returns no view; false leaves attaching to the fragment manager.
      rootView = inflater.inflate(R.layout.fragment_get_in_touch, container, false);
    }
    return rootView;
  }

  @Override
  public void onDestroyView() {
    super.onDestroyView();
    // All nine view references are cleared so the fragment holds no destroyed views while it is
    // kept on the back stack.
    rootView = null;
    phoneIcon = null;
    messageIcon = null;
    locationIcon = null;
    phoneCard = null;
    mailCard = null;
    registeredLocationCard = null;
    mumbaiLocationCard = null;
    bangaloreLocationCard = null;
    headerImage = null;
  }

  private void injectDependencies(Bundle savedInstanceState) {
    OnViewChangedNotifier.registerOnViewChangedListener(this);
  }

  @Override
  public void onViewCreated(View contentView, Bundle savedInstanceState) {
    super.onViewCreated(contentView, savedInstanceState);
    injectionHelper.notifyViewChanged(this);
  }

  public static GetInTouchBuilder builder() {
    return new GetInTouchBuilder();
  }

  @Override
  public void onViewChanged (HasViews finder) {
    phoneIcon = (ImageView)finder. internalFindViewById (R.id.ivPhone);
    messageIcon = (ImageView)finder. internalFindViewById (R.id.ivMessage);
    locationIcon = (ImageView)finder. internalFindViewById (R.id.ivLocationRegistered);
    // The card fields are typed View, so these lookups need no cast.
    phoneCard = finder. internalFindViewById (R.id.cardPhone);
    mailCard = finder. internalFindViewById (R.id.cardMail);
    registeredLocationCard = finder. internalFindViewById (R.id.cardRegisteredLocation);
    mumbaiLocationCard = finder. internalFindViewById (R.id.cardLocationMumbai);
    bangaloreLocationCard = finder. internalFindViewById (R.id.cardLocationBangalore);
    headerImage = (ImageView)finder. internalFindViewById (R.id.ivHeaderImage);
    // Each listener is attached only if its card exists in the layout, so a layout missing a card
    // just loses that action.
    if (phoneCard != null) {
      phoneCard.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View _view) {
          GetInTouchFragment.this.callSupport();
        }
      });
    }
    if (mailCard != null) {
      mailCard.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View _view) {
          GetInTouchFragment.this.emailSupport();
        }
      });
    }
    if (mumbaiLocationCard != null) {
      mumbaiLocationCard.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View _view) {
          GetInTouchFragment.this.openMumbaiMap();
        }
      });
    }
    if (bangaloreLocationCard != null) {
      bangaloreLocationCard.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View _view) {
          GetInTouchFragment.this.openBangaloreMap();
        }
      });
    }
    // Runs after headerImage is looked up, since loadHeaderImage reads that field.
    loadHeaderImage();
  }

  public static class GetInTouchBuilder extends org.androidannotations.api.builder.FragmentBuilder<GetInTouchBuilder, GetInTouchFragmentBase> {
    public GetInTouchFragmentBase build() {
      GetInTouchFragment fragment_= new  GetInTouchFragment();
      fragment_.setArguments(args);
      return fragment_;
    }
  }
}
