package tv.athena.core.axis;

/**
 * A service that AxisCenter initialises once after building it.
 */
public interface AxisLifecycle {
    void init();

    void unInit();
}
