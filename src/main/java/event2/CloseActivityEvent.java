package event2;

/**
 * Posted on the event bus when a finished image mix closes the screens that led to it.
 */
public class CloseActivityEvent {
}
