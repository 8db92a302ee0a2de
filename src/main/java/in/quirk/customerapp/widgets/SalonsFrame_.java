/*
 * Salon card view that reuses the partners layout, new_content_partners, and binds its inherited
 * image, title, neighbourhood, services and rating fields. Each constructor registers this view on
 * its own change notifier; the first onFinishInflate inflates the layout into the view and fires
 * that notifier, whose callback finds each child by id. The fields stay null until onFinishInflate
 * has run.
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

public final class SalonsFrame_
		extends PartnerServicesView
		implements HasViews, OnViewChangedListener {

	public SalonsFrame_(Context context) {
		super(context);
		init_();
	}

	public SalonsFrame_(Context context, AttributeSet attrs) {
		super(context, attrs);
		init_();
	}

	public SalonsFrame_(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		init_();
	}

	private boolean viewsInjected = false;
	private final OnViewChangedNotifier viewNotifier = new OnViewChangedNotifier();

	@Override
	public void onFinishInflate() {
		// The flag stops the layout from being inflated and bound a second time.
		if (!viewsInjected) {
			viewsInjected = true;
			inflate(getContext(), R.layout.new_content_partners, this);
			viewNotifier.notifyViewChanged((HasViews) this);
		}
		// The superclass runs after binding, so its onFinishInflate already sees the fields.
		super.onFinishInflate();
	}

	private void init_() {
		registerViewNotifier();
	}

	/**
	 * Makes this view's notifier current only while registering this view on it, then restores the
	 * previous one, so the registration stays with this instance.
	 */
	private void registerViewNotifier() {
		final OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(viewNotifier);
		OnViewChangedNotifier.registerOnViewChangedListener((OnViewChangedListener) this);
		OnViewChangedNotifier.replaceNotifier(previousNotifier);
	}

	@Override
	public <T extends View> T internalFindViewById(int id) {
		// Unchecked cast; a mismatched view type fails at the cast in onViewChanged.
		return (T) findViewById(id);
	}

	@Override
	public void onViewChanged(HasViews viewFinder) {
		image = ((ImageView) viewFinder
				.internalFindViewById(R.id.ivPartnersImage));
		title = ((TextView) viewFinder
				.internalFindViewById(R.id.tvPartnersName));
		neighbourhood = ((TextView) viewFinder.internalFindViewById(R.id.tvPartnersLocations));
		// The layout's cuisines text view holds the services text for salons.
		services = ((TextView) viewFinder
				.internalFindViewById(R.id.tvPartnersCuisines));
		rating = ((TextView) viewFinder.internalFindViewById(R.id.tvRating));
	}

}
