package tv.athena.core.axis;

/**
 * Implemented by the generated {@code <Interface>$$AxisBinder}: builds the service for the interface.
 */
public interface AxisProvider<T> {
    T buildAxisPoint(Class<T> clazz);
}
