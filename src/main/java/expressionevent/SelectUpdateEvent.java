package expressionevent;

import tv.athena.core.sly.SlyMessage;

/**
 * The selection changed; every expression list redraws.
 */
public class SelectUpdateEvent implements SlyMessage {
}
