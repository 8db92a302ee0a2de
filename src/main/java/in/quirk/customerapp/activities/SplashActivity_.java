package in.quirk.customerapp.activities;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import in.quirk.customerapp.annotations.LayoutRef;

@LayoutRef(layoutName="splash_activity")
public final class SplashActivity_ extends SplashActivity implements org.a.a.b.a_2 {
    private final org.a.a.b.c injector = new org.a.a.b.c();
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        // c.a receives this injector before super.onCreate and gets back the returned previous
        // value afterwards. Keep super.onCreate between the two calls.
        org.a.a.b.c previous = org.a.a.b.c.a(injector);
        initState(savedInstanceState);
        super.onCreate(savedInstanceState);
        org.a.a.b.c.a(previous);
    }

    @Override
    public <T extends View> T b(int id) {
        return (T) findViewById(id);
    }

    private void initState(Bundle savedInstanceState) {
    }

    @Override
    public void setContentView(int layoutResID) {
        // All three overloads call injector.a(this) only after the content view is set, because
        // b() looks ids up in that view.
        super.setContentView(layoutResID);
        injector.a(this);
    }

    @Override
    public void setContentView(View view, ViewGroup.LayoutParams params) {
        super.setContentView(view, params);
        injector.a(this);
    }

    @Override
    public void setContentView(View view) {
        super.setContentView(view);
        injector.a(this);
    }

}
