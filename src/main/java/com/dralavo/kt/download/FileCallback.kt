/*
 * Receives the stages of one download, identified by the caller's tag: a start without a result,
 * then progress, success or failure results of type T.
 */
package com.dralavo.kt.download

interface FileCallback<T> {
    /**
     * 请求开始时的响应回调
     *
     * @param tag    每个请求的自定义标签
     */
    fun onStart(tag: Any?)

    /**
     * 请求进行中的响应回调
     *
     */
    fun onLoading(tag: Any?, result:T)

    /**
     * 请求成功时的响应回调
     *
     */
    fun onSuccess(tag: Any?, result:T);

    /**
     * 请求失败时的响应回调
     *
     */
    fun onFailure(tag: Any?, result:T);
}
