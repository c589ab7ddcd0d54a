package recordevent;

import tv.athena.core.sly.SlyMessage;

/**
 * Asks the capture button to start recording.
 */
public class CallStartRecordEvent implements SlyMessage {
}
