package expressionevent;

import tv.athena.core.sly.SlyMessage;

/**
 * The music of a material failed to download.
 */
public class MusicErrorEvent implements SlyMessage {
}
