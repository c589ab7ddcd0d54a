package app.event;

import tv.athena.core.sly.SlyMessage;

/**
 * Closes the record screen.
 */
public class FinishActivityMessage implements SlyMessage {
}
