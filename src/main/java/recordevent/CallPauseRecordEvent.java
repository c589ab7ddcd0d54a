package recordevent;

import tv.athena.core.sly.SlyMessage;

/**
 * Asks the capture button to pause a running record.
 */
public class CallPauseRecordEvent implements SlyMessage {
}
