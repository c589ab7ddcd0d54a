package event;

import tv.athena.core.sly.SlyMessage;

/**
 * The clip of the recorded segments changed.
 */
public class ClipUpdatedEvent implements SlyMessage {
}
