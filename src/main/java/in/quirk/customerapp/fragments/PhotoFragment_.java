package in.quirk.customerapp.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;

import in.quirk.customerapp.R;
import in.quirk.customerapp.widgets.EmptyView;
import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

/**
 * Finds PhotoFragment's views in the inflated layout and fills imageUrl from the arguments. The
 * views are bound in onViewCreated, so they are null until then.
 */
public final class PhotoFragment_
    extends PhotoFragment
    implements HasViews, OnViewChangedListener
{

    private final OnViewChangedNotifier viewNotifier = new OnViewChangedNotifier();
    private   View rootView;

    public static PhotoFragmentBuilder builder() {
        return new PhotoFragmentBuilder();
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // Before onCreateView and after onDestroyView there is no root view, so every lookup
        // returns null instead of throwing.
        return rootView == null ? null : (T) rootView.findViewById(id);
    }

    @Override
    public void onViewChanged(HasViews finder) {
        imageView = (ImageView) finder.internalFindViewById(R.id.ivImage);
        progressBar = (ProgressBar) finder.internalFindViewById(R.id.progressBar);
        emptyView = (EmptyView) finder.internalFindViewById(R.id.emptyView);
        // Runs only after all three views are assigned, so loadImage sees the current views. A
        // view is null if the layout lacks its id.
        loadImage();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // this fragment's notifier is active while it initialises, then the previous one is restored
        OnViewChangedNotifier previousInjector = OnViewChangedNotifier.replaceNotifier(viewNotifier);
        // Must run while viewNotifier is the installed notifier, so that this fragment is registered
        // with its own notifier.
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
        // A layout supplied by the superclass takes precedence. fragment_photo is only the
        // fallback.
        rootView = super.onCreateView(inflater, container, savedInstanceState);
        if (rootView == null) {
            rootView = inflater.inflate(
                    R.layout.fragment_photo,
                    container,
                    false);
        }
        return rootView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Cleared so that lookups return null and the destroyed view tree is not held.
        rootView = null;
        imageView = null;
        progressBar = null;
        emptyView = null;
    }

    private void initBinding(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        // imageUrl is read in onCreate, well before onViewChanged calls loadImage.
        loadPhotoUrl();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        viewNotifier.notifyViewChanged(this);
    }

    private void loadPhotoUrl() {
        final Bundle args = getArguments();
        // With no arguments, or no "photoUrl" key, imageUrl keeps whatever value it already had.
        if ((args != null) && args.containsKey("photoUrl")) {
            imageUrl = args.getString("photoUrl");
        }
    }

    public static class PhotoFragmentBuilder
        extends FragmentBuilder<PhotoFragmentBuilder, PhotoFragment>
    {


        public PhotoFragment build() {
            final PhotoFragment_ fragment = new PhotoFragment_();
            // args holds "photoUrl" only if setPhotoUrl was called. build does not require it.
            fragment.setArguments(args);
            return fragment;
        }

        public PhotoFragmentBuilder setPhotoUrl(String photoUrl) {
            args.putString("photoUrl", photoUrl);
            return this;
        }

    }

}
