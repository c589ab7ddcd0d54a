package event2;

/**
 * Posted on the event bus to open the dynamic picture maker from the main page.
 */
public class FlowImageClickEvent {
}
