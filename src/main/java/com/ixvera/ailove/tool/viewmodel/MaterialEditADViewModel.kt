/*
 * Loads ads for two pages, the album page and the edit waiting page, and posts each one to its own
 * LiveData. Both loads go through request, which tags the call with this object's hash code so
 * onCleared can cancel whatever is still pending.
 */
package com.ixvera.ailove.tool.viewmodel

import android.app.Application

import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.MutableLiveData

import com.vi.network.util.CachePolicy
import com.ixvera.ailove.entity.AdInfoByPlaceRsp
import com.ixvera.ailove.net.ErrorCode
import com.ixvera.ailove.net.ProtoCallback2
import com.ixvera.ailove.net.ProtoRequest2
import com.ixvera.ailove.net.ProtoResponse
import com.ixvera.ailove.net.RequestFactory
import com.ixvera.ailove.proto.AdByPlaceReq

/**
 * 编辑界面，相册素材界面，广告处理
 */
class MaterialEditADViewModel(application: Application) : AndroidViewModel(application) {
    //编辑界面
    val editWaitingAd = MutableLiveData<AdInfoByPlaceRsp?>()

    val albumAd = MutableLiveData<AdInfoByPlaceRsp?>()

    private fun onAlbumAdResponse(response: ProtoResponse) {
        // A code of at least CODE_OK together with a body posts the ad; otherwise null is posted,
        // so observers get a value on failure too.
        val result = response.getData(AdByPlaceReq::class.java) as AdInfoByPlaceRsp?
        if (response.code >= ErrorCode.CODE_OK && result != null) {
            albumAd.postValue(result)
        } else {
            albumAd.postValue(null)
        }
    }

    private fun onEditWaitingAdResponse(response: ProtoResponse) {
        val result = response.getData(AdByPlaceReq::class.java) as AdInfoByPlaceRsp?
        if (response.code >= ErrorCode.CODE_OK && result != null) {
            editWaitingAd.postValue(result)
        } else {
            editWaitingAd.postValue(null)
        }
    }

    /**
     * 请求相册页广告
     */
    fun loadAlbumAd() {
        request({ onAlbumAdResponse(it) }, AdByPlaceReq("ALBUMPAGE"))
    }

    /**
     * 请求编辑等待页广告
     */
    fun loadEditWaitingAd() {
        // Only the place string and the callback differ from loadAlbumAd.
        request({ onEditWaitingAdResponse(it) }, AdByPlaceReq("EDITWAITINGPAGE"))
    }
    override fun onCleared() {
        // Cancels using the same hash-code tag that request uses.
        RequestFactory.cancelByTag(this.hashCode())
        super.onCleared()
    }

    /**
     * Network only, with no cache; h is the request to send.
     */
    private fun request(callback: ProtoCallback2, h: ProtoRequest2<*>) {
        RequestFactory.createTagged(this.hashCode(), h).execute(
            CachePolicy.ONLY_NET, callback)
    }

    companion object
}
