package yang.brickfw;

/**
 * A brick view or holder that sets its own spacing and dividers.
 */
public interface IDecoration {
    void updateDecoration(DecorationInfo info);
}
