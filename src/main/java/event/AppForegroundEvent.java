package event;

import tv.athena.core.sly.SlyMessage;

/**
 * Posted when the app comes back to the foreground.
 */
public class AppForegroundEvent implements SlyMessage {
}
