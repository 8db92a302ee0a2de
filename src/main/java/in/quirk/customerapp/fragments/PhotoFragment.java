/*
 * Loads the image at imageUrl into imageView with Picasso. progressBar is hidden when the load
 * ends either way, and on failure emptyView switches to an error state. These fields must be
 * assigned before loadImage runs.
 */
package in.quirk.customerapp.fragments;

import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;

import in.quirk.customerapp.fragments.base.BaseFragment;
import in.quirk.customerapp.utils.EmptyViewUtils;
import in.quirk.customerapp.widgets.EmptyView;

public class PhotoFragment extends BaseFragment {

    String imageUrl;

    ImageView imageView;

    ProgressBar progressBar;

    EmptyView emptyView;

    public void loadImage(){
        Picasso.with(getContext()).load(imageUrl).into(imageView, new Callback() {
            @Override
            public void onSuccess() {
                if (progressBar!=null)
                    progressBar.setVisibility(View.GONE);
            }

            @Override
            public void onError() {
                if (progressBar!=null)
                    progressBar.setVisibility(View.GONE);
                // The progress bar is hidden before the error state is shown.
                EmptyViewUtils.showErrorState(emptyView, 64000, null);
            }
        });
    }
}
