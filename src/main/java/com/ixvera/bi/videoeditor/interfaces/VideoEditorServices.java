/*
 * Holds one process-wide set of pluggable editor services and builds each one the first time it is
 * asked for. A host installs an IVeServicesFactory class through setFactory. Each getter then asks
 * that factory once, under a lock on this object, and caches the result in a volatile field. Most
 * getters fall back to a built-in default and log a warning when no factory is installed or it
 * returns null. The theme and the two server services may stay null instead. The theme helpers
 * merge the host theme with the UI config to pick the style used for inflating editor views. Call
 * setFactory before any service is first requested, because a cached service is never rebuilt.
 */
package com.ixvera.bi.videoeditor.interfaces;

import android.content.Context;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatDelegate;
import androidx.fragment.app.Fragment;

import com.ixvera.bi.videoeditor.common.R;
import com.ixvera.bi.videoeditor.mediapicker.IMediaPicker;
import com.ixvera.bi.videoeditor.serverapi.ServerAPIService;
import com.ixvera.bi.videoeditor.serviceimage.ServerImageService;

import logging.Logger;
import app.AppContext;

/**
 * 对外提供的API接口
 *
 */
public class VideoEditorServices {

    /**
     * 定义实例的单例模式
     */
    private static final VideoEditorServices instance;

    /**
     * 主题
     */
    private volatile IVeTheme theme;
    /**
     * 缓存
     */
    private volatile IVeCache cache;
    /**
     * 图片选择器
     */
    private volatile IMediaPicker mediaPicker;

    /**
     * Each service field is volatile, so a reference stored inside a getter's lock is seen fully
     * constructed by threads that read it without the lock.
     */
    private volatile IVeReport report;
    private volatile ServerAPIService serverAPIService;
    private volatile ServerImageService serverImageService;
    private volatile IVeStatistics statistics;

    private volatile IVeTTS tts;
    private volatile IUIConfig uiConfig;
    private volatile IVeUserInfo userInfo;
    private volatile IVeVenus venus;
    private volatile IVeToast toast;
    private volatile IVeWatermark watermark;
    /**
     * Written by setFactory and read only while a service field is still null. A factory installed
     * after a service is cached does not replace that service.
     */
    private IVeServicesFactory factory;

    static {
        // Created eagerly in the static initializer when the class loads, so getInstance needs no
        // lock or null check.
        instance = new VideoEditorServices();
        // 向量资源支持
        AppCompatDelegate.setCompatVectorFromResourcesEnabled(true);
    }

    @NonNull
    public IVeCache getCache() {
        // This is double-checked creation. The outer check skips the lock once the cache exists.
        // The inner check stops a second thread that waited on the lock from creating a second
        // instance.
        if (cache == null) {
            synchronized (this) {
                if (cache == null) {
                    // A missing factory and a factory that returns null both lead to the default
                    // below, which keeps the @NonNull promise.
                    cache = factory == null ? null : factory.createCacheSrv();
                    if (cache == null) {
                        cache = new DefaultCacheImpl();
                        Logger.warn("VeServices", "use DefaultCacheImpl");
                    }
                }
            }
        }
        return cache;
    }

    @NonNull
    public IMediaPicker getMediaPicker() {
        if (mediaPicker == null) {
            synchronized (this) {
                if (mediaPicker == null) {
                    mediaPicker = factory == null ? null : factory.createMediaPickerSrv();
                    if (mediaPicker == null) {
                        mediaPicker = new DefaultMediaPickerImpl();
                        Logger.warn("VeServices", "use DefaultMediaPickerImpl");
                    }
                }
            }
        }
        return mediaPicker;
    }

    @NonNull
    public IVeReport getReport() {
        if (report == null) {
            synchronized (this) {
                if (report == null) {
                    report = factory == null ? null : factory.createReportSrv();
                    if (report == null) {
                        report = new DefaultReportImpl();
                        Logger.warn("VeServices", "use DefaultReportImpl");
                    }
                }
            }
        }
        return report;
    }

    @Nullable
    public ServerAPIService getServerAPIService() {
        if (serverAPIService == null) {
            synchronized (this) {
                if (serverAPIService == null) {
                    // There is no default here. A null result leaves the field null, so every
                    // later call takes the lock, asks the factory again and logs again. Callers
                    // must handle null.
                    serverAPIService = factory == null ? null : factory.createServerAPIService();
                    if (serverAPIService == null) {
                        Logger.warn("VeServices", "创建ServerAPIService实例失败，createServerAPIService返回null");
                    }
                }
            }
        }
        return serverAPIService;
    }

    @Nullable
    public ServerImageService getServerImageService() {
        if (serverImageService == null) {
            synchronized (this) {
                if (serverImageService == null) {
                    // As in getServerAPIService, nothing is cached when the factory yields null,
                    // so each call retries creation.
                    serverImageService = factory == null ? null : factory.createServerImageService();
                    if (serverImageService == null) {
                        Logger.warn("VeServices", "创建ServerImageService实例失败，createServerImageService返回null");
                    }
                }
            }
        }
        return serverImageService;
    }

    @NonNull
    public IVeStatistics getStatistics() {
        if (statistics == null) {
            synchronized (this) {
                if (statistics == null) {
                    statistics = factory == null ? null : factory.createStatisticsSrv();
                    if (statistics == null) {
                        statistics = new DefaultStatisticsImpl();
                        Logger.warn("VeServices", "use DefaultStatisticsImpl");
                    }
                }
            }
        }
        return statistics;
    }

    @NonNull
    public IVeTTS getTTS() {
        if (tts == null) {
            synchronized (this) {
                if (tts == null) {
                    tts = factory == null ? null : factory.createTTSSrv();
                    if (tts == null) {
                        tts = new DefaultTTSImpl();
                        Logger.warn("VeServices", "use DefaultTTSImpl");
                    }
                }
            }
        }
        return tts;
    }

    @Nullable
    public IVeTheme getTheme() {
        if (theme == null) {
            synchronized (this) {
                // There is no fallback. A null theme is allowed, and getThemeRes2 then uses the
                // editor's own style.
                if (theme == null) {
                    //由宿主自定义主题，可以为空
                    theme = factory == null ? null : factory.createThemeSrv();
                }
            }
        }
        return theme;
    }

    /**
     * 返回套用编辑器主题的LayoutInflater，context为空时使用应用上下文
     */
    @NonNull
    public LayoutInflater getContextInflater(@Nullable Context middleContext) {
        // A null context is replaced with the application-wide context, so callers without a view
        // hierarchy can still inflate.
        if (middleContext == null) {
            middleContext = AppContext.context;
        }
        // The wrapper layers the chosen editor style over the given context, so views from this
        // inflater resolve the editor's theme attributes.
        ContextThemeWrapper wrapper = new ContextThemeWrapper(middleContext, getThemeRes2());
        return LayoutInflater.from(wrapper);
    }

    @NonNull
    public LayoutInflater getFragmentInflater(@NonNull Fragment fragment) {
        ContextThemeWrapper wrapper = new ContextThemeWrapper(fragment.getContext(), getThemeRes2());
        // cloneInContext keeps the fragment inflater's factories and swaps in the themed context.
        return fragment.getLayoutInflater().cloneInContext(wrapper);
    }

    /**
     * The host theme wins only if it is present and nonzero; otherwise VideoEditorTheme is used. A
     * UI config pkgType of 1 then overrides both. Example: the host returns style X and pkgType is
     * 1, so the result is VideoEditorBiugoTheme, not X.
     */
    public int getThemeRes2() {
        int themeRes;
        // Zero means "no theme", since Android resource IDs are never 0.
        if (getTheme() == null || getTheme().getThemeRes() == 0) {
            themeRes = R.style.VideoEditorTheme;
        } else {
            themeRes = getTheme().getThemeRes();
        }

        // getInstance() is this same singleton. getUIConfig may create the default UI config on
        // this call.
        if (getInstance().getUIConfig().getPkgType() == 1) {
            themeRes = R.style.VideoEditorBiugoTheme;
        }
        return themeRes;
    }

    @NonNull
    public IVeToast getToast() {
        if (toast == null) {
            synchronized (this) {
                if (toast == null) {
                    toast = factory == null ? null : factory.createToastSrv();
                    if (toast == null) {
                        toast = new DefaultToastImpl();
                        Logger.warn("VeServices", "use DefaultToastImpl");
                    }
                }
            }
        }
        return toast;
    }

    @NonNull
    public IUIConfig getUIConfig() {
        if (uiConfig == null) {
            synchronized (this) {
                if (uiConfig == null) {
                    uiConfig = factory == null ? null : factory.createUIConfig();
                    if (uiConfig == null) {
                        uiConfig = new DefaultUIConfig();
                        Logger.warn("VeServices", "use DefaultUIConfigImpl");
                    }
                }
            }
        }
        return uiConfig;
    }

    @NonNull
    public IVeUserInfo getUserInfo() {
        if (userInfo == null) {
            synchronized (this) {
                if (userInfo == null) {
                    userInfo = factory == null ? null : factory.createUserInfoSrv();
                    if (userInfo == null) {
                        userInfo = new DefaultUserInfoImpl();
                        Logger.warn("VeServices", "use DefaultUserInfoImpl");
                    }
                }
            }
        }
        return userInfo;
    }

    @NonNull
    public IVeVenus getVenus() {
        if (venus == null) {
            synchronized (this) {
                if (venus == null) {
                    venus = factory == null ? null : factory.createVenusSrv();
                    if (venus == null) {
                        venus = new DefaultVenusImpl();
                        Logger.warn("VeServices", "use DefaultVenusImpl");
                    }
                }
            }
        }
        return venus;
    }

    @NonNull
    public IVeWatermark getWatermark() {
        if (watermark == null) {
            synchronized (this) {
                if (watermark == null) {
                    watermark = factory == null ? null : factory.createWatermarkSrv();
                    if (watermark == null) {
                        watermark = new DefaultWatermarkImpl();
                        Logger.warn("VeServices", "use DefaultWatermarkImpl");
                    }
                }
            }
        }
        return watermark;
    }

    /**
     * 获取实例对象
     *
     * @return 返回类对象的实例
     */
    public static VideoEditorServices getInstance() {
        return instance;
    }

    /**
     * Reflection needs a public no-argument constructor. If construction throws, the error is
     * logged and the assignment never happens, so the previous factory stays in place.
     */
    public void setFactory(Class<? extends IVeServicesFactory> factoryClazz) {
        try {
            // Passing null clears the factory, and services not yet cached will then use their
            // defaults.
            factory = factoryClazz == null ? null : factoryClazz.newInstance();
        } catch (Exception e) {
            Logger.errorWithThrowable("VeServices", "setFactory failed.", e);
        }
    }

    /**
     * 构造函数私有化
     */
    private VideoEditorServices() {
    }

    public IVeServicesFactory getFactory() {
        return factory;
    }
}
