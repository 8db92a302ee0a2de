/*
 * Horizontal scrolling strip of tabs kept in step with a ViewPager. setViewPager installs an
 * internal page listener, and populateTabs builds one TextView per page title, or one ImageButton
 * per icon when the adapter implements IconProvider. As the pager scrolls, the listener stores the
 * current page and fraction, scrolls the strip so the active tab stays in view, and invalidates so
 * onDraw recolors tabs and draws an underline, a sliding indicator and dividers. Page events are
 * then forwarded to the external page listener and the reselect callback, each only when set. Only
 * the current position survives save and restore.
 */
package in.quirk.customerapp.widgets;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Parcel;
import android.os.Parcelable;
import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import in.quirk.customerapp.R;

import java.util.Locale;

public class PagerSlidingTabStrip extends HorizontalScrollView {

    /**
     * Installed on the pager by setViewPager; pageChangeListener below only receives the events
     * this one forwards.
     */
    private final PageChangeListener pageListener = new PageChangeListener();
    public OnPageChangeListener pageChangeListener;
    private LinearLayout.LayoutParams tabLayoutParams;
    private LinearLayout tabsContainer;
    private ViewPager viewPager;
    /**
     * Page count captured by the last populateTabs; the loops and the draw and scroll guards use
     * it rather than the live adapter count.
     */
    private int tabCount;

    /**
     * currentPosition is the page the indicator starts from, positionOffset the 0 to 1 fraction
     * toward the next page, and selectedPosition the tab drawn as selected, which moves to the
     * next tab once the fraction passes one half.
     */
    private int currentPosition = 0;
    private int selectedPosition = 0;
    private float positionOffset = 0;

    private Paint indicatorPaint;
    private Paint dividerPaint;

    public int indicatorColor = 0xFFFFFFFF;
    private int underlineColor = 0xFF444444;
    private int dividerColor = 0xFFFFFFFF;
    public int textColor = 0xFF000000;
    public int selectedTextColor = 0xFFFFFFFF;

    private boolean expandTabs = true;
    private boolean allCaps = true;

    /**
     * These sizes, except tabBottomMargin, bottomPadding and textSize, are dp values that the
     * constructor converts to pixels before XML attributes may replace them.
     */
    private int scrollOffset = 52;
    private int indicatorHeight = 8;
    private int underlineHeight = 2;
    private int tabBottomMargin = 9;
    private int tabPaddingHorizontal = 4;
    private int dividerWidth = 1;
    private int dividerPaddingVertical = 4;
    private int bottomPadding = 0;
    private int textSize = 0;

    private Typeface defaultTypeface = null;
    private int typefaceStyle = Typeface.BOLD;
    private Typeface unselectedTypeface = null;
    private Typeface selectedTypeface = null;

    /**
     * Last x passed to scrollTo, so scrollToTab skips the call when the target has not changed.
     */
    private int lastScrollX = 0;

    private Locale locale;
    private TabReselectListener tabReselectListener;

    public PagerSlidingTabStrip(Context context) {
        this(context, null);
    }

    public PagerSlidingTabStrip(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PagerSlidingTabStrip(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // Fill viewport lets the tab container stretch across the whole strip when the tabs are
        // narrower; setWillNotDraw(false) makes sure onDraw runs for the indicator.
        setFillViewport(true);
        setWillNotDraw(false);

        tabsContainer = new LinearLayout(context);
        tabsContainer.setOrientation(LinearLayout.HORIZONTAL);
        tabsContainer.setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        addView(tabsContainer);

        textSize = getResources().getDimensionPixelSize(R.dimen.pager_sliding_tab_strip_default_text_size);

        DisplayMetrics dm = getResources().getDisplayMetrics();
        // Example: at a density of 3.0 the 52 dp scroll offset becomes 156 px.
        scrollOffset = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, scrollOffset, dm);
        indicatorHeight = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, indicatorHeight, dm);
        underlineHeight = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, underlineHeight, dm);
        dividerPaddingVertical = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dividerPaddingVertical, dm);
        tabPaddingHorizontal = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, tabPaddingHorizontal, dm);
        dividerWidth = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dividerWidth, dm);

        // Each attribute read below falls back to the pixel value computed above when it is
        // missing from XML.
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.PagerSlidingTabStrip);

        textSize = (int) a.getDimension(R.styleable.PagerSlidingTabStrip_pstsTabTextSize, textSize);

        selectedTextColor = a.getColor(R.styleable.PagerSlidingTabStrip_pstsSelectedTextColor, selectedTextColor);
        textColor = a.getColor(R.styleable.PagerSlidingTabStrip_pstsUnselectedTextColor, textColor);
        indicatorColor = a.getColor(R.styleable.PagerSlidingTabStrip_pstsIndicatorColor, indicatorColor);
        indicatorHeight = a.getDimensionPixelSize(R.styleable.PagerSlidingTabStrip_pstsIndicatorHeight, indicatorHeight);
        underlineColor = a.getColor(R.styleable.PagerSlidingTabStrip_pstsUnderlineColor, underlineColor);
        underlineHeight = a.getDimensionPixelSize(R.styleable.PagerSlidingTabStrip_pstsUnderlineHeight, underlineHeight);
        dividerColor = a.getColor(R.styleable.PagerSlidingTabStrip_pstsDividerColor, dividerColor);
        dividerPaddingVertical = a.getDimensionPixelSize(R.styleable.PagerSlidingTabStrip_pstsDividerPadding, dividerPaddingVertical);
        tabPaddingHorizontal = a.getDimensionPixelSize(R.styleable.PagerSlidingTabStrip_pstsTabPaddingLeftRight, tabPaddingHorizontal);
        bottomPadding = (int) a.getDimension(R.styleable.PagerSlidingTabStrip_pstsBottomPadding, bottomPadding);
        expandTabs = a.getBoolean(R.styleable.PagerSlidingTabStrip_pstsShouldExpand, expandTabs);
        scrollOffset = a.getDimensionPixelSize(R.styleable.PagerSlidingTabStrip_pstsScrollOffset, scrollOffset);
        allCaps = a.getBoolean(R.styleable.PagerSlidingTabStrip_pstsTextAllCaps, allCaps);
        // createFromAsset fails when the attribute is absent or the asset cannot be loaded; the
        // exception is only printed and the typeface stays null, so onDraw keeps the typeface set
        // by updateTabStyles.
        try {
            selectedTypeface = Typeface.createFromAsset(context.getAssets(), a.getString(R.styleable.PagerSlidingTabStrip_pstsSelectedTypeface));
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        try {
            unselectedTypeface = Typeface.createFromAsset(context.getAssets(), a.getString(R.styleable.PagerSlidingTabStrip_pstsUnselectedTypeface));
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        // Recycled only after the last attribute read; the array cannot be used afterwards.
        a.recycle();

        indicatorPaint = new Paint();
        indicatorPaint.setAntiAlias(true);
        indicatorPaint.setStyle(Paint.Style.FILL);

        dividerPaint = new Paint();
        dividerPaint.setAntiAlias(true);
        dividerPaint.setColor(dividerColor);
        dividerPaint.setStrokeWidth(dividerWidth);

        // With expandTabs every tab gets weight 1, so spare width is shared equally; all tabs are
        // given this one LayoutParams object.
        if (expandTabs) {
            tabLayoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT, 1.0f);
        } else {
            tabLayoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
        }

        if (locale == null) {
            // The locale is used to upper-case titles on platforms without setAllCaps.
            locale = getResources().getConfiguration().locale;
        }
    }

    /**
     * Requires the pager to have an adapter, else throws IllegalStateException.
     * setOnPageChangeListener replaces any listener already on the pager, which is why outside
     * listeners are attached to this strip instead.
     */
    public void setViewPager(ViewPager pager) {
        viewPager = pager;

        if (pager.getAdapter() == null) {
            throw new IllegalStateException("ViewPager does not have adapter instance.");
        }

        pager.setOnPageChangeListener(pageListener);

        populateTabs();
    }

    /**
     * Receives every pager event after the strip has handled it; it can be set before or after
     * setViewPager.
     */
    public void setOnPageChangeListener(OnPageChangeListener listener) {
        pageChangeListener = listener;
    }

    /**
     * Clears and rebuilds every tab, so it can be called again after the adapter's pages change.
     * Does nothing until a pager with an adapter is set.
     */
    public void populateTabs() {
        if (viewPager == null || viewPager.getAdapter() == null)
            return;

        tabsContainer.removeAllViews();

        tabCount = viewPager.getAdapter().getCount();
        for (int i = 0; i < tabCount; i++) {
            if (viewPager.getAdapter() instanceof IconProvider) {
                addIconTab(i, ((IconProvider) viewPager.getAdapter()).getPageIconResId(i));
            } else {
                // getPageTitle must be non-null for every page here, since toString is called on
                // it.
                addTextTab(i, viewPager.getAdapter().getPageTitle(i).toString());
            }
        }

        // Styling runs after all tabs exist because it walks tabCount children by index.
        updateTabStyles();

        // Tab positions are only known after layout, so the initial scroll waits for the next
        // global layout, and the listener removes itself so it runs once.
        getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @SuppressWarnings("deprecation")
            @SuppressLint("NewApi")
            @Override
            public void onGlobalLayout() {
                // Before Jelly Bean only the older removal method name exists.
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
                    getViewTreeObserver().removeGlobalOnLayoutListener(this);
                } else {
                    getViewTreeObserver().removeOnGlobalLayoutListener(this);
                }
                currentPosition = viewPager.getCurrentItem();
                scrollToTab(currentPosition, 0);
            }
        });
    }

    /**
     * Tapping the tab of the page already showing first reports a reselection, then still calls
     * setCurrentItem.
     */
    private void addTextTab(final int position, String title) {
        TextView tab = new TextView(getContext());
        tab.setText(title);
        tab.setFocusable(true);
        tab.setGravity(Gravity.CENTER);
        tab.setSingleLine();
        // This sets the size in sp; updateTabStyles later sets textSize again in pixels.
        tab.setTextSize(textSize);

        tab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (viewPager.getCurrentItem() == position) {
                    if (tabReselectListener != null) {
                        tabReselectListener.onTabReselected(position);
                    }
                }
                viewPager.setCurrentItem(position);
            }
        });

        tab.setPadding(tabPaddingHorizontal, 0, tabPaddingHorizontal, 0);
        tab.setLayoutParams(tabLayoutParams);
        tabsContainer.addView(tab, position);
    }

    /**
     * Icon tabs only switch pages; unlike text tabs they never report a reselection.
     */
    private void addIconTab(final int position, int resId) {
        ImageButton tab = new ImageButton(getContext());
        tab.setFocusable(true);
        tab.setImageResource(resId);
        tab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                viewPager.setCurrentItem(position);
            }
        });
        tab.setPadding(tabPaddingHorizontal, 0, tabPaddingHorizontal, 0);
        tab.setLayoutParams(tabLayoutParams);
        tabsContainer.addView(tab, position);
    }

    private void updateTabStyles() {
        for (int i = 0; i < tabCount; i++) {
            View tabView = tabsContainer.getChildAt(i);

            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) tabView.getLayoutParams();
            // The tabs share tabLayoutParams, so each pass sets the margin on the same object.
            params.setMargins(0, 0, 0, tabBottomMargin);

            if (tabView instanceof TextView) {
                TextView tab = (TextView) tabView;
                tab.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
                tab.setTypeface(defaultTypeface, typefaceStyle);
                tab.setTextColor(textColor);
                if (allCaps) {
                    // setAllCaps exists from Ice Cream Sandwich on; earlier versions upper-case
                    // the title text itself using the stored locale.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
                        tab.setAllCaps(true);
                    } else {
                        tab.setText(tab.getText().toString().toUpperCase(locale));
                    }
                }
            }
        }
    }

    /**
     * positionOffset here is in pixels, not the pager's fraction. Example: tab left 300, offset 40
     * px and a scrollOffset of 156 px give scrollX 184, keeping the active tab scrollOffset from
     * the left edge.
     */
    private void scrollToTab(int position, int positionOffset) {
        if (tabCount == 0) {
            return;
        }

        int newScrollX = tabsContainer.getChildAt(position).getLeft() + positionOffset;

        // The first tab at rest scrolls to its own left edge with nothing subtracted, so the strip
        // stays flush at the start.
        if (position > 0 || positionOffset > 0) {
            newScrollX -= scrollOffset;
        }

        if (newScrollX != lastScrollX) {
            lastScrollX = newScrollX;
            scrollTo(newScrollX, 0);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // Edit mode and an empty strip skip the custom drawing, since child 0 may not exist.
        if (isInEditMode() || tabCount == 0) {
            return;
        }

        final int height = getHeight() - bottomPadding;

        // draw indicator line
        View child = tabsContainer.getChildAt(currentPosition);
        float lineLeft = child.getLeft();
        float lineRight = child.getRight();

        // Colors and typefaces are reapplied on every draw, so tab looks follow selectedPosition
        // during a drag; image tabs get a color filter instead of a text color.
        for (int i = 0; i < tabCount; i++) {

            if (i == selectedPosition) {
                if (tabsContainer.getChildAt(i) instanceof TextView) {
                    ((TextView) tabsContainer.getChildAt(i)).setTextColor(selectedTextColor);
                    if (selectedTypeface != null)
                        ((TextView) tabsContainer.getChildAt(i)).setTypeface(selectedTypeface);
                } else if (tabsContainer.getChildAt(i) instanceof ImageView) {
                    ((ImageView) tabsContainer.getChildAt(i)).setColorFilter(selectedTextColor);
                }
            } else {
                if (tabsContainer.getChildAt(i) instanceof TextView) {
                    ((TextView) tabsContainer.getChildAt(i)).setTextColor(textColor);
                    if (unselectedTypeface != null)
                        ((TextView) tabsContainer.getChildAt(i)).setTypeface(unselectedTypeface);
                } else if (tabsContainer.getChildAt(i) instanceof ImageView) {
                    ((ImageView) tabsContainer.getChildAt(i)).setColorFilter(textColor);
                }
            }
        }

        // if there is an offset, start interpolating left and right coordinates between current and next tab
        if (positionOffset > 0f && currentPosition < tabCount - 1) {

            // The last tab has no next tab, so nothing is blended there. Example: current tab
            // spans 100 to 200, next 200 to 320, fraction 0.25, so the indicator spans 125 to 230.
            child = tabsContainer.getChildAt(currentPosition + 1);
            final float nextTabLeft = child.getLeft();
            final float nextTabRight = child.getRight();

            lineLeft = (positionOffset * nextTabLeft + (1f - positionOffset) * lineLeft);
            lineRight = (positionOffset * nextTabRight + (1f - positionOffset) * lineRight);
        }

        // draw underline
        int underlineTop = height - underlineHeight;
        // Both bars are measured up from height, which excludes bottomPadding; the indicator is
        // drawn after the underline so it covers it.
        int indicatorTop = height - indicatorHeight;

        indicatorPaint.setColor(underlineColor);
        canvas.drawRect(0, underlineTop, tabsContainer.getWidth(), height, indicatorPaint);

        indicatorPaint.setColor(indicatorColor);
        canvas.drawRect(lineLeft, indicatorTop, lineRight, height, indicatorPaint);

        // draw divider
        dividerPaint.setColor(dividerColor);
        // One divider sits at the right edge of every tab except the last, inset top and bottom by
        // dividerPaddingVertical.
        for (int i = 0; i < tabCount - 1; i++) {
            View tab = tabsContainer.getChildAt(i);
            canvas.drawLine(tab.getRight(), dividerPaddingVertical, tab.getRight(), height - dividerPaddingVertical, dividerPaint);
        }
    }

    @Override
    public void onRestoreInstanceState(Parcelable state) {
        // The cast assumes the state came from onSaveInstanceState below; only currentPosition is
        // restored, and requestLayout asks for a fresh layout pass.
        SavedState savedState = (SavedState) state;
        super.onRestoreInstanceState(savedState.getSuperState());
        currentPosition = savedState.savedPosition;
        requestLayout();
    }

    @Override
    public Parcelable onSaveInstanceState() {
        Parcelable superState = super.onSaveInstanceState();
        SavedState savedState = new SavedState(superState);
        savedState.savedPosition = currentPosition;
        return savedState;
    }

    /**
     * The callback gets reselections from text tabs plus every forwarded page event.
     */
    public void setPageChangeCallback(TabReselectListener callback) {
        tabReselectListener = callback;
    }

    /**
     * Extends OnPageChangeListener, so one object set through setPageChangeCallback receives page
     * events alongside reselections.
     */
    public interface TabReselectListener extends OnPageChangeListener {
        void onTabReselected(int position);
    }

    /**
     * writeToParcel and the Parcel constructor must keep the same order: superclass state first,
     * then the position.
     */
    static class SavedState extends BaseSavedState {
        int savedPosition;

        public SavedState(Parcelable superState) {
            super(superState);
        }

        private SavedState(Parcel in) {
            super(in);
            savedPosition = in.readInt();
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            super.writeToParcel(dest, flags);
            dest.writeInt(savedPosition);
        }

        /**
         * Android uses this creator to rebuild the state from its parcel when the view is
         * restored.
         */
        public static final Parcelable.Creator<SavedState> CREATOR = new Parcelable.Creator<SavedState>() {
            @Override
            public SavedState createFromParcel(Parcel in) {
                return new SavedState(in);
            }

            @Override
            public SavedState[] newArray(int size) {
                return new SavedState[size];
            }
        };
    }

    /**
     * Adapters implementing this get an icon tab for every page instead of text tabs.
     */
    public interface IconProvider {
        int getPageIconResId(int position);
    }

    public class PageChangeListener implements OnPageChangeListener {

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            // Example: position 2 with a fraction of 0.6 draws the indicator 60% of the way to tab
            // 3 and marks tab 3 as selected.
            currentPosition = position;
            PagerSlidingTabStrip.this.positionOffset = positionOffset;
            selectedPosition = position;

            if (PagerSlidingTabStrip.this.positionOffset > 0.5f) {
                selectedPosition += 1;
            }
            // Converts the fraction to pixels using the width of the current tab.
            scrollToTab(position, (int) (positionOffset * tabsContainer.getChildAt(position).getWidth()));

            invalidate();

            if (pageChangeListener != null) {
                pageChangeListener.onPageScrolled(position, positionOffset, positionOffsetPixels);
            }

            if (tabReselectListener != null) {
                tabReselectListener.onPageScrolled(position, positionOffset, positionOffsetPixels);
            }
        }

        @Override
        public void onPageScrollStateChanged(int state) {
            // When the pager settles, the strip is scrolled to the current item with no offset so
            // it rests exactly on that tab.
            if (state == ViewPager.SCROLL_STATE_IDLE) {
                scrollToTab(viewPager.getCurrentItem(), 0);
            }

            if (pageChangeListener != null) {
                pageChangeListener.onPageScrollStateChanged(state);
            }

            if (tabReselectListener != null) {
                tabReselectListener.onPageScrollStateChanged(state);
            }
        }

        @Override
        public void onPageSelected(int position) {
            // Selection is not stored here; the drawn selection comes from onPageScrolled.
            if (pageChangeListener != null) {
                pageChangeListener.onPageSelected(position);
            }

            if (tabReselectListener != null) {
                tabReselectListener.onPageSelected(position);
            }
        }
    }
}
