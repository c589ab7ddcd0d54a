package yang.brickfw;

/**
 * Receives the events a brick view raises.
 */
public interface IBrickEventHandler {
    void handleBrickEvent(int event, Object... data);
}
