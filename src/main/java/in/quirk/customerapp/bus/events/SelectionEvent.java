package in.quirk.customerapp.bus.events;

import java.util.ArrayList;

/**
 * The five lists are stored by reference, not copied, so later changes by the sender show up here.
 */
public class SelectionEvent{

    public ArrayList<String> names;
    public ArrayList<String> ids;
    public ArrayList<String> codes;
    public ArrayList<Double> prices;
    public ArrayList<Double> amounts;

    /**
     * Nothing checks that the lists are non-null or that they have the same length.
     */
    public SelectionEvent(ArrayList<String> names, ArrayList<String> ids,
                          ArrayList<String> codes, ArrayList<Double> prices, ArrayList<Double> amounts){
        this.names = names;
        this.ids = ids;
        this.codes = codes;
        this.prices = prices;
        this.amounts = amounts;
    }
}
