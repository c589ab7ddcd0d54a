/*
 * Fetches music categories, category song lists and search results for the UI. Each call returns a
 * new LiveData that a viewModelScope coroutine fills once from the repository. A response counts
 * as success only when its code is non-negative and its data is non-null. On failure the list
 * calls post an error status, while the category call posts nothing. The view model registers with
 * Sly when created and unregisters when cleared.
 */
package com.bi.musicstore.music.ui.vm

import android.app.Application
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import com.bi.musicstore.music.MusicCategory
import com.bi.musicstore.music.MusicListData
import com.bi.musicstore.music.ui.repo.MusicStoreRepository
import com.bi.musicstore.music.utils.MSLoadStatus
import kotlinx.coroutines.launch
import tv.athena.core.sly.Sly

class MusicStoreViewModel(app: Application) : MSBaseViewModel(app) {

    private val mRepository = MusicStoreRepository()

    init {
        Sly.api.register(this)
    }

    fun fetchCategory(): LiveData<List<MusicCategory>> {
        val categoryLiveData: MutableLiveData<List<MusicCategory>> = MutableLiveData()
        viewModelScope.launch {
            val result = mRepository.fetchCategory()

            val dataList: List<MusicCategory>? = result?.data
            // A null result defaults to -1, so it fails the check below and the returned LiveData
            // never emits.
            val code = result?.code ?: -1
            if (code >= 0 && dataList != null) {
                categoryLiveData.postValue(dataList)
            }
        }
        return categoryLiveData
    }

    fun fetchMusicList(categoryId: Int,nextCursor: Long?): LiveData<MSLoadStatus<MusicListData>> {
        val musicListLiveData: MutableLiveData<MSLoadStatus<MusicListData>> = MutableLiveData()
        viewModelScope.launch {
            val result = mRepository.fetchMusicList(categoryId,nextCursor)
            val listData: MusicListData? = result?.data
            // A null result defaults to -49, which gives the message "Unknown Error(-49)".
            val code = result?.code ?: -49
            if (code >= 0 && listData != null) {
                // Rebuilds the data so that it carries the requested categoryId alongside the
                // cursor and end flag.
                musicListLiveData.postValue(MSLoadStatus.success(MusicListData(listData.dataList, categoryId, listData.nextCursor, listData.isEnd)))
            } else {
                musicListLiveData.postValue(MSLoadStatus.error("${result?.msg?: "Unknown Error"}($code)", MusicListData(categoryId = categoryId)))
            }
        }
        return musicListLiveData
    }

    fun searchMusicList(searchKeyword: String,nextCursor: Long?): LiveData<MSLoadStatus<MusicListData>> {
        val musicListLiveData: MutableLiveData<MSLoadStatus<MusicListData>> = MutableLiveData()
        viewModelScope.launch {
            val result = mRepository.searchMusic(searchKeyword,nextCursor)
            val listData: MusicListData? = result?.data
            val code = result?.code ?: -49
            if (code >= 0 && listData != null) {
                // Search results carry categoryId -99 in both the success and error branches.
                musicListLiveData.postValue(MSLoadStatus.success(MusicListData(listData.dataList, -99, listData.nextCursor,listData.isEnd)))
            } else {
                musicListLiveData.postValue(MSLoadStatus.error("${result?.msg?: "Unknown Error"}($code)", MusicListData(categoryId = -99)))
            }
        }
        return musicListLiveData
    }

    override fun onCleared() {
        super.onCleared()
        // Pairs with the register call in init.
        Sly.api.unregister(this)
    }
}
