package event2;

/**
 * Posted on the event bus when the user goes back from the image mix screen to the face clip editor.
 */
public class BackPressedEvent {
}
