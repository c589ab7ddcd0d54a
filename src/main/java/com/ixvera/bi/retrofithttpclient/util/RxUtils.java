/*
 * Schedules RxTask callbacks through RxJava 2 and installs a global RxJava error handler. run and
 * runDelayed both lead into runWithDelay. That method waits, calls the task's doInBackground off
 * the main thread, then calls doOnMainThread on the Android main thread. It also stores the
 * subscription in the task so the run can be cancelled. initErrorHandler filters errors that
 * RxJava cannot deliver to a subscriber, and ioToMainTransformer packages the io-to-main
 * scheduling for use with compose().
 */
package com.ixvera.bi.retrofithttpclient.util;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.ObservableTransformer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.exceptions.UndeliverableException;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.io.IOException;
import java.net.SocketException;
import java.util.concurrent.TimeUnit;

import io.reactivex.plugins.RxJavaPlugins;

public class RxUtils {
    public static <T> void runWithDelay(final RxTask<T> task, long delay, TimeUnit unit) {
        // The task itself is the emitted item, so both hooks run on the same object and can pass
        // results through its fields.
        Observable.just(task)
                .delay(delay, unit)
                .doOnNext(new Consumer<RxTask<T>>() {
                    @Override
                    public void accept(RxTask<T> tConsumer) throws Exception {
                        tConsumer.doInBackground();
                    }
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnSubscribe(new Consumer<Disposable>() {
                    @Override
                    public void accept(Disposable disposable) throws Exception {
                        // Stores the subscription before the delay starts, so task.dispose() can
                        // stop the wait or keep doOnMainThread from running.
                        task.setDisposable(disposable);
                    }
                })
                .subscribe(new Consumer<RxTask>() {
                    @Override
                    public void accept(RxTask rxTask) throws Exception {
                        rxTask.doOnMainThread();
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        // An exception from either hook ends the chain here and is only printed;
                        // after a doInBackground failure, doOnMainThread is not called.
                        throwable.printStackTrace();
                    }
                });
    }

    public static void initErrorHandler() {
        //如果rxjava异常处理接口未被设置，则调用默认设置
        if (RxJavaPlugins.getErrorHandler() == null && !RxJavaPlugins.isLockdown()) {
            RxJavaPlugins.setErrorHandler(new Consumer<Throwable>() {
                @Override
                public void accept(Throwable throwable) throws Exception {
                    //处理异步抛出的无法投递的异常
                    if (throwable instanceof UndeliverableException && throwable.getCause() != null) {
                        // The UndeliverableException is unwrapped so that the checks below see the
                        // real cause. One with a null cause is kept as it is.
                        throwable = throwable.getCause();
                    }
                    // Network errors that arrive after their subscriber is gone are dropped
                    // silently.
                    if ((throwable instanceof IOException) || (throwable instanceof SocketException)) {
                        // 网络异常，忽略
                        return;
                    }
                    if (throwable instanceof InterruptedException) {
                        // 中断异常，忽略
                        return;
                    }
                    // Programming errors go to the current thread's uncaught-exception handler,
                    // which on Android crashes the app by default.
                    if ((throwable instanceof NullPointerException) || (throwable instanceof IllegalArgumentException)) {
                        Thread.currentThread().getUncaughtExceptionHandler()
                                .uncaughtException(Thread.currentThread(), throwable);
                        return;
                    }
                    if (throwable instanceof IllegalStateException) {
                        Thread.currentThread().getUncaughtExceptionHandler()
                                .uncaughtException(Thread.currentThread(), throwable);
                        return;
                    }
                    // Any other error is only printed.
                    throwable.printStackTrace();
                }
            });
        }
    }

    /**
     * Use with compose(): the upstream is subscribed on the scheduler returned by Schedulers.io()
     * and observed on the Android main thread.
     */
    public static <T> ObservableTransformer<T, T> ioToMainTransformer() {
        return new ObservableTransformer<T, T>() {
            @Override
            public ObservableSource<T> apply(Observable<T> upstream) {
                return upstream.subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread());
            }
        };
    }

    public static <T> void run(RxTask<T> task){
        // Even with zero delay the task runs asynchronously: it still passes through delay and
        // observeOn, so doOnMainThread never runs inside this call.
        runDelayed(task,0);
    }

    public static <T> void runDelayed(RxTask<T> task, long delay){
        // The delay is in milliseconds; for example, 500 waits half a second before
        // doInBackground.
        runWithDelay(task, delay, TimeUnit.MILLISECONDS);
    }
}
