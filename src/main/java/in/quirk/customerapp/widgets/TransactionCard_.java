/*
 * Transaction card view that fills itself from the content_transaction layout and binds its
 * inherited merchant title, date, neighbourhood, savings and amount text fields. Each constructor
 * registers this view on its own change notifier; the first onFinishInflate inflates the layout
 * into the view and fires that notifier, whose callback finds each child by id. The fields stay
 * null until onFinishInflate has run.
 */
package in.quirk.customerapp.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import in.quirk.customerapp.R;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class TransactionCard_
		extends TransactionRestaurantView
		implements HasViews, OnViewChangedListener {

	public TransactionCard_(Context context) {
		super(context);
		init_();
	}

	public TransactionCard_(Context context, AttributeSet attrs) {
		super(context, attrs);
		init_();
	}

	public TransactionCard_(Context context, AttributeSet attrs, int defStyleAttr) {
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
			inflate(getContext(), R.layout.content_transaction, this);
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
		// Any id absent from the layout leaves its field null.
		merchantTitle = ((TextView) viewFinder
				.internalFindViewById(R.id.tvRestaurantName));
		date = ((TextView) viewFinder
				.internalFindViewById(R.id.tvDate));
		neighbourhood = ((TextView) viewFinder
				.internalFindViewById(R.id.tvAddress));
		savings = ((TextView) viewFinder
				.internalFindViewById(R.id.tvSavingsAmount));
		amount = ((TextView) viewFinder
				.internalFindViewById(R.id.tvBillingAmount));
	}

}
