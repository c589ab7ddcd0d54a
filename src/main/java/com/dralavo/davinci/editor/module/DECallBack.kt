/*
 * Result callback for a request: onResponse with the result, or onError with a DeException.
 */
package com.dralavo.davinci.editor.module

import com.dralavo.davinci.editor.module.exception.DeException

interface DECallBack<T> {

    /**
     * 成功回调
     */
    fun onResponse(res: T)

    /**
     * 错误回调
     */
    fun onError(exception: DeException)

}
