/*
 * Loads local music within a duration range from MusicLocalRepository and publishes the list on
 * localMusicListLiveData; each load runs in viewModelScope, so clearing the ViewModel cancels it.
 */
package com.bi.musicstore.music.ui.vm

import android.app.Application
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import com.bi.musicstore.music.MusicItem
import com.bi.musicstore.music.ui.repo.MusicLocalRepository
import kotlinx.coroutines.launch

/**
 * 本地音乐列表ViewModel
 *
 */
class MusicLocalViewModel(appContext: Application) : MSBaseViewModel(appContext) {

    private val mRepository = MusicLocalRepository(appContext)

    // 本地音乐数据LiveData
    val localMusicListLiveData: MutableLiveData<List<MusicItem>> = MutableLiveData()

    // 查询本地音乐
    fun loadLocalMusic(minDurationMs: Long, maxDurationMs: Long) {
        viewModelScope.launch {
            val list = mRepository.queryLocalMusic(minDurationMs, maxDurationMs)
            // postValue works from any thread; if loads overlap, whichever finishes last sets the
            // value.
            localMusicListLiveData.postValue(list)
        }
    }


}
