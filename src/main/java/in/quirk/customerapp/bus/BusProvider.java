/*
 * Hands out one shared Otto Bus, held by a BusProvider instance that is created lazily.
 */
package in.quirk.customerapp.bus;

import com.squareup.otto.Bus;

public class BusProvider{
    //singleton
    private static BusProvider instance;
    //single bus instance for our entire app.
    public Bus bus = new Bus();

    public static BusProvider getInstance(){
        // The instance is created on the first call only, and later calls reuse it.
        if (instance == null)
            instance = new BusProvider();

        return instance;
    }

    public static Bus getBus(){
        return getInstance().bus;
    }
}
