/*
 * Concrete home screen: it inflates fragment_home, binds the seven tile images and the buy-card
 * card, gives each of the seven tile cards a click listener that calls the matching navigation
 * method, and then loads the images. Binding follows the same notifier pattern as the other
 * screens. onCreate registers this fragment with its own bindingHelper, and onViewCreated fires it
 * so that onViewChanged runs against rootView. onDestroyView nulls every bound view.
 */
package in.quirk.customerapp.fragments;

import android.os.Bundle;
import android.support.v7.widget.CardView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import in.quirk.customerapp.R;
import in.quirk.customerapp.annotations.LayoutRef;
import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

@LayoutRef(layoutName = "home")
public final class HomeFragment extends HomeBaseFragment implements HasViews, OnViewChangedListener {
    private View rootView;
    private final OnViewChangedNotifier bindingHelper = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The previous notifier is put back after super.onCreate, so listeners registered by other
        // code go to their own notifier and not to this one.
        OnViewChangedNotifier injectorDelegate = OnViewChangedNotifier.replaceNotifier(this.bindingHelper);
        this.injectFragment(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(injectorDelegate);
    }

    @Override
    public <T extends View> T internalFindViewById(int viewId) {
        // Returns null before onCreateView and after onDestroyView, and onViewChanged then stores
        // null for those views.
        return this.rootView == null ?  null : this.rootView.findViewById(viewId);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // fragment_home is inflated here only when the superclass returns no view.
        this.rootView = super.onCreateView(inflater, container, savedInstanceState);
        if(this.rootView == null) {
            this.rootView = inflater.inflate(R.layout.fragment_home, container, false);
        }

        return this.rootView;
    }

    @Override
    public void onDestroyView() {
        // After this, loadImages needs the fields bound again by onViewChanged before it can run,
        // since needQuirkCard would be null.
        super.onDestroyView();
        this.rootView = null;
        this.partnersImage = null;
        this.perksImage = null;
        this.yourQuirkImage = null;
        this.needQuirkImage = null;
        this.quirkBlogImage = null;
        this.referFriendImage = null;
        this.guaranteeImage = null;
        this.needQuirkCard = null;
    }

    private void injectFragment(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Calls onViewChanged once per view creation, so the listeners and images are set up again
        // each time the view is rebuilt.
        this.bindingHelper.notifyViewChanged(this);
    }

    public static HomeFragmentBuilder newBuilder() {
        return new HomeFragmentBuilder();
    }

    @Override
    public void onViewChanged(HasViews finder) {
        this.partnersImage = (ImageView)finder.internalFindViewById(R.id.ivPartners);
        this.perksImage = (ImageView)finder.internalFindViewById(R.id.ivPerks);
        this.yourQuirkImage = (ImageView)finder.internalFindViewById(R.id.ivYourQuirk);
        this.needQuirkImage = (ImageView)finder.internalFindViewById(R.id.ivNeedQuirk);
        this.quirkBlogImage = (ImageView)finder.internalFindViewById(R.id.ivQuirkBlog);
        this.referFriendImage = (ImageView)finder.internalFindViewById(R.id.ivReferFriend);
        this.guaranteeImage = (ImageView)finder.internalFindViewById(R.id.ivQuirkGuarantee);
        // needQuirkCard is stored here and given its click listener further down directly, rather
        // than being looked up a second time.
        this.needQuirkCard = (CardView)finder.internalFindViewById(R.id.cvNeedQuirk);
        // Each tile opens the screen its id names; cvNeedQuirk calls openBuyCard.
        View cvPartnersView = finder.internalFindViewById(R.id.cvPartners);
        // A listener is attached only when the id exists in the inflated layout; a missing tile is
        // skipped instead of causing a failure.
        if(cvPartnersView != null) {
            cvPartnersView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    HomeFragment.this.openPartners();
                }
            });
        }

        View cvPerksView = finder.internalFindViewById(R.id.cvPerks);
        if(cvPerksView != null) {
            cvPerksView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    HomeFragment.this.openPerks();
                }
            });
        }

        View cvYourQuirkView = finder.internalFindViewById(R.id.cvYourQuirk);
        if(cvYourQuirkView != null) {
            cvYourQuirkView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    HomeFragment.this.openYourCard();
                }
            });
        }

        if(this.needQuirkCard != null) {
            this.needQuirkCard.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    HomeFragment.this.openBuyCard();
                }
            });
        }

        View cvQuirkBlogView = finder.internalFindViewById(R.id.cvQuirkBlog);
        if(cvQuirkBlogView != null) {
            cvQuirkBlogView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    HomeFragment.this.openBlog();
                }
            });
        }

        View cvReferFriendView = finder.internalFindViewById(R.id.cvReferFriend);
        if(cvReferFriendView != null) {
            cvReferFriendView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    HomeFragment.this.openReferral();
                }
            });
        }

        View cvQuirkGuaranteeView = finder.internalFindViewById(R.id.cvQuirkGuarantee);
        if(cvQuirkGuaranteeView != null) {
            cvQuirkGuaranteeView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    HomeFragment.this.openGuarantee();
                }
            });
        }

        // Runs last, after every image field and needQuirkCard has been assigned, because
        // loadImages uses them all.
        this.loadImages();
    }

    public static class HomeFragmentBuilder extends FragmentBuilder<HomeFragmentBuilder, HomeBaseFragment> {
        public HomeFragmentBuilder() {
        }

        public HomeBaseFragment build() {
            // Returns a HomeFragment typed as the base class, carrying the builder's arguments.
            HomeFragment fragment = new HomeFragment();
            fragment.setArguments(this.args);
            return fragment;
        }
    }
}
