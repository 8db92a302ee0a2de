/*
 * A gallery pager fragment whose view pager and arguments are wired by hand through the
 * AndroidAnnotations notifier. onCreate registers the fragment as a view listener and reads the
 * photo list and start position from the arguments. After the view is made, onViewCreated fires
 * the notifier, whose callback binds viewPager and calls setupPager. onDestroyView clears the view
 * references. The nested builder writes the same argument keys that readArguments reads.
 */
package in.quirk.customerapp.fragments.profile;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import in.quirk.customerapp.R;

import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

import java.util.ArrayList;

public final class GalleryFragment extends PhotoPagerFragment implements HasViews, OnViewChangedListener {

    /**
     * Set in onCreateView and cleared in onDestroyView; view lookups go through it.
     */
    private View rootView;
    private final OnViewChangedNotifier viewNotifier = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Swap in this fragment's notifier while the listeners get registered
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(viewNotifier);
        // viewNotifier is the current notifier only between the two replaceNotifier calls, so
        // registration lands on it. Arguments are read before the view exists.
        injectDependencies(savedInstanceState);
        super.onCreate(savedInstanceState);
        // Restores the previous notifier so that later registrations do not go to this fragment's
        // notifier.
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public <T extends View> T internalFindViewById(int resId) {
        // Null outside the span between onCreateView and onDestroyView.
        return rootView == null ? null : rootView.findViewById(resId);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = super.onCreateView(inflater, container, savedInstanceState);
        if (rootView == null) {
            // fragment_gallery is used when the superclass returns no view.
            rootView = inflater.inflate(R.layout.fragment_gallery, container, false);
        }
        return rootView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        rootView = null;
        // From PhotoPagerFragment
        this.viewPager = null;
    }

    private void injectDependencies(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        readArguments();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Triggers onViewChanged on this fragment, which needs the view returned by onCreateView.
        viewNotifier.notifyViewChanged(this);
    }

    public static GalleryFragmentBuilder newBuilder() {
        return new GalleryFragmentBuilder();
    }

    @Override
    public void onViewChanged(HasViews finder) {
        this.viewPager = (ViewPager) finder.internalFindViewById(R.id.viewPager);
        // photos and position must already be read from the arguments here, since setupPager reads
        // both.
        setupPager();
    }

    private void readArguments() {
        Bundle args = getArguments();
        if (args == null) {
            return;
        }
        if (args.containsKey("photos")) {
            this.photos = args.getStringArrayList("photos");
        }
        // Without the key, position keeps its default of 0, the first page.
        if (args.containsKey("position")) {
            this.position = args.getInt("position");
        }
    }

    /**
     * build creates this subclass but returns it as the pager type.
     */
    public static class GalleryFragmentBuilder extends FragmentBuilder<GalleryFragmentBuilder, PhotoPagerFragment> {
        @Override
        public PhotoPagerFragment build() {
            PhotoPagerFragment result = new GalleryFragment();
            result.setArguments(args);
            return result;
        }

        public GalleryFragmentBuilder withPhotos(ArrayList<String> val) {
            args.putStringArrayList("photos", val);
            return this;
        }

        /**
         * The value is an index into the photos list.
         */
        public GalleryFragmentBuilder withPosition(int val) {
            args.putInt("position", val);
            return this;
        }
    }
}
