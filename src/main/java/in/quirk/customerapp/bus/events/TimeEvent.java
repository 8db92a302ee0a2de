package in.quirk.customerapp.bus.events;

/**
 * There is no constructor, so timestamp stays 0 until a caller sets it.
 */
public class TimeEvent{

    public long timestamp;

}
