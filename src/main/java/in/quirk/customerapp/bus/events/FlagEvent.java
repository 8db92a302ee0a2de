/*
 * Event that pairs a boolean flag with the Class value kept by BaseEvent.
 */
package in.quirk.customerapp.bus.events;

public class FlagEvent extends BaseEvent{

    public boolean flag;

    public FlagEvent(Class eventClass, boolean flag){
        super(eventClass);
        this.flag = flag;
    }
}
