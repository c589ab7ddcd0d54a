package app;

import android.app.Application;
import android.content.Context;

import com.ixtebex.lang.db.cache.CacheTable;

import service.ServiceRegistry;

public class AppContext {

    private static Application app;

    /**
     * Throws until init has run.
     */
    public static Application getApp() {
        if (app == null) {
            throw new IllegalStateException("必须先init");
        }
        return app;
    }

    public static Context getContext() {
        return getApp();
    }

    public static Context get() {
        return getApp();
    }

    /**
     * Call this at startup before any getApp call. Each call creates and registers another
     * CacheTable.
     */
    public static void init(Application application) {
        app = application;
        ServiceRegistry.register(CacheTable.class, new CacheTable());
    }
}
