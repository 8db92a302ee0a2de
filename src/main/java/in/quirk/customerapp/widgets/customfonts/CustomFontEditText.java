package in.quirk.customerapp.widgets.customfonts;

import android.content.Context;
import android.content.res.TypedArray;
import android.support.v7.widget.AppCompatEditText;
import android.util.AttributeSet;

import in.quirk.customerapp.R;
import in.quirk.customerapp.utils.TypefaceCache;

public class CustomFontEditText extends AppCompatEditText {

    /**
     * The one- and two-argument constructors chain to the three-argument one, which applies the
     * custom font.
     */
    public CustomFontEditText(Context context) {
        this(context, null);
    }

    public CustomFontEditText(Context context, AttributeSet attrs) {
        // Defaults to the app's editTextStyle attribute, as AppCompatEditText does.
        this(context, attrs, R.attr.editTextStyle);
    }

    public CustomFontEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.CustomFontView);
        // Reads the font index from attribute 0, defaulting to 0 when it is absent.
        int font = array.getInt(R.styleable.CustomFontView_customFont, 0);
        array.recycle();

        // Sets the font from the cache, passing edit-mode state.
        setTypeface(TypefaceCache.getTypeface(context, font, isInEditMode()));
    }
}
