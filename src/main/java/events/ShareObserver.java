package events;

/**
 * Posted on the event bus when a share finished.
 */
public class ShareObserver {
}
