/*
 * Runs the app's one-time startup as an enum singleton that serves as the initialization service.
 * initialize() goes through a compare-and-set gate, so the first call does the work and later
 * calls only log. That work starts the service manager and the HTTP and file request managers. It
 * then queues asset copy and unzip jobs on the task executor, asks the music store for its cached
 * music, registers a network monitor, and finally raises initializeFinished. onDestroy unregisters
 * the monitor and stops the service manager. Separately, the class keeps a back-press-exit flag
 * and the time it was last raised.
 */
package com.vi.minivideo.laucher;

import android.content.Context;
import android.os.Build;

import com.vi.baseapi.music.service.IMusicStoreCore;
import com.vi.basesdk.laucher.IInitializeService;
import com.vi.basesdk.service.ServiceManager;
import com.vi.basesdk.util.FileUtil3;
import com.vi.minivideo.AppNetWorkMonitor;
import com.yy.mobile.config.BasicConfig;
import com.yy.mobile.file.FileRequestManager;
import com.yy.mobile.http.RequestManager;
import com.yy.mobile.util.log.MLog;
import com.yy.mobile.util.taskexecutor.YYTaskExecutor;

import io.reactivex.disposables.Disposable;

import java.io.File;
import java.util.concurrent.atomic.AtomicBoolean;

import app.axis.AxisService;
import logging.Logger;

public enum  InitializeManager implements IInitializeService {
    INSTANCE;

    public static final long NEED_REFRESH_DATA_DURATION = 5000L;

    public static String TAG = "InitializeManager";


    Disposable isNeedReportDisposable;

    Disposable markReportDoneDisposable;

    Disposable queryCaptureTimeExtendDisposable;


    private AppNetWorkMonitor monitor;

    /**
     * Flips to true at the start of the one-time work, so it can read true while
     * initializeFinished is still false.
     */
    private AtomicBoolean initialized = new AtomicBoolean(false);

    /**
     * Raised only after every synchronous step of prepareInitialize has returned; if one of them
     * throws, it stays false while initialized stays true.
     */
    private AtomicBoolean initializeFinished = new AtomicBoolean(false);

    private boolean isBackpressedExit = false;
    private long mBackpressedExitTime;


    private void prepareInitialize() {
        MLog.info("Initialize", "InitializeService.prepareInitialize(): " + initialized);
        // compareAndSet lets exactly one caller enter, even if calls race; every other call falls
        // through and only logs.
        if (initialized.compareAndSet(false, true)) {
            ServiceManager.getInstance().start(BasicConfig.getInstance().getAppContext());
            com.yy.mobile.http.RequestManager.instance().init(BasicConfig.getInstance().getAppContext(), "bi" + File.separator + "http");
            FileRequestManager.instance().init(BasicConfig.getInstance().getAppContext());

            final String dir = BasicConfig.getInstance().getAppContext().getFilesDir().getPath();
            // The unzip jobs go to the task executor with 3 * 1000 = 3000 as the second argument.
            // Nothing in this method waits on them before initializeFinished is set.
            YYTaskExecutor.execute(() -> {
                Logger.info(TAG, "Initialize copyAssetsAndUnZip begin");
                FileUtil3.copyAssetsAndUnZip(BasicConfig.getInstance().getAppContext(), "image_strengthen.zip", dir + "/image_strengthen/");
                FileUtil3.copyAssetsAndUnZip(BasicConfig.getInstance().getAppContext(), "beautyFilter.zip", dir + "/beautyFilter/");
                // These two archives unpack into the files directory itself, while the first two
                // get their own subfolders.
                FileUtil3.copyAssetsAndUnZip(BasicConfig.getInstance().getAppContext(), "thinface.zip", dir + "/");
                FileUtil3.copyAssetsAndUnZip(BasicConfig.getInstance().getAppContext(), "filter.zip", dir + "/");
                Logger.info(TAG, "Initialize copyAssetsAndUnZip end");
            }, 3 * 1000);

            // Passed to the executor with 4 * 1000 = 4000, one second more than the unzip job
            // above.
            YYTaskExecutor.execute(() -> {
                Logger.info(TAG, "Initialize copyAssets begin");
                FileUtil3.copyAssets(BasicConfig.getInstance().getAppContext(), "cache_seg.dat0", dir);
                FileUtil3.copyAssets(BasicConfig.getInstance().getAppContext(), "cache_seg.dat1", dir);
                Logger.info(TAG, "Initialize copyAssets end");
            }, 4 * 1000);

            AxisService.Companion.getService(IMusicStoreCore.class).getCachedMusic();


            prepareNetWorkMonitor();
            submitLogIfServerNeed();

            // The return value of getAndSet is ignored; this only records that the steps above
            // completed.
            initializeFinished.getAndSet(true);

            MLog.info("Initialize", "InitializeService.prepareInitialize(): " + initialized);
        }
    }

    private void prepareNetWorkMonitor() {
        monitor = new AppNetWorkMonitor(BasicConfig.getInstance().getAppContext());
        monitor.registerNetWorkMonitor();
    }

    private void submitLogIfServerNeed() {
    }

    @Override
    public String getProcessName() {
        MLog.debug("Initialize", "InitializeService.getProcessName()");
        return BasicConfig.getInstance().getAppContext().getPackageName();
    }

    @Override
    public void onDestroy() {
        // monitor is null when initialize never ran, so the unregister is skipped in that case.
        if (monitor != null) {
            monitor.unRegisterNetWorkMonitor();
        }
        ServiceManager.getInstance().stop();
    }


    public void prepareBlockCanary() {
        MLog.info("SoDaApp", "prepareBlockCanary start");
        // On API 26 and above this returns at once and nothing is installed.
        if (Build.VERSION.SDK_INT >= 26) {
            return;
        }
        try {
            // The class is looked up by name and getInstance is invoked with a null receiver, so
            // it must be static; install then receives the app context. Any Throwable, including a
            // missing class, is logged rather than thrown.
            Class<?> clazz = Class.forName("com.biblockcanary.SodaBlockCanary");
            Object invoke = clazz.getMethod("getInstance").invoke(null);
            clazz.getMethod("install", Context.class).invoke(invoke, BasicConfig.getInstance().getAppContext());
        } catch (Throwable ex) {
            MLog.error("SoDaApp", " blockcanary init error =" + ex);
        }
    }


    @Override
    public boolean initialize() {
        prepareInitialize();
        return true;
    }

    @Override
    public long getBackPressedExitDuration() {
        // Measures milliseconds since the last setBackPressedExit(true). If that was never called,
        // the stored time is 0 and the result is the whole current epoch time.
        return System.currentTimeMillis() - mBackpressedExitTime;
    }

    @Override
    public void setBackPressedExit(boolean backpressedExit) {
        // Passing false clears the flag but leaves the previous timestamp in place.
        isBackpressedExit = backpressedExit;
        if (isBackpressedExit) {
            mBackpressedExitTime = System.currentTimeMillis();
        }
    }

    @Override
    public boolean isBackPressedExit() {
        return isBackpressedExit;
    }

    @Override
    public boolean isInitializeFinished() {
        return initializeFinished.get();
    }

    @Override
    public boolean isInitialized() {
        return initialized.get();
    }

}
