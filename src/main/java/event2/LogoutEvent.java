package event2;

/**
 * Posted on the event bus when the user is signed out.
 */
public class LogoutEvent {
}
