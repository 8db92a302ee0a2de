/*
 * Autocomplete text field that keeps its own threshold field instead of the superclass value,
 * which clamps to at least 1. This lets the threshold be 0.
 */
package in.quirk.customerapp.utils;

import android.content.Context;
import android.support.v7.widget.AppCompatAutoCompleteTextView;
import android.util.AttributeSet;

public class CustomAutoCompleteTextView extends AppCompatAutoCompleteTextView {

    private int threshold;

    public CustomAutoCompleteTextView (Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.editTextStyle);
    }

    public CustomAutoCompleteTextView (Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public void setThreshold(int threshold) {
        // Negative values clamp to 0. With 0, enoughToFilter is true even for empty text, so
        // suggestions can show before typing.
        this.threshold = threshold < 0 ? 0 : threshold;
    }


    @Override
    public boolean enoughToFilter() {
        return getText().length() >= threshold;
    }

    @Override
    public int getThreshold() {
        return threshold;
    }

}
