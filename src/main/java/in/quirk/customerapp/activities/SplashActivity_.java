package in.quirk.customerapp.activities;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import in.quirk.customerapp.annotations.LayoutRef;

@LayoutRef(layoutName="splash_activity")
public final class SplashActivity_ extends SplashActivity implements org.androidannotations.api.view.HasViews {
    private final org.androidannotations.api.view.OnViewChangedNotifier injector = new org.androidannotations.api.view.OnViewChangedNotifier();
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        // replaceNotifier receives this injector before super.onCreate and gets back the returned
        // previous value afterwards. Keep super.onCreate between the two calls.
        org.androidannotations.api.view.OnViewChangedNotifier previous = org.androidannotations.api.view.OnViewChangedNotifier.replaceNotifier(injector);
        initState(savedInstanceState);
        super.onCreate(savedInstanceState);
        org.androidannotations.api.view.OnViewChangedNotifier.replaceNotifier(previous);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        return findViewById(id);
    }

    private void initState(Bundle savedInstanceState) {
    }

    @Override
    public void setContentView(int layoutResID) {
        // All three overloads call injector.notifyViewChanged(this) only after the content view is
        // set, because internalFindViewById() looks ids up in that view.
        super.setContentView(layoutResID);
        injector.notifyViewChanged(this);
    }

    @Override
    public void setContentView(View view, ViewGroup.LayoutParams params) {
        super.setContentView(view, params);
        injector.notifyViewChanged(this);
    }

    @Override
    public void setContentView(View view) {
        super.setContentView(view);
        injector.notifyViewChanged(this);
    }

}
