/*
 * Declares a remote config service. Values are read by key, optionally with a default, or watched
 * through a LiveData. Initialisation takes a minimum fetch interval, plus an optional test flag
 * and timeout.
 */
package mt.service.config

import androidx.annotation.Keep
import androidx.lifecycle.MutableLiveData

@Keep
interface IFirebaseRemoteConfig {
    fun getValue(key: String, def: String): String

    fun getValue(key: String): String

    fun getValueLiveData(key: String): MutableLiveData<String?>

    fun init(minFetchTimeSecond: Int)

    fun init(minFetchTimeSecond: Int, isTest: Boolean)

    fun init(minFetchTimeSecond: Int, isTest: Boolean, timeOut: Long)
}
