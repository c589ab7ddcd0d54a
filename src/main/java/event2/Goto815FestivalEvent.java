package event2;

/**
 * Posted on the event bus to open the festival material page.
 */
public class Goto815FestivalEvent {
}
