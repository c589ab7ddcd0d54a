/*
 * Carries optional data for a unit of work whose doInBackground and doOnMainThread hooks RxUtils
 * calls in that order, and keeps the Disposable that lets a pending run be cancelled.
 */
package com.ixvera.bi.retrofithttpclient.util;

import io.reactivex.disposables.Disposable;

public class RxTask<T> {
    private Disposable disposable;

    //任务携带的泛型数据
    private T data;

    public void dispose() {
        // Calling dispose() before the task is scheduled does nothing, because RxUtils sets the
        // Disposable only on subscribe.
        if(disposable!=null) {
            disposable.dispose();
        }
    }

    //在后台线程中执行的任务
    public void doInBackground() {
    }

    //后台任务完成后，在主线程中处理的方法
    public void doOnMainThread() {
    }

    //设置disposable
    public void setDisposable(Disposable disposable) {
        this.disposable = disposable;
    }

    //重载拥有泛型任务数据类型的构造方法
    public RxTask(){}
    public RxTask(T data){
        this.data = data;
    }

    //获取任务携带的泛型数据
    public T getData(){
        return data;
    }
}
