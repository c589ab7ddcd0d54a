package event2;

/**
 * Posted on the event bus when the user's photo wall was saved.
 */
public class PhotoWallChangedEvent {
}
