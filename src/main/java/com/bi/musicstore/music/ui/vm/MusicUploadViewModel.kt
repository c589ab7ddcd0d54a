package com.bi.musicstore.music.ui.vm

import android.app.Application
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import com.bi.musicstore.music.MSUploadListener
import com.bi.musicstore.music.MusicItem
import com.bi.musicstore.music.PostData
import com.bi.musicstore.music.ui.repo.MusicStoreRepository
import com.bi.musicstore.music.utils.MSLoadStatus
import kotlinx.coroutines.launch

class MusicUploadViewModel(application: Application) : MSBaseViewModel(application) {

    private val mRepository = MusicStoreRepository()

    // 使用MutableLiveData存储加载状态，成功，和错误的提示
    val postLoadStatus: MutableLiveData<MSLoadStatus<Any>> = MutableLiveData<MSLoadStatus<Any>>()

    /**
     * Set by cancelPost or onCleared. The upload polls it through isCancel(). Each new upload
     * resets it before starting.
     */
    private var shouldCancelled = false

    /**
     * Counts started uploads, so an upload cancelled before a newer one started stays cancelled.
     */
    private var uploadCount = 0

    override fun onCleared() {
        super.onCleared()
        shouldCancelled = true
    }

    fun uploadMusic(item: MusicItem) {
        // status 1 or 3: an upload is already in progress
        val status = postLoadStatus.value?.status
        if (status == MSLoadStatus.LOADING || status == MSLoadStatus.START) {
            return
        }
        shouldCancelled = false
        val upload = ++uploadCount
        // Set before launching, so the status check above rejects repeat calls immediately.
        postLoadStatus.value = MSLoadStatus.start()
        viewModelScope.launch {
            // musicPath must be non-null here; a null path throws before any upload starts.
            mRepository.uploadFile( item.musicPath!!,object : MSUploadListener {
                override fun onFailed(code: Int, msg: String?, throwable: Throwable?) {
                    throwable?.printStackTrace()
                    postLoadStatus.postValue(MSLoadStatus.error("Failed to upload file.${code}"))
                }

                override fun isCancel():Boolean{
                    return shouldCancelled || upload != uploadCount
                }

                override fun onProgress(progress: Float) {
                    postLoadStatus.postValue(MSLoadStatus.loading(progress))
                }

                override fun onSuccess(filepath: String, url: String) {
                    // Success is reported only after the uploaded url has also been posted by
                    // postMusic.
                    postMusic(item ,url)
                }
            })
        }
    }

    fun postMusic(item: MusicItem ,uploadUrl: String) {
        viewModelScope.launch {
            val result = mRepository.postMusic(item, uploadUrl)
            val listData: PostData? = result?.data
            // A null result becomes -49, shown as e.g. "Unknown Error(-49)".
            val code = result?.code ?: -49
            if (code >= 0 && listData != null) {
                postLoadStatus.postValue(MSLoadStatus.success())
            } else {
                postLoadStatus.postValue(MSLoadStatus.error("${result?.msg?: "Unknown Error"}($code)"))
            }
        }
    }

    fun cancelPost(){
        shouldCancelled = true
        // Leaves the in-progress status, so the next upload is accepted.
        postLoadStatus.value = MSLoadStatus.cancel()
    }
}
