/*
 * Singleton LiveData that registers itself as the debug client's listener when first accessed and
 * posts each client event to its observers. postValue is used because events arrive on background
 * threads.
 */
package com.vi.minivideo.ofdebug

import androidx.lifecycle.MutableLiveData

import com.yy.mobile.util.log.MLog

object OfDebugCmdLiveData : MutableLiveData<OfDebugEvent>() {
    private val TAG = "OfDebugCmdLiveData"

    // Forwards every event of the debug client to the observers
    private val cmdReceive = { event: OfDebugEvent ->
        MLog.info(TAG, "receive OfDebugEvent")
        postValue(event)
    }

    /**
     * Replaces any listener set earlier, since the client holds only one.
     */
    init {
        OfDebugClient.cmdListener = cmdReceive
    }

    override fun onActive() {

    }

    override fun onInactive() {

    }
}
