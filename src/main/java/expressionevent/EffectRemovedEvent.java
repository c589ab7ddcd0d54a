package expressionevent;

import tv.athena.core.sly.SlyMessage;

/**
 * The effect was removed while preloading.
 */
public class EffectRemovedEvent implements SlyMessage {
}
