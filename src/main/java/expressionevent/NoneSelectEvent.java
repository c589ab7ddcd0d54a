package expressionevent;

import tv.athena.core.sly.SlyMessage;

/**
 * No expression is selected any more.
 */
public class NoneSelectEvent implements SlyMessage {
}
