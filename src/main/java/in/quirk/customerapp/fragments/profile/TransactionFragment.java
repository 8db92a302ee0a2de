/*
 * Creates the transaction list fragment and connects its views and argument to
 * TransactionListFragment's fields. In onCreate, the "transactions" argument is read and this
 * fragment registers with its own OnViewChangedNotifier before the parent's onCreate builds the
 * adapter from that transaction. After onViewCreated, the notifier calls onViewChanged, which
 * finds the recycler, empty and progress views and calls setupRecyclerView. onDestroyView clears
 * these references, and the nested builder creates an instance carrying its argument bundle.
 */
package in.quirk.customerapp.fragments.profile;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import in.quirk.customerapp.R;
import in.quirk.customerapp.annotations.LayoutRef;
import in.quirk.customerapp.models.Transaction;
import in.quirk.customerapp.widgets.EmptyView;
import in.quirk.customerapp.widgets.ScrollFeedbackRecyclerView;

import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

// Binds the views and the "transactions" argument of TransactionListFragment
@LayoutRef(layoutName = "profile_transaction")
public final class TransactionFragment extends TransactionListFragment implements HasViews, OnViewChangedListener {
    private View rootView;
    private final OnViewChangedNotifier viewBinder = new OnViewChangedNotifier();

    public TransactionFragment() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Swaps in viewBinder so the registration in injectArguments targets it, then restores the
        // previous notifier afterwards.
        OnViewChangedNotifier oldBinder = OnViewChangedNotifier.replaceNotifier(this.viewBinder);
        // Must precede super.onCreate, which reads transaction.getItems() right away.
        this.injectArguments(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(oldBinder);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        return this.rootView == null?null:this.rootView.findViewById(id);
    }

    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle savedInstanceState) {
        // A non-null view from the parent is kept; fragment_recycler is inflated only otherwise.
        this.rootView = super.onCreateView(layoutInflater, viewGroup, savedInstanceState);
        if(this.rootView == null) {
            this.rootView = layoutInflater.inflate(R.layout.fragment_recycler, viewGroup, false);
        }

        return this.rootView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Released so the destroyed views are not held; onViewChanged fills them again for the
        // next view.
        this.rootView = null;
        this.recyclerView = null;
        this.emptyView = null;
        this.progressBar = null;
    }

    private void injectArguments(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        this.readTransactionArgument();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Runs onViewChanged only once the root view exists, so the lookups find the views.
        this.viewBinder.notifyViewChanged(this);
    }

    public static TransactionFragment.TransactionFragmentBuilder newBuilder() {
        return new TransactionFragment.TransactionFragmentBuilder();
    }

    @Override
    public void onViewChanged(HasViews boundView) {
        this.recyclerView = (ScrollFeedbackRecyclerView)boundView.internalFindViewById(R.id.recyclerView);
        this.emptyView = (EmptyView)boundView.internalFindViewById(R.id.emptyView);
        this.progressBar = (ProgressBar)boundView.internalFindViewById(R.id.progressBar);
        // Called after the three lookups because it uses recyclerView and emptyView.
        this.setupRecyclerView();
    }

    private void readTransactionArgument() {
        Bundle args = this.getArguments();
        // A transaction argument is required, because the parent's onCreate reads its items as
        // soon as this method returns.
        if(args != null && args.containsKey("transactions")) {
            this.transaction = (Transaction)args.getParcelable("transactions");
        }

    }

    public static class TransactionFragmentBuilder extends FragmentBuilder<TransactionFragment.TransactionFragmentBuilder, TransactionListFragment> {
        public TransactionFragmentBuilder() {
        }

        @Override
        public TransactionListFragment build() {
            TransactionFragment fragment = new TransactionFragment();
            fragment.setArguments(this.args);
            return fragment;
        }

        public TransactionFragment.TransactionFragmentBuilder withTransaction(Transaction transaction) {
            // Uses the same key that readTransactionArgument reads.
            this.args.putParcelable("transactions", transaction);
            return this;
        }
    }
}
