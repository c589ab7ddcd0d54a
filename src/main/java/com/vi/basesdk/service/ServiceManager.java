package com.vi.basesdk.service;

import android.content.Context;

import com.vi.baseapi.service.IService;
import com.vi.baseapi.service.expose.IExposeService;
import com.vi.baseapi.service.objectbox.IObjectBoxService;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Hands out the app's stateful services by their interface. The implementations live in the app
 * module, so they are named here and made on first use; start() starts them all, stop() stops them.
 */
public class ServiceManager {

    private static final ServiceManager INSTANCE = new ServiceManager();

    private static final Map<Class<?>, String> IMPLEMENTATIONS = new LinkedHashMap<>();

    static {
        IMPLEMENTATIONS.put(IObjectBoxService.class, "com.vi.minivideo.objectbox.ObjectBoxServiceImpl");
        IMPLEMENTATIONS.put(IExposeService.class, "com.vi.minivideo.expose.ExposeServiceImpl");
    }

    private final Map<Class<?>, IService> services = new LinkedHashMap<>();
    private Context context;

    public static ServiceManager getInstance() {
        return INSTANCE;
    }

    public static ServiceManager instance() {
        return INSTANCE;
    }

    /** Makes and starts every service. */
    public synchronized void start(Context context) {
        boolean wasStarted = this.context != null;
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        for (Class<?> api : IMPLEMENTATIONS.keySet()) {
            IService cached = services.get(api);
            if (cached != null && !wasStarted) {
                cached.start(this.context);
            } else {
                getService(api);
            }
        }
    }

    /** Stops every service made so far; later getService calls make them again. */
    public synchronized void stop() {
        for (IService service : services.values()) {
            service.stop();
        }
        services.clear();
        context = null;
    }

    /** The service for that interface, made (and started once start() ran) on first use. */
    @SuppressWarnings("unchecked")
    public synchronized <T> T getService(Class<T> api) {
        IService service = services.get(api);
        if (service == null) {
            String impl = IMPLEMENTATIONS.get(api);
            if (impl == null) {
                throw new IllegalArgumentException("no service for " + api.getName());
            }
            try {
                service = (IService) Class.forName(impl).getDeclaredConstructor().newInstance();
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException("cannot make " + impl, e);
            }
            services.put(api, service);
            if (context != null) {
                service.start(context);
            }
        }
        return (T) service;
    }
}
