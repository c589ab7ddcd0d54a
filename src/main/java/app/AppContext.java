package app;

import android.app.Application;
import android.content.Context;
import android.content.pm.ApplicationInfo;

import com.ixtebex.lang.db.cache.CacheTable;

import service.ServiceRegistry;

public class AppContext {

    private static Application app;

    /** The application context, null until init. */
    public static Context context;

    /** Whether the app is a debuggable build, set by init. */
    public static boolean debug;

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
        return context;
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
        context = application;
        debug = (application.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
        ServiceRegistry.register(CacheTable.class, new CacheTable());
    }
}
