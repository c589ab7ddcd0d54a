package event;

import tv.athena.core.sly.SlyMessage;

/**
 * Posted when a snapshot job of the camera core ended, well or not.
 */
public class SnapshotCaptureEndEvent implements SlyMessage {
}
