package expressionevent;

import tv.athena.core.sly.SlyMessage;

/**
 * The preload panel was shown.
 */
public class PreloadShowEvent implements SlyMessage {
}
