package service;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Process-wide instances looked up by the class they were registered under.
 */
public class ServiceRegistry {
    private static final Map<Class<?>, Object> services = new ConcurrentHashMap<>();

    public static <T> void register(Class<T> type, T service) {
        services.put(type, service);
    }

    /** The instance registered under type; throws when none is. */
    public static <T> T get(Class<T> type) {
        Object service = services.get(type);
        if (service == null) {
            throw new IllegalStateException(type.getName() + " is not registered");
        }
        return type.cast(service);
    }
}
