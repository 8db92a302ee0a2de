package in.quirk.customerapp.bus.events;

/**
 * General event object which can be used to send empty events to
 * an event handler
 */
public class EmptyEvent{}
