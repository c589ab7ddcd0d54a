package expressionevent;

import tv.athena.core.sly.SlyMessage;

/**
 * The expression list started loading.
 */
public class ShowLoadingEvent implements SlyMessage {
}
