package app.message;

import tv.athena.core.sly.SlyMessage;

/**
 * A record is about to start.
 */
public class RecordPreStartEvent implements SlyMessage {
}
