package expressionevent;

import tv.athena.core.sly.SlyMessage;

/**
 * The expression list stopped loading.
 */
public class HideLoadingEvent implements SlyMessage {
}
