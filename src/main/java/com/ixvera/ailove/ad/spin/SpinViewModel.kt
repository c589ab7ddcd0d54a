/*
 * Fetches an ad response from the network only, bypassing cache, and publishes it to observers as
 * a one-element list. A failed code, missing data or empty content publishes null instead, so
 * observers must handle both cases.
 */
package com.ixvera.ailove.ad.spin

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.vi.network.util.CachePolicy
import com.ixvera.ailove.entity.ValbeVikRsp
import com.ixvera.ailove.net.RequestFactory
import com.ixvera.ailove.proto.GetAdProto

class SpinViewModel : ViewModel() {
    private val _rspLiveData = MutableLiveData<List<ValbeVikRsp>?>()
    val rspLiveData: MutableLiveData<List<ValbeVikRsp>?>
        get() = _rspLiveData

    fun requestSpin(line: Int) {
        // The request is tagged with this view model's hash code.
        RequestFactory.createTagged(hashCode(), GetAdProto(line)).execute(
            CachePolicy.ONLY_NET
        ) { result ->
            val data = result.getData(GetAdProto::class.java)
            if (result.code > 0 && data != null && data.contentNotEmpty()) {
                val rspList = arrayListOf<ValbeVikRsp>()
                rspList.add(data)
                // postValue may be called from any thread, so the callback's thread does not
                // matter here.
                _rspLiveData.postValue(rspList)
            } else {
                _rspLiveData.postValue(null)
            }
        }
    }
}
