package in.quirk.customerapp.bus.events;

/**
 * Event that just contains text
 */

public class TextEvent{

    /**
     * Text may be null, because the constructor stores whatever it is given.
     */
    public String text;

    public TextEvent(String text){
        this.text = text;
    }
}
