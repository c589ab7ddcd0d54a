/*
 * Two RxJava helpers: a global handler for errors that cannot be delivered to any subscriber, and
 * a transformer that subscribes on the io scheduler and delivers results on the Android main
 * thread.
 */
package com.dralavo.storage.downloader.util;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.ObservableTransformer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.exceptions.UndeliverableException;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.io.IOException;
import java.net.SocketException;

public class RxHelper {

    /**
     * Rx 异常处理 *
     */
    public static void installErrorHandler() {

        // Installs only when no handler is set and RxJava plugins are not locked down, so calling
        // this again keeps the first handler.
        if (io.reactivex.plugins.RxJavaPlugins.getErrorHandler() == null && !io.reactivex.plugins.RxJavaPlugins.isLockdown()) {
            io.reactivex.plugins.RxJavaPlugins.setErrorHandler(new Consumer<Throwable>() {
                @Override
                public void accept(Throwable e) throws Exception {
                    // Unwraps UndeliverableException so the checks below test the real cause.
                    if (e instanceof UndeliverableException) {
                        e = e.getCause();
                    }

                    // I/O failures and thread interrupts are dropped silently.
                    if ((e instanceof IOException) || (e instanceof SocketException)) {
                        return;
                    }
                    if (e instanceof InterruptedException) {
                        return;
                    }
                    // Treated as programming errors and handed to the current thread's
                    // uncaught-exception handler; any type not matched here falls through and is
                    // ignored.
                    if ((e instanceof NullPointerException) || (e instanceof IllegalArgumentException)) {
                        Thread.currentThread().getUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                        return;
                    }
                    if (e instanceof IllegalStateException) {
                        Thread.currentThread().getUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                        return;
                    }
                }
            });
        }

    }

    /**
     * 回调线程设为 UI线程
     *
     * @param <T> 数据类型
     */
    public static <T> ObservableTransformer<T, T> ioToMainTransformer() {
        return new ObservableTransformer<T, T>() {
            @Override
            public ObservableSource<T> apply(Observable<T> observable) {
                // subscribeOn moves upstream work onto an io thread, and observeOn delivers every
                // downstream event on the main thread.
                return observable.subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread());
            }
        };
    }

}
