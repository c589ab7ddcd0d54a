package com.ixvera.ailove;

import android.app.Activity;
import android.app.Application;
import android.content.res.Resources;
import android.os.Handler;
import android.os.Looper;

import com.belvoza.bi.ad.gdt.GdtAdInitializer;
import com.belvoza.bi.ad.toutiao.TouTiaoAdInitializer;
import com.belvoza.dwpush.PushConfig;
import com.ixvera.ailove.share.AppShareConfig;
import com.ixvera.ailove.utils.AppContextUtils;
import com.sydero.share.ShareManager;

import app.webview.WebViewUtils;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

/**
 * The Application: holds the app instance, the main-thread handler and the stack of running
 * activities, and runs the app's start-up. initApp and initAnalytics run once the user
 * has accepted the privacy portal (SplashFragment).
 */
public class BiApplication extends Application {

    private static BiApplication instance;
    private static Handler mainHandler;

    private final ArrayList<WeakReference<Activity>> activityStack = new ArrayList<>();

    public static BiApplication getInstance() {
        return instance;
    }

    public static BiApplication getApplicationInstance() {
        return instance;
    }

    public static Handler getMainHandler() {
        return mainHandler;
    }

    public static Resources getAppResources() {
        return instance.getResources();
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        mainHandler = new Handler(Looper.getMainLooper());
        AppContextUtils.setApplication(this);
        // the app context of the base libraries and the cache table
        app.AppContext.init(this);
        // the yy base libraries read the application context from BasicConfig
        com.yy.mobile.config.BasicConfig.getInstance().setAppContext(this);
        // WebView data directory of a non-main process (push, for one)
        WebViewUtils.setWebViewDataSuffix(this);
        // the athena HTTP service takes its settings; its requests need them applied
        app.axis.AxisService.factory.getService(tv.athena.http.api.IHttpService.class).config().apply();
        // push settings and prefs, read by the push receivers and BiMainActivity
        PushConfig.initPushConfig(this, getPackageName(), getPackageName() + ".BiMainActivity", R.drawable.push_icon, R.drawable.push_icon);
        // each new push token of the receivers is bound to the user on the server
        com.belvoza.dwpush.PushCallbackHolder.INSTANCE.setListener(com.ixvera.ailove.proto.wup.PushBind::bindPush);
        // the WUP protocol stack on the shared WUP HTTP client
        com.vi.network.wup.WupInitializer.init(com.vi.network.wup.WupMaster.getClient());
        // keeps SharedPreferences writes from blocking the main thread on old Android versions
        com.vi.baseui.utils.SpBlockUtils.init();
        // the HTTP protocol stack (HttpMaster, MainApiHolder's Retrofit) on the main API host
        com.vi.network.http.HttpMaster.INSTANCE.init("http://api.service.example/", "http://test-api.service.example/");
        // the app's toasts (ToastHelper, ToastUtils) show through the application
        com.ixvera.ailove.view.ToastHelper.init(this, false);
        // the host info of the com.dralavo modules (the uploader's STS requests)
        app.host.AppHostRegistry.INSTANCE.init(this, new app.host.DefaultAppHostInfo());
        // the server address books (the WUP host of the music store) keep their last good address here
        com.ixtebex.lang.utils.AddressPrefs.init(getSharedPreferences("address_prefs", MODE_PRIVATE));
        // the WUP requests of com.ixtebex.lang take their server address from the WUP address book
        com.ixtebex.lang.wup.WupMaster.setAddressCallback(new wup.WupAddressCallback());
        // the user model's store of the login type and profile, read by every request's user id
        com.ixvera.ailove.model.UserModel.init(this);
        // the app's foreground/background state (ForeBackgroundCore) follows the activities
        registerActivityLifecycleCallbacks(app.axis.AxisService.factory.getService(com.vi.baseapi.config.IForeBackgroundCore.class).getActivityLifecycleCallbacks());
        // the video editor library's host services (picker, cache, toast, TTS, server API...)
        com.ixvera.bi.videoeditor.VideoEditorApi.setServicesFactory(com.dralavo.videoeditor.VeServicesFactoryImpl.class);
        // Fresco, which the pictures of the "me" page, the profiles and the picture library load through,
        // on its Java pipeline (Java memory, Java transcoder, no native library to load)
        com.facebook.imagepipeline.core.ImagePipelineConfig.Builder fresco = com.facebook.imagepipeline.core.ImagePipelineConfig.newBuilder(this)
                .setMemoryChunkType(com.facebook.imagepipeline.core.MemoryChunkType.BUFFER_MEMORY)
                .setImageTranscoderType(com.facebook.imagepipeline.core.ImageTranscoderType.JAVA_TRANSCODER);
        fresco.experiment().setNativeCodeDisabled(true);
        com.facebook.drawee.backends.pipeline.Fresco.initialize(this, fresco.build(), null, false);
        // ARouter, whose inject fills the extras of the picture library and the record result screens
        com.alibaba.android.arouter.launcher.ARouter.init(this);
        // the JS API module that web pages call for their title bar, back button, pull-to-refresh and load timing
        app.jsbridge.JsApiRegistry.INSTANCE.registerApiModule(new app.jsbridge.UiApiModule());
    }

    /** The SDKs that may start only after the privacy portal was accepted. */
    public void initApp() {
        // the remote config, fetched from its host once the privacy portal is accepted
        tv.athena.config.manager.AppConfig.INSTANCE.init(getString(R.string.appconfig_bss_code), getString(R.string.appconfig_base_url));
        // QQ and WeChat share SDKs
        ShareManager.getInstance().init(AppShareConfig.build(this));
        // push SDKs (Xiaomi, vivo, OPPO)
        PushConfig.initXiaomiPush("YOUR_XIAOMI_APP_ID", "YOUR_XIAOMI_APP_KEY");
        PushConfig.initVivoPush(this);
        PushConfig.initOppoPush(this, "YOUR_OPPO_APP_KEY", "YOUR_OPPO_APP_SECRET");
        // ad SDKs (TouTiao, GDT), which the splash ad needs before BiMainActivity starts them again
        if (!isAdSdkDisabled()) {
            TouTiaoAdInitializer.init(this);
            GdtAdInitializer.init(this);
        }
        // the Venus model service gets its settings before its callers look models up (after the remote config it listens to)
        app.axis.AxisService.factory.getService(com.bralevex.vfly.VenusResourceService.class).init(new venus.config.AppVenusConfig(this));
        // the login SDK (AuthCore on its HTTP channel), which the user id and every sign-in read
        com.ixvera.ailove.account.loginudb.LoginUDBClient.Companion.getInstance().init(this);
    }

    public void initAnalytics() {
        // the statistics SDK and the device's OAID, reported once to the server
        com.ixvera.ailove.statistics.HiidoOaidHelper.INSTANCE.initSdk(this, app.Flags.isDebugMode(), false);
    }

    public boolean isAdSdkDisabled() {
        return false;
    }

    public boolean isOptionalSdkDisabled() {
        return false;
    }

    public ArrayList<WeakReference<Activity>> getActivityStack() {
        return activityStack;
    }

    public void addActivity(Activity activity) {
        activityStack.add(new WeakReference<>(activity));
    }

    /** Removes the activity from the stack; true when it was there. */
    public boolean removeActivity(Activity activity) {
        for (int i = activityStack.size() - 1; i >= 0; i--) {
            Activity a = activityStack.get(i).get();
            if (a == null || a == activity) {
                activityStack.remove(i);
                if (a == activity) {
                    return true;
                }
            }
        }
        return false;
    }

    public Activity getTopActivity() {
        for (int i = activityStack.size() - 1; i >= 0; i--) {
            Activity a = activityStack.get(i).get();
            if (a != null) {
                return a;
            }
        }
        return null;
    }
}
