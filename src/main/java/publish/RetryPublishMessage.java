package publish;

import tv.athena.core.sly.SlyMessage;

/**
 * Asks the publisher to send the video that failed again.
 */
public class RetryPublishMessage implements SlyMessage {
}
