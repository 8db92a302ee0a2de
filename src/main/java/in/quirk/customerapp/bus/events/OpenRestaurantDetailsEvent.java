package in.quirk.customerapp.bus.events;

/**
 * There is no constructor, so partnerId stays 0 until a caller sets it.
 */
public class OpenRestaurantDetailsEvent{

    public long partnerId;

}
