/*
 * Row for one outlet that writes its neighbourhood name and first address line into two text views
 * through ViewUtils.setTextOrHide.
 */
package in.quirk.customerapp.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.TextView;

import in.quirk.customerapp.models.Outlets;
import in.quirk.customerapp.utils.ViewUtils;
import in.quirk.customerapp.widgets.base.Bindable;

public class OutletView  extends LinearLayout
        implements Bindable<Outlets> {

    TextView neighbourhoodName;
    TextView addressLine;

    public OutletView(Context context) {
        super(context);
    }

    public OutletView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public OutletView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void setData(Outlets outlets) {
        // With null outlets nothing is rewritten, so a recycled row keeps the earlier outlet's two
        // lines.
        if (outlets != null) {
            ViewUtils.setTextOrHide(neighbourhoodName, outlets.neighbourhood_name);
            ViewUtils.setTextOrHide(addressLine, outlets.address_line_1);
        }
    }
}
