package app;

import android.app.Application;
import android.content.Context;
import android.content.pm.ApplicationInfo;

import com.ixtebex.lang.db.cache.CacheTable;
import com.ixvera.ailove.model.UserModel;
import com.ixvera.ailove.utils.CommonUtils;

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

    /** The signed-in user's uid, 0 when nobody is signed in. */
    public static long getUid() {
        return CommonUtils.getUid();
    }

    public static long getUserId() {
        return getUid();
    }

    /** The user whose data the local stores hold: the signed-in one. */
    public static long getOwnerId() {
        return getUid();
    }

    public static boolean isLogin() {
        return UserModel.isLogined();
    }

    /** The signed-in user's web token (its access token), null when nobody is signed in. */
    public static String getWebToken() {
        return isLogin() ? CommonUtils.createUserId(true).sAccessToken : null;
    }

    /** The sign that user requests carry: the web token. */
    public static String getSign() {
        return getWebToken();
    }
}
