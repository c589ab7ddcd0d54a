package expressionevent;

import tv.athena.core.sly.SlyMessage;

/**
 * A music download failed.
 */
public class DownloadErrorEvent implements SlyMessage {
}
