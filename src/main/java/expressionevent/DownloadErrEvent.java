package expressionevent;

import tv.athena.core.sly.SlyMessage;

/**
 * An expression download failed.
 */
public class DownloadErrEvent implements SlyMessage {
}
