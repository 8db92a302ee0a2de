/*
 * Event that bundles five lists of chosen filter values: locations, cuisines and categories as
 * strings, and ratings and costs as doubles.
 */
package in.quirk.customerapp.bus.events;

import java.util.ArrayList;

public class SelectionEvent{

    public ArrayList<String> locations;
    public ArrayList<String> cuisines;
    public ArrayList<String> categories;
    public ArrayList<Double> ratings;
    public ArrayList<Double> costs;

    /**
     * Stores each list reference as given, so later changes made by the caller show through here.
     */
    public SelectionEvent(ArrayList<String> locations, ArrayList<String> cuisines,
                          ArrayList<String> categories, ArrayList<Double> ratings, ArrayList<Double> costs){
        this.locations = locations;
        this.cuisines = cuisines;
        this.categories = categories;
        this.ratings = ratings;
        this.costs = costs;
    }
}
