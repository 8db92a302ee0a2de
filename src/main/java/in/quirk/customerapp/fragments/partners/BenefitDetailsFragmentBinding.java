/*
 * Binds BenefitDetailsFragment to its layout and its arguments. During onCreate it swaps in its
 * own notifier, registers itself and reads the "benefitId" argument, all before the superclass
 * onCreate runs. After onCreateView has set rootView, onViewCreated fires the notifier, and
 * onViewChanged then finds every view by id and calls loadHeaderAndBenefit. onDestroyView clears
 * every view reference but keeps benefitId, so a recreated view loads the same benefit.
 * Builder.benefitId stores the id under "benefitId", for example builder().benefitId(42).build()
 * yields a fragment whose benefitId becomes 42 in onCreate.
 */
package in.quirk.customerapp.fragments.partners;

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

@LayoutRef(layoutName = "benefit_details")
public final class BenefitDetailsFragmentBinding extends
		BenefitDetailsFragment
		implements
			HasViews,
			OnViewChangedListener {

	private View rootView;

	/**
	 * Receives the listener registered in inject and is fired once for each onViewCreated.
	 */
	private final OnViewChangedNotifier injectionHelper = new OnViewChangedNotifier();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// listeners registered during creation go to this fragment's notifier
		OnViewChangedNotifier previous = OnViewChangedNotifier.replaceNotifier(injectionHelper);
		inject(savedInstanceState);
		super.onCreate(savedInstanceState);
		// Puts back the notifier that was active before, so only registrations made during this
		// onCreate go to injectionHelper.
		OnViewChangedNotifier.replaceNotifier(previous);
	}

	@Override
	public <T extends View> T internalFindViewById(int viewId) {
		// Returns null before onCreateView and after onDestroyView, when rootView is null.
		return rootView == null ? null : (T) rootView.findViewById(viewId);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		rootView = super.onCreateView(inflater, container, savedInstanceState);
		// fragment_benefit_selected is inflated only when the superclass returns no view, and it
		// is not attached to the container here.
		if (rootView == null) {
			rootView = inflater.inflate(R.layout.fragment_benefit_selected,
					container, false);
		}
		return rootView;
	}

	@Override
	public void onDestroyView() {
		// benefitId is deliberately not reset, because the next onViewChanged uses it to fetch
		// again.
		super.onDestroyView();
		rootView = null;
		nameText = null;
		websiteText = null;
		aboutTitle = null;
		aboutDescription = null;
		whyLoveTitle = null;
		whyLoveDescription = null;
		offersText = null;
		howToRedeemText = null;
		termsText = null;
		howToRedeemLabel = null;
		termsLabel = null;
		currentCodeText = null;
		ratingBar = null;
		termsCard = null;
		whyLoveCard = null;
		offersCard = null;
		aboutCard = null;
		currentCodeCard = null;
		// The fetch and showBenefit read these fields, and showBenefit returns early once nameText
		// is null.
		emptyView = null;
		benefitImage = null;
		headerBackground = null;
	}

	private void inject(Bundle savedInstanceState) {
		OnViewChangedNotifier.registerOnViewChangedListener(this);
		// Running inside onCreate means benefitId is set before any view exists and before
		// loadHeaderAndBenefit can read it.
		readArguments();
	}

	@Override
	public void onViewCreated(View rootView, Bundle savedInstanceState) {
		super.onViewCreated(rootView, savedInstanceState);
		// Calls onViewChanged(this), whose lookups go through internalFindViewById and the
		// rootView above.
		injectionHelper.notifyViewChanged(this);
	}

	public static BenefitDetailsFragmentBinding.Builder builder() {
		return new BenefitDetailsFragmentBinding.Builder();
	}

	@Override
	public void onViewChanged(HasViews finder) {
		nameText = (in.quirk.customerapp.widgets.customfonts.CustomFontTextView) finder
				.internalFindViewById(R.id.tvBenefitsName);
		websiteText = (in.quirk.customerapp.widgets.customfonts.CustomFontTextView) finder
				.internalFindViewById(R.id.tvBenefitsUrl);
		aboutTitle = (in.quirk.customerapp.widgets.customfonts.CustomFontTextView) finder
				.internalFindViewById(R.id.tvAboutName);
		aboutDescription = (in.quirk.customerapp.widgets.customfonts.CustomFontTextView) finder
				.internalFindViewById(R.id.tvAboutNameDescription);
		whyLoveTitle = (in.quirk.customerapp.widgets.customfonts.CustomFontTextView) finder
				.internalFindViewById(R.id.tvWhyWeLoveName);
		whyLoveDescription = (in.quirk.customerapp.widgets.customfonts.CustomFontTextView) finder
				.internalFindViewById(R.id.tvWhyWeLoveDescription);
		offersText = (in.quirk.customerapp.widgets.customfonts.CustomFontTextView) finder
				.internalFindViewById(R.id.tvOffers);
		howToRedeemText = (in.quirk.customerapp.widgets.customfonts.CustomFontTextView) finder
				.internalFindViewById(R.id.tvHowToDescription);
		termsText = (in.quirk.customerapp.widgets.customfonts.CustomFontTextView) finder
				.internalFindViewById(R.id.tvTermsDescription);
		howToRedeemLabel = (in.quirk.customerapp.widgets.customfonts.CustomFontTextView) finder
				.internalFindViewById(R.id.tvHowRedeemText);
		termsLabel = (in.quirk.customerapp.widgets.customfonts.CustomFontTextView) finder
				.internalFindViewById(R.id.tvTermsText);
		currentCodeText = (in.quirk.customerapp.widgets.customfonts.CustomFontTextView) finder
				.internalFindViewById(R.id.tvCurrentCodeDescription);
		ratingBar = (android.widget.RatingBar) finder
				.internalFindViewById(R.id.ratingBar);
		termsCard = (android.support.v7.widget.CardView) finder
				.internalFindViewById(R.id.cvTermsConditions);
		whyLoveCard = (android.support.v7.widget.CardView) finder
				.internalFindViewById(R.id.cvWhyWeLove);
		offersCard = (android.support.v7.widget.CardView) finder
				.internalFindViewById(R.id.cvOffers);
		aboutCard = (android.support.v7.widget.CardView) finder
				.internalFindViewById(R.id.cvAbout);
		currentCodeCard = (android.support.v7.widget.CardView) finder
				.internalFindViewById(R.id.cvCurrentCode);
		emptyView = (in.quirk.customerapp.widgets.EmptyView) finder
				.internalFindViewById(R.id.emptyView);
		benefitImage = (android.widget.ImageView) finder
				.internalFindViewById(R.id.ivBenefitImage);
		headerBackground = (android.widget.ImageView) finder
				.internalFindViewById(R.id.ivHeaderBackground);
		// Called after every field is assigned, since the header image, emptyView and all text
		// views are used by the load and by showBenefit.
		loadHeaderAndBenefit();
	}

	private void readArguments() {
		Bundle args = getArguments();
		// With no arguments at all, benefitId keeps its current value, which is 0 on a new
		// instance.
		if (args == null) {
			return;
		}
		// The key check leaves benefitId unchanged when only other arguments were passed.
		if (args.containsKey("benefitId")) {
			benefitId = args.getInt("benefitId");
		}
	}

	public static class Builder extends
			FragmentBuilder<BenefitDetailsFragmentBinding.Builder, BenefitDetailsFragment> {

		public BenefitDetailsFragment build() {
			// Arguments are attached before the fragment is returned, so readArguments finds them
			// in onCreate.
			BenefitDetailsFragmentBinding result = new BenefitDetailsFragmentBinding();
			result.setArguments(args);
			return result;
		}

		public BenefitDetailsFragmentBinding.Builder benefitId(int benefitId) {
			// Returns this builder so further calls can be chained before build.
			args.putInt("benefitId", benefitId);
			return this;
		}

	}

}
