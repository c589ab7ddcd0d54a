/*
 * Manages ObjectBox stores by name: one shared public store, plus one store per owner named with
 * the owner id from AppContext. start runs in the main process only; it subscribes to Sly
 * messages, builds the public store, then builds the current owner's store and notifies every
 * listener about it. Each login change repeats the owner lookup and notification, so registered
 * ObjectBoxAssessor instances can move their boxes to the new owner. Methods that touch stores
 * synchronize on the instance, and the listener list has its own lock.
 */
package com.vi.minivideo.objectbox;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.vi.baseapi.service.objectbox.IObjectBoxService;
import com.vi.baseapi.service.objectbox.ObjectBoxChangeListener;
import com.vi.baseapi.user.LoginStateType;
import com.vi.baseapi.user.LoginStateMessage;
import com.vi.minivideo.main.BoxStoreBuilderProvider;
import com.yy.mobile.config.BasicConfig;
import com.yy.mobile.util.AppHelperUtils;

import io.objectbox.BoxStore;
import io.objectbox.Box;
import io.objectbox.exception.DbException;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import app.AppContext;
import logging.Logger;

import org.jetbrains.annotations.NotNull;

import tv.athena.annotation.MessageBinding;

public class ObjectBoxServiceImpl extends IObjectBoxService {

    private static final String TAG = "ObjectBox";
    private static final String OWNER_PUBLIC_OBJECTBOX = "SodaPublicBoxStore";

    Map<String, BoxStore> stores = new HashMap<>();

    List<ObjectBoxChangeListener> listeners = new ArrayList<>();



    /**
     * Adds the store to the map only when the build succeeds. On failure it deletes that store's
     * files and returns null, so callers must test the result.
     */
    @NotNull
    private BoxStore buildBoxStore(Context context, String storeName) {
        Logger.info(TAG, "buildBoxStore begin name:" + storeName);
        BoxStore boxStore = null;
        try {
            boxStore = BoxStoreBuilderProvider.builder().name(storeName).androidContext(context.getApplicationContext()).build();
            stores.put(storeName, boxStore);

        } catch (Exception e) {
            Logger.infoFormat(TAG, "buildBoxStore error，name=%s", e, storeName);
            try {
                BoxStore.deleteAllFiles(context,storeName);
            } catch (IllegalStateException illegalStateException) {
                Logger.errorWithThrowable(TAG, "buildBoxStore deleteAllFiles error", illegalStateException);
            }
        }
        return boxStore;
    }

    /**
     * 创建公共数据库
     */
    private synchronized void newPublishBoxStore(@NonNull Context context) {
        Logger.info(TAG, "newPublishBoxStore begin");
        if (stores.containsKey(OWNER_PUBLIC_OBJECTBOX)) {
            Logger.info(TAG, "newPublishBoxStore already exists");
            return;
        }
        BoxStore boxStore = buildBoxStore(context,OWNER_PUBLIC_OBJECTBOX);
        Logger.info(TAG, "newPublishBoxStore end ret=" + (boxStore != null ? 1 : 0));
    }

    @Override
    public synchronized void startIfIdle() {
        super.startIfIdle();
        // Calling onLoginStateChange(null) builds the owner's store and also notifies listeners,
        // as if a login had happened.
        if (stores.isEmpty() || !stores.containsKey(getDbDirectory())) {
            // 当前用户的数据库不存在时补建
            onLoginStateChange(null);
        }
    }

    @Override
    public synchronized <T> Box<T> getBoxByName(String storeName, Class<T> tClass)  throws RuntimeException {
        startIfIdle();
        // A status of 2 is treated as not started and rejected before any store is built.
        if (getStatus() == 2) {
            throw new DbException("getBoxBy Service is not start." + storeName);
        }

        if (!stores.containsKey(storeName)) {
            try {
                // If buildBoxStore returns null, boxFor throws a NullPointerException, and the
                // catch wraps it, or any other build error, into a DbException.
                BoxStore boxStore = buildBoxStore(BasicConfig.getInstance().getAppContext(), storeName);
                return boxStore.boxFor(tClass);
            } catch (Throwable throwable) {
                throw new DbException("getBoxBy BoxStore is not available." + storeName, throwable);
            }
        }
        Logger.info(TAG, "getBoxBy owner=" + storeName);
        BoxStore boxStore = stores.get(storeName);
        return boxStore.boxFor(tClass);
    }

    @Override
    public synchronized String getDbDirectory() {
        // The owner id is written in decimal, so owner 12345 uses a store named "12345".
        // getBoxByName and onLoginStateChange both key the map with this string.
        long sid = AppContext.getOwnerId();
        Logger.info(TAG, "getOwnerName name=" + sid);
        return String.valueOf(sid);
    }

    @Override
    public synchronized <T> Box<T> getBox(Class<T> tClass) throws RuntimeException {
        startIfIdle();
        if (getStatus() == 2) {
            throw new DbException("getPublicBox Service is not start.");
        }

        // Boxes from this method always come from the public store, whoever the owner is.
        BoxStore publicBoxStore = stores.get(OWNER_PUBLIC_OBJECTBOX);
        if (publicBoxStore == null) {
            publicBoxStore = buildBoxStore(BasicConfig.getInstance().getAppContext(), OWNER_PUBLIC_OBJECTBOX);
            if (publicBoxStore == null) {
                throw new DbException("getPublicBox BoxStore is not available.");
            }
        }
        return publicBoxStore.boxFor(tClass);
    }

    @Override
    public void addChangeListener(ObjectBoxChangeListener listener) {
        // Locks the list rather than the instance, so registering a listener does not wait on
        // store operations.
        synchronized (listeners) {
            listeners.add(listener);
        }
    }

    @MessageBinding
    public synchronized void onLoginStateChange(@Nullable LoginStateMessage loginStateChargedMassage) {
        // A null message passes this check and is used inside the class to force a refresh. Real
        // messages pass only for NotLogin and Logined.
        if (loginStateChargedMassage != null && loginStateChargedMassage.loginState != LoginStateType.NotLogin && loginStateChargedMassage.loginState != LoginStateType.Logined) {
            Logger.info(TAG, "LoginState Changed Ingore " + loginStateChargedMassage);
            return;
        }
        final Context context = BasicConfig.getInstance().getAppContext();
        if (!AppHelperUtils.isMainProcess(context)) {
            Logger.info(TAG, "onLoginStateChange not MainProcess");
            return;
        }
        String name = getDbDirectory();
        Logger.info(TAG, "onLoginStateChange owner=" + name);
        BoxStore boxStore = stores.get(name);
        // Stores of earlier owners stay open in the map; only a missing store gets built here.
        if (boxStore == null) {
            boxStore = buildBoxStore(context, name);
            if (boxStore == null) {
                Logger.log(TAG, "onLoginStateChange buildBoxStore error");
                return;
            }
        }
        // Listeners run synchronously while both locks are held, so a slow listener delays every
        // synchronized service call.
        synchronized (listeners) {
            for (ObjectBoxChangeListener listener : listeners) {
                listener.onNewBoxStore(boxStore, name);
            }
        }

    }

    @Override
    public synchronized void start(@NonNull Context context) {
        //不是主进程不进行初始化
        if (!AppHelperUtils.isMainProcess(context)) {
            Logger.info(TAG, "start not mainProcess");
            return;
        }
        // A status of 1 means start has already run. super.start is called last, after the stores
        // have been built.
        if (1 == getStatus()) {
            Logger.info(TAG, "start already");
            return;
        }
        tv.athena.core.sly.Sly.Companion.subscribe(this);
        newPublishBoxStore(context);
        onLoginStateChange(null);
        Logger.info(TAG, "start end");
        super.start(context);
    }

    @Override
    public synchronized void stop() {
        super.stop();
        tv.athena.core.sly.Sly.Companion.unsubscribe(this);
        Logger.info(TAG, "stop " + stores);
        // Each store releases its thread resources before it closes. Clearing the map lets a later
        // getBox or getBoxByName build fresh stores.
        for (BoxStore boxStore : stores.values()) {
            boxStore.closeThreadResources();
            boxStore.close();
        }
        stores.clear();

    }


}
