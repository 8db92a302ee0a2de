/*
 * Shows a list of cuisines as checkboxes in a two-column grid and records which ones the user
 * ticks. setCuisines stores the lists and either builds the grid now or waits for the first global
 * layout, because cell sizes come from the measured width. Ticking a box writes isSelected on the
 * shown list. getCheckedCuisines reads titles from the full list, getCheckedCuisinesPreference
 * reads ids from the checkboxes, and clearSelection resets both lists and rebuilds the grid.
 */
package in.quirk.customerapp.widgets;

import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.ViewTreeObserver;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import in.quirk.customerapp.R;
import in.quirk.customerapp.models.Cuisines;
import in.quirk.customerapp.widgets.customfonts.CustomFontCheckbox;

import java.util.ArrayList;

public class CuisinesLayout extends FrameLayout {
    /**
     * cuisines supplies the first cuisineCount shown boxes; allCuisines is the full list read by
     * getCheckedCuisines and reset by clearSelection.
     */
    ArrayList<Cuisines> cuisines, allCuisines;
    /**
     * Grows when a box is ticked and loses one matching title when a box is unticked; state set
     * while building the grid is not added here.
     */
    ArrayList<String> checkedCuisineNames=new ArrayList<>();

    /**
     * Set by the global-layout listener once it has fired.
     */
    boolean laidOut;
    int cuisineCount;
    public CuisinesLayout(Context context) {
        this(context, null);
    }

    public CuisinesLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CuisinesLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        if (isInEditMode()) {
            layoutCheckboxes();
        }

    }




    public void setCuisines(ArrayList<Cuisines> cuisines, ArrayList<Cuisines> allCuisines,
                            boolean waitForLayout,int cuisineCount) {
        // Cleared on every call, so the check after the listener is registered reflects this call
        // only.
        this.laidOut = false;
        this.cuisines = cuisines;
        this.allCuisines = allCuisines;
        this.cuisineCount=cuisineCount;
        if (waitForLayout) {


            final ViewTreeObserver observer = getViewTreeObserver();
            if (observer!=null && observer.isAlive()) {
               // The listener removes itself on its first callback, so it runs once for each
               // setCuisines call.
               observer.addOnGlobalLayoutListener(
                       new ViewTreeObserver.OnGlobalLayoutListener() {
                           @Override
                           public void onGlobalLayout() {
                               laidOut = true;
                               // removeOnGlobalLayoutListener exists from API 16; older devices
                               // only have the deprecated name.
                               if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                                   getViewTreeObserver().removeOnGlobalLayoutListener(this);
                               } else {
                                   //noinspection deprecation
                                   getViewTreeObserver().removeGlobalOnLayoutListener(this);
                               }
                               // A width of zero leaves nothing to split into columns, so the grid
                               // is built only once the view has a width.
                               if (getMeasuredWidth() != 0) {
                                   removeAllViews();
                                   layoutCheckboxes();
                               }
                           }
                       }

               );
            }

            // If the view is already measured, the grid is built now; when the pending listener
            // fires later, removeAllViews stops the rebuild from stacking duplicate boxes.
            if (!laidOut && getMeasuredWidth() != 0) {
                removeAllViews();
                layoutCheckboxes();
            }
        } else {
            // Without waiting, nothing is shown if the view is not measured yet.
            if (getMeasuredWidth() != 0) {
                removeAllViews();
                layoutCheckboxes();
            }
        }
    }

    // Places the checkboxes in a two-column grid and sizes the layout to fit the rows
    private void layoutCheckboxes() {
        // Example: a width of 720 gives 360-wide cells; the box at i = 3 goes to row 1 (y = 1 ×
        // the fortyeight dimension) and column 1 (x = 360).
        int cellWidth = getMeasuredWidth() / 2;
        int cellHeight = (int) getResources().getDimension(R.dimen.fortyeight);
        LayoutParams lp = new LayoutParams(cellWidth, cellHeight);
        // cuisineCount must not exceed cuisines.size(), or get(i) throws
        // IndexOutOfBoundsException.
        for (int i=0; i < cuisineCount; i++) {
            CustomFontCheckbox checkbox = (CustomFontCheckbox) LayoutInflater.from(getContext())
                    .inflate(R.layout.rowitem_cuisine, this, false);
            checkbox.setText(String.valueOf(cuisines.get(i).title));
            // The id is kept as the tag so getCheckedCuisinesPreference can read it back from the
            // views.
            checkbox.setTag(cuisines.get(i).id);
            checkbox.setLayoutParams(lp);
            checkbox.setY((i / 2) * getResources().getDimension(R.dimen.fortyeight));
            checkbox.setX((i % 2) * cellWidth);

            // Set before the listener is attached, so the initial state changes neither isSelected
            // nor checkedCuisineNames.
            checkbox.setChecked(cuisines.get(i).isSelected == 1);

            // Copied into a final local so each listener refers to its own list entry.
            final int position = i;


            checkbox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    if (isChecked) {
                        cuisines.get(position).isSelected= 1;
                        Log.i("Checkbox---","Checked");
                        checkedCuisineNames.add(cuisines.get(position).title);
                    }
                    else {
                        cuisines.get(position).isSelected = 0;
                        Log.i("Checkbox---","Unchecked");
                        checkedCuisineNames.remove(cuisines.get(position).title);
                    }
                }
            });

            addView(checkbox);
        }

        // The cast requires the parent to be a LinearLayout; any other parent throws
        // ClassCastException.
        LinearLayout.LayoutParams myLayoutParams = (LinearLayout.LayoutParams)
                getLayoutParams();
        // Rows = count / 2 rounded up: 5 cuisines give 3 rows, and the height is 3 × the
        // fortyeight dimension.
        myLayoutParams.height = ((((cuisineCount % 2) == 0) ?
                (cuisineCount / 2) : (cuisineCount / 2 + 1))
                * (int) getResources().getDimension(R.dimen.fortyeight));
        setLayoutParams(myLayoutParams);
    }

    public ArrayList getCheckedCuisines() {
        // Null until cuisines are set. After that the titles selected in the full list, so a
        // preselection or a reset counts as the screen shows it.
        ArrayList<String> checked = null;


        if (cuisines != null) {
            checked = new ArrayList<>();
            for (Cuisines cuisine : allCuisines) {
                if (cuisine.isSelected == 1) checked.add(cuisine.title);
            }
        }


        return checked;
    }




    /**
     * Reads straight from the child checkboxes and returns their tags as strings. It returns an
     * empty list, never null, when there are no children; a null tag becomes "null".
     */
    public ArrayList getCheckedCuisinesPreference() {
        ArrayList<String> checked = new ArrayList<>();

        for (int i = 0; i < getChildCount(); i++) {
            if (((CustomFontCheckbox) getChildAt(i)).isChecked()) {
                checked.add(String.valueOf(getChildAt(i).getTag()));
            }

        }
        return checked;
    }

    public void clearSelection() {
        // allCuisines must be non-null whenever cuisines is.
        if (cuisines != null) {
            for (int i = 0; i < cuisines.size(); i++) {
                cuisines.get(i).isSelected = 0;
            }

            for (int i = 0; i < allCuisines.size(); i++) {
                allCuisines.get(i).isSelected = 0;
            }
            // Rebuilding creates new boxes that start unchecked because isSelected is now 0; the
            // old boxes' listeners do not fire.
            removeAllViews();
            layoutCheckboxes();
        }
    }
}
