package expressionevent;

import tv.athena.core.sly.SlyMessage;

/**
 * The game state changed; the effect expression is reset.
 */
public class GameStateEvent implements SlyMessage {
}
