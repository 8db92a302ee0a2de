/*
 * Event object that wraps the one double value passed to its constructor.
 */
package in.quirk.customerapp.bus.events;

public class DoubleEvent{

    public double value;

    public DoubleEvent(double value){
        this.value = value;
    }
}
