/*
 * Abstract event base that stores a Class value supplied by its subclass constructor.
 */
package in.quirk.customerapp.bus.events;

public abstract class BaseEvent {

    public Class eventClass;

    public BaseEvent(Class eventClass){
        this.eventClass = eventClass;
    }

}
