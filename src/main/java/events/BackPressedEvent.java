package events;

/**
 * Posted on the event bus when the user goes back from a mix result to its edit screen.
 */
public class BackPressedEvent {
}
