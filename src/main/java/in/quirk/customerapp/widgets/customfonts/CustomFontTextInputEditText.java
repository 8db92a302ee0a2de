/*
 * Text input field whose typeface comes from the customFont XML attribute. Each constructor chains
 * to the three-argument one, which reads that value (0 when absent) and gets the font from
 * TypefaceCache.
 */
package in.quirk.customerapp.widgets.customfonts;

import android.content.Context;
import android.content.res.TypedArray;
import android.support.design.widget.TextInputEditText;
import android.util.AttributeSet;

import in.quirk.customerapp.R;
import in.quirk.customerapp.utils.TypefaceCache;

public class CustomFontTextInputEditText extends TextInputEditText {

    public CustomFontTextInputEditText(Context context) {
        this(context, null);
    }

    public CustomFontTextInputEditText(Context context, AttributeSet attrs) {
        // Uses the app's editTextStyle attribute as the default style.
        this(context, attrs, R.attr.editTextStyle);
    }

    public CustomFontTextInputEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.CustomFontView);
        int font = array.getInt(R.styleable.CustomFontView_customFont, 0);
        // The TypedArray is recycled once the value has been read and must not be used after this.
        array.recycle();

        setTypeface(TypefaceCache.getTypeface(context, font, isInEditMode()));
    }
}
