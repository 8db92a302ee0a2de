/*
 * Checkbox whose typeface comes from the customFont XML attribute. Each constructor chains to the
 * three-argument one, which reads that value (0 when absent) and gets the font from TypefaceCache.
 */
package in.quirk.customerapp.widgets.customfonts;

import android.content.Context;
import android.content.res.TypedArray;
import android.support.v7.widget.AppCompatCheckBox;
import android.util.AttributeSet;

import in.quirk.customerapp.R;
import in.quirk.customerapp.utils.TypefaceCache;

public class CustomFontCheckbox extends AppCompatCheckBox {
    public CustomFontCheckbox(Context context) {
        this(context, null);
    }

    public CustomFontCheckbox(Context context, AttributeSet attrs) {
        // Uses the platform checkbox style as the default, so the box keeps its normal look.
        this(context, attrs, android.R.attr.checkboxStyle);
    }

    public CustomFontCheckbox(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.CustomFontView);
        int font = array.getInt(R.styleable.CustomFontView_customFont, 0);
        array.recycle();

        setTypeface(TypefaceCache.getTypeface(context, font, isInEditMode()));
    }
}
