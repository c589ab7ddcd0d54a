package com.ixvera.ailove.tool.viewmodel

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel

import com.vi.network.util.CachePolicy
import com.ixvera.ailove.net.ProtoRequest2
import com.ixvera.ailove.net.ProtoResponse
import com.ixvera.ailove.net.RequestFactory
import com.ixvera.ailove.net.RequestMethod
import com.ixvera.ailove.net.RequestParams

/**
 * 求图: sends the user's wish (a text and the URLs of the pictures already uploaded) to the
 * server and tells whether it was taken.
 */
class RequirePicViewModel : ViewModel() {

    private val submitResult = MutableLiveData<Boolean>()

    fun getSubmitResult(): LiveData<Boolean> = submitResult

    fun submit(content: String, picUrls: List<String>) {
        RequestFactory.createTagged(this.hashCode(), RequirePicReq(content, picUrls.joinToString(","))).execute(
            CachePolicy.ONLY_NET
        ) { onSubmitResponse(it) }
    }

    private fun onSubmitResponse(response: ProtoResponse) {
        submitResult.postValue(response.isSuccess)
    }

    override fun onCleared() {
        RequestFactory.cancelByTag(this.hashCode())
        super.onCleared()
    }

    private class RequirePicReq(private val content: String, private val pics: String) : ProtoRequest2<Any>() {
        override fun configure(params: RequestParams) {
            params.api = "commom/apiMaterial.php"
            params.method = RequestMethod.POST
            params.put("funcName", "requirePic")
            params.put("content", content)
            params.put("pics", pics)
        }
    }
}
