package expressionevent;

import tv.athena.core.sly.SlyMessage;

/**
 * Clears the expression entry back to its default icon.
 */
public class ClearEvent implements SlyMessage {
}
