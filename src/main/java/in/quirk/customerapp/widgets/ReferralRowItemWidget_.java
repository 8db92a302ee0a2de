/*
 * Referral row view that fills itself from the row_item_referrrals layout and binds its inherited
 * name, card type, status and image fields. Each constructor registers this view on its own change
 * notifier; the first onFinishInflate inflates the layout into the view and fires that notifier,
 * whose callback finds each child by id. The fields stay null until onFinishInflate has run.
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

public final class ReferralRowItemWidget_
		extends UserReferralsView
		implements HasViews, OnViewChangedListener {

	public ReferralRowItemWidget_(Context context) {
		super(context);
		init_();
	}

	public ReferralRowItemWidget_(Context context, AttributeSet attrs) {
		super(context, attrs);
		init_();
	}

	public ReferralRowItemWidget_(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		init_();
	}

	private boolean viewsInjected = false;
	private final OnViewChangedNotifier viewNotifier = new OnViewChangedNotifier();

	@Override
	public void onFinishInflate() {
		// The flag stops a second inflation and bind if onFinishInflate runs again.
		if (!viewsInjected) {
			viewsInjected = true;
			inflate(getContext(), R.layout.row_item_referrrals, this);
			viewNotifier.notifyViewChanged((HasViews) this);
		}
		// The superclass runs after binding, so it already sees the fields set.
		super.onFinishInflate();
	}

	private void init_() {
		registerViewNotifier();
	}

	/**
	 * Makes this view's notifier current only while registering this view on it, then puts the
	 * previous notifier back, so the registration stays with this instance.
	 */
	private void registerViewNotifier() {
		final OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(viewNotifier);
		OnViewChangedNotifier.registerOnViewChangedListener((OnViewChangedListener) this);
		OnViewChangedNotifier.replaceNotifier(previousNotifier);
	}

	@Override
	public <T extends View> T internalFindViewById(int id) {
		// Unchecked cast; a view of a different type under an id fails at the cast in
		// onViewChanged.
		return (T) findViewById(id);
	}

	@Override
	public void onViewChanged(HasViews viewFinder) {
		// Any id absent from the layout leaves its field null.
		userName = ((TextView) viewFinder
				.internalFindViewById(R.id.tvReferralName));
		cardType = ((TextView) viewFinder.internalFindViewById(R.id.tvReferralCardValidity));
		status = ((TextView) viewFinder.internalFindViewById(R.id.tvReferralCardStatus));
		image = ((ImageView) viewFinder
				.internalFindViewById(R.id.ivReferral));
	}

}
