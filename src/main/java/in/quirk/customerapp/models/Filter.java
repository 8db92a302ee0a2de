package in.quirk.customerapp.models;

import java.util.ArrayList;

/**
 * To map the response from the array of filters api
 */
public class Filter{
    /**
     * All three lists, including locations, hold Cuisines items.
     */
    public ArrayList<Cuisines> locations;
    public ArrayList<Cuisines> cuisines;
    public ArrayList<Cuisines> categories;
}
