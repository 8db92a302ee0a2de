/*
 * Text view whose typeface comes from the customFont XML attribute. Each constructor chains to the
 * three-argument one, which reads that value (0 when absent) and gets the font from TypefaceCache.
 */
package in.quirk.customerapp.widgets.customfonts;

import android.content.Context;
import android.content.res.TypedArray;
import android.support.v7.widget.AppCompatTextView;
import android.util.AttributeSet;

import in.quirk.customerapp.R;
import in.quirk.customerapp.utils.TypefaceCache;

public class CustomFontTextView extends AppCompatTextView {
    public CustomFontTextView(Context context) {
        this(context, null);
    }

    public CustomFontTextView(Context context, AttributeSet attrs) {
        // Passes 0, so no default style attribute is looked up in the theme.
        this(context, attrs, 0);
    }

    public CustomFontTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.CustomFontView);
        int font = array.getInt(R.styleable.CustomFontView_customFont, 0);
        array.recycle();

        setTypeface(TypefaceCache.getTypeface(context, font, isInEditMode()));
    }
}
