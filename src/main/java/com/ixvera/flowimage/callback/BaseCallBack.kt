/*
 * A single-method callback that receives one untyped result, which may be null.
 */
package com.ixvera.flowimage.callback

/**
 * 处理回调
 */
interface BaseCallBack {

    fun callBack(t: Any?)

}
