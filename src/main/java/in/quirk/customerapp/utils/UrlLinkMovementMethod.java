package in.quirk.customerapp.utils;

import android.text.Layout;
import android.text.Spannable;
import android.text.method.LinkMovementMethod;
import android.text.style.URLSpan;
import android.view.MotionEvent;
import android.widget.TextView;

/**
 * Reports taps on URL spans of a TextView to onUrlClicked instead of opening them.
 */
public abstract class UrlLinkMovementMethod extends LinkMovementMethod {

    public abstract void onUrlClicked(String url);

    /**
     * When the finger lifts, the tap position is converted to text coordinates by removing padding
     * and adding scroll, then mapped to a line and a character offset. The first URLSpan at that
     * offset, if any, is reported. The event is consumed either way, so the superclass never opens
     * the link. All other actions go to LinkMovementMethod.
     */
    @Override
    public boolean onTouchEvent(TextView widget, Spannable buffer, MotionEvent event) {
        boolean retVal = true;
        if (event.getAction() == MotionEvent.ACTION_UP) {
            int x = (int) event.getX();
            int y = (int) event.getY();

            x -= widget.getTotalPaddingLeft();
            y -= widget.getTotalPaddingTop();
            x += widget.getScrollX();
            y += widget.getScrollY();

            Layout layout = widget.getLayout();
            int line = layout.getLineForVertical(y);
            int off = layout.getOffsetForHorizontal(line, x);

            URLSpan[] link = buffer.getSpans(off, off, URLSpan.class);

            if (link.length != 0) {
                onUrlClicked(link[0].getURL());
            }
        } else {
            retVal = super.onTouchEvent(widget, buffer, event);
        }
        return retVal;
    }
}
