/*
 * Radio button whose typeface comes from the customFont XML attribute. Each constructor chains to
 * the three-argument one, which reads that value (0 when absent) and gets the font from
 * TypefaceCache.
 */
package in.quirk.customerapp.widgets.customfonts;

import android.content.Context;
import android.content.res.TypedArray;
import android.support.v7.widget.AppCompatRadioButton;
import android.util.AttributeSet;

import in.quirk.customerapp.R;
import in.quirk.customerapp.utils.TypefaceCache;

public class CustomFontRadioButton extends AppCompatRadioButton {
    public CustomFontRadioButton(Context context) {
        this(context, null);
    }

    public CustomFontRadioButton(Context context, AttributeSet attrs) {
        // Uses the platform radio button style as the default, so the button keeps its normal
        // look.
        this(context, attrs, android.R.attr.radioButtonStyle);
    }

    public CustomFontRadioButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.CustomFontView);
        int font = array.getInt(R.styleable.CustomFontView_customFont, 0);
        array.recycle();

        setTypeface(TypefaceCache.getTypeface(context, font, isInEditMode()));
    }
}
