package event2;

/**
 * Posted on the event bus to check for a new app version.
 */
public class CheckUpdateEvent {
}
