/*
 * Partner card view that fills itself from the new_content_partners layout and binds its inherited
 * image, title, neighbourhood, cuisines and rating fields. Each constructor registers this view on
 * its own change notifier; the first onFinishInflate inflates the layout into the view and fires
 * that notifier, whose callback looks up each child by id. The bound fields stay null until
 * onFinishInflate has run.
 */
package in.quirk.customerapp.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import in.quirk.customerapp.R;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class PartnersFrame_
		extends PartnerView
		implements HasViews, OnViewChangedListener {

	public PartnersFrame_(Context context) {
		super(context);
		init_();
	}

	public PartnersFrame_(Context context, AttributeSet attrs) {
		super(context, attrs);
		init_();
	}

	public PartnersFrame_(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		init_();
	}

	private boolean viewsInjected = false;
	private final OnViewChangedNotifier viewNotifier = new OnViewChangedNotifier();

	@Override
	public void onFinishInflate() {
		// The flag keeps the layout from being inflated and bound twice if onFinishInflate is
		// called again.
		if (!viewsInjected) {
			viewsInjected = true;
			inflate(getContext(), R.layout.new_content_partners, this);
			viewNotifier.notifyViewChanged((HasViews) this);
		}
		// The superclass runs after binding, so its own onFinishInflate already sees the fields
		// set.
		super.onFinishInflate();
	}

	private void init_() {
		registerViewNotifier();
	}

	/**
	 * Makes this view's notifier the current one only long enough to register this view on it,
	 * then restores the previous one, so the registration belongs to this instance's notifier
	 * alone.
	 */
	private void registerViewNotifier() {
		final OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(viewNotifier);
		OnViewChangedNotifier.registerOnViewChangedListener((OnViewChangedListener) this);
		OnViewChangedNotifier.replaceNotifier(previousNotifier);
	}

	@Override
	public <T extends View> T internalFindViewById(int id) {
		// The cast is unchecked; a view of another type under the id fails at the cast in
		// onViewChanged.
		return (T) findViewById(id);
	}

	@Override
	public void onViewChanged(HasViews viewFinder) {
		// An id missing from the layout leaves its field null.
		image = ((ImageView) viewFinder
				.internalFindViewById(R.id.ivPartnersImage));
		title = ((TextView) viewFinder
				.internalFindViewById(R.id.tvPartnersName));
		outletNeighbourhood = ((TextView) viewFinder.internalFindViewById(R.id.tvPartnersLocations));
		cuisines = ((TextView) viewFinder
				.internalFindViewById(R.id.tvPartnersCuisines));
		rating = ((TextView) viewFinder.internalFindViewById(R.id.tvRating));
	}

}
