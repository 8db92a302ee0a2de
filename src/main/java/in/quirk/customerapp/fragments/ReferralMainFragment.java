/*
 * Binds the referral screen's views for ReferralFragment and starts it. onCreate registers this
 * fragment with its own notifier, and onCreateView keeps the inflated root. onViewCreated fires
 * the notifier, so onViewChanged looks up every view in that root, attaches the four share click
 * handlers and calls refresh. onDestroyView drops the root and every view field, so replies that
 * arrive later find null views, and the builder creates an instance carrying the gathered
 * arguments.
 */
package in.quirk.customerapp.fragments;

import android.os.Bundle;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import in.quirk.customerapp.R;
import in.quirk.customerapp.annotations.LayoutRef;
import in.quirk.customerapp.widgets.EmptyView;
import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

@LayoutRef(layoutName = "referral_screen")
public final class ReferralMainFragment
    extends ReferralFragment
    implements HasViews, OnViewChangedListener
{

    private final OnViewChangedNotifier viewNotifier = new OnViewChangedNotifier();
    private   View rootView;

    /**
     * Create the fragment through this builder rather than ReferralFragment itself, since
     * ReferralFragment never binds its views or calls refresh on its own.
     */
    public static ReferralMainFragmentBuilder builder() {
        return new ReferralMainFragmentBuilder();
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        return rootView == null ? null : (T) rootView.findViewById(id);
    }



    @Override
    public void onViewChanged(HasViews finder) {
        // Each lookup yields null if the layout lacks that id, and a cast fails only if the id
        // names a view of another type.
        referralCodeView = (TextView) finder.internalFindViewById(R.id.tvReferralCode);
        shareDescriptionView = (TextView) finder.internalFindViewById(R.id.tvSharePromoDescription);
        referralDescriptionView = (TextView) finder.internalFindViewById(R.id.tvreferralDescription);
        facebookView = finder.internalFindViewById(R.id.viewFacebook);
        twitterView = finder.internalFindViewById(R.id.viewTwitter);
        whatsappView = finder.internalFindViewById(R.id.viewWhatsapp);
        moreView = finder.internalFindViewById(R.id.viewMore);
        emptyView = (EmptyView) finder.internalFindViewById(R.id.emptyView);
        yourCodeView = finder.internalFindViewById(R.id.tvYourCode);
        orView = finder.internalFindViewById(R.id.viewOr);
        orTextView = finder.internalFindViewById(R.id.tvOr);
        referralsList = (RecyclerView) finder.internalFindViewById(R.id.rvReferrals);
        timelineCard = (CardView) finder.internalFindViewById(R.id.cvReferralTimeline);
        referralsCard = (CardView) finder.internalFindViewById(R.id.cvReferrals);
        descriptionCard = (CardView) finder.internalFindViewById(R.id.cvReferralDescription);
        termsCard = (CardView) finder.internalFindViewById(R.id.cvTerms);
        shareLayout = (LinearLayout) finder.internalFindViewById(R.id.lblShare);
        timelineLayout = (LinearLayout) finder.internalFindViewById(R.id.lblTimeline);
        colorDataLayout = (LinearLayout) finder.internalFindViewById(R.id.lblColorData);
        termsLayout = (LinearLayout) finder.internalFindViewById(R.id.layoutTerms);

        // Handlers are attached only to the share views present in the layout, and each calls the
        // matching share method of ReferralFragment.
        if (facebookView != null)
        {
            facebookView.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    shareOnFacebook();
                }
            });
        }

        if (twitterView != null)
        {
            twitterView.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    shareOnTwitter();
                }
            });
        }
        if (whatsappView != null)
        {
            whatsappView.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    shareOnWhatsapp();
                }
            });
        }
        if (moreView != null)
        {
            moreView.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    shareGeneric();
                }
            });
        }
        // Runs last, after every field is set, because refresh and the methods it reaches read
        // those fields; it runs for each new view, so recreating the view reloads the referral.
        refresh();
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
        // A view from the superclass takes precedence; only when it returns none is the main
        // referral layout inflated, unattached, against container.
        rootView = super.onCreateView(inflater, container, savedInstanceState);
        if (rootView == null) {
            rootView = inflater.inflate(
                    R.layout.fragment_referral_screen_main,
                    container,
                    false);
        }
        return rootView;
    }

    @Override
    public void onDestroyView() {
        // Fields are cleared after super, so the superclass still sees them during its own
        // teardown. Afterwards, the null checks in showShareMode and showReferralDetails keep late
        // network replies away from the old views.
        super.onDestroyView();
        rootView = null;
        referralCodeView = null;
        shareDescriptionView = null;
        referralDescriptionView = null;
        facebookView = null;
        twitterView = null;
        whatsappView = null;
        moreView = null;
        emptyView = null;
        yourCodeView = null;
        orView = null;
        orTextView = null;
        referralsList = null;
        timelineCard = null;
        referralsCard = null;
        descriptionCard = null;
        termsCard = null;
        shareLayout = null;
        timelineLayout = null;
        colorDataLayout = null;
        termsLayout = null;
    }

    private void initBinding(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Runs after the superclass, once the root kept by onCreateView is available to
        // internalFindViewById.
        viewNotifier.notifyViewChanged(this);
    }

    public static class ReferralMainFragmentBuilder
        extends FragmentBuilder<ReferralMainFragmentBuilder, ReferralFragment>
    {


        /**
         * Returns the subclass typed as ReferralFragment, with the args gathered by
         * FragmentBuilder.
         */
        public ReferralFragment build() {
            final ReferralMainFragment fragment = new ReferralMainFragment();
            fragment.setArguments(args);
            return fragment;
        }

    }

}
