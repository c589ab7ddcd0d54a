package expressionevent;

import tv.athena.core.sly.SlyMessage;

/**
 * Preloading a pushed material failed.
 */
public class PreloadFailMessage implements SlyMessage {
}
