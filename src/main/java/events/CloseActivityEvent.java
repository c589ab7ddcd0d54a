package events;

/**
 * Posted on the event bus when a finished flow closes the screens that led to it.
 */
public class CloseActivityEvent {
}
