package expressionevent;

import tv.athena.core.sly.SlyMessage;

/**
 * The preload panel was hidden.
 */
public class PreloadHideEvent implements SlyMessage {
}
