/*
 * Turns an RxJava error into a failed LoadStatus posted to the given LiveData: state 1, reason
 * -999 and the error's message, or null if the error is null.
 */
package com.dralavo.davinci.editor.module

import androidx.lifecycle.MutableLiveData
import io.reactivex.functions.Consumer

class ErrorConsumer<T> (private val statusLiveData: MutableLiveData<LoadStatus>) : Consumer<Throwable> {

    override fun accept(error: Throwable?) {
        statusLiveData.postValue(
            LoadStatus(
                state = 1,
                reason = -999,
                msg = error?.message
            )
        )
    }
}
