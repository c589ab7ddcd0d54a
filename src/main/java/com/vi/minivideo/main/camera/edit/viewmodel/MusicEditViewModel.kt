/*
 * Keeps the music edit screen's tabs and per-tab song lists as LiveData. changeTab makes a tab's
 * list current, creating it the first time, and points musicListLiveData at that same list object.
 * selectMusic puts the chosen song at index 1, behind the shared noMusicInfo entry at index 0, and
 * marks it selected. The constructor seeds the list with noMusicInfo before loading tabs and
 * songs.
 */
package com.vi.minivideo.main.camera.edit.viewmodel

import android.annotation.SuppressLint
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import app.axis.AxisService
import com.bi.musicstore.music.MusicItem
import com.vi.baseapi.music.service.IMusicStoreCore
import com.vi.baseapi.music.service.MusicInfo
import com.vi.minivideo.main.R
import com.vi.minivideo.main.camera.record.game.http.EditMusicDataResult.MusicTabInfo
import com.yy.mobile.config.BasicConfig
import com.yy.mobile.util.FileUtil
import com.yy.mobile.util.log.MLog
import io.reactivex.disposables.CompositeDisposable
import logging.Logger

class MusicEditViewModel : ViewModel() {
    /**
     * Stays -1 until changeTab runs, which is its only writer.
     */
    var currentTabId: Int = -1
        private set

    /**
     * Each tab id gets one LiveData list, created on the first changeTab to that tab.
     */
    @SuppressLint("UseSparseArrays")
    val musicListsByTab = HashMap<Int, MutableLiveData<MutableList<MusicInfo>>>()

    @SuppressLint("UseSparseArrays")
    private val tabLastUpdated = HashMap<Int, Long>()
    val tabsLiveData = MutableLiveData<List<MusicTabInfo>>()
    val musicListLiveData = MutableLiveData<MutableList<MusicInfo>>()

    /**
     * getMusicAtPosition reads this pair, and -1 in either field means unset.
     */
    val currentPosition: CurrentPosition = CurrentPosition()

    val musicList: List<MusicInfo>?
        get() = musicListLiveData.value

    val tabs: List<MusicTabInfo>
        get() = tabsLiveData.value ?: ArrayList()

    private val disposables = CompositeDisposable()
    /**
     * A tab with no entry counts as not flagged.
     */
    private val tabStates = mutableMapOf<Int, Boolean>()

    /**
     * initNoMusic fills this in with id -100, selected; the same object is placed at index 0 of
     * song lists.
     */
    val noMusicInfo = MusicInfo()
    var currentMusic: MusicInfo? = null
        private set


    fun isCurrentTabFlagged(): Boolean {
        return tabStates[currentTabId] == true
    }

    /**
     * When the tab list is missing or empty, the first tab id is -1 and the edit goes straight to
     * musicListLiveData. For example, [noMusic] plus A gives [noMusic, A]; a later B replaces
     * index 1, giving [noMusic, B].
     */
    fun selectMusic(music: MusicInfo) {
        val tabId = tabsLiveData.value?.get(0)?.id ?: -1
        if (tabId == -1) {
            if (currentMusic == null) {
                currentMusic = music
            }
            if (musicListLiveData.value?.contains(currentMusic!!) == false) {
                musicListLiveData.value?.add(currentMusic!!)
            } else {
                musicListLiveData.value?.size?.let { if (it > 1) musicListLiveData.value?.set(1, music) }
            }
            currentMusic = music
            currentMusic!!.selected = true
            noMusicInfo.selected = false
            // add and set change the list in place, so reassigning the same list is what notifies
            // observers.
            musicListLiveData.value = musicListLiveData.value
            return
        }
        // Otherwise the first tab's list is edited, whatever tab is current.
        var mutableList = musicListsByTab[tabId]?.value
        if (mutableList == null) {
            mutableList = ArrayList()
        }
        // When a song is already chosen and the list has more than the noMusic entry, index 1 is
        // overwritten instead of a second song being inserted.
        if (currentMusic != null && mutableList.size > 1) {
            currentMusic = music
            currentMusic!!.selected = true
            currentMusic!!.state = 2
            mutableList[1] = currentMusic!!
        } else {
            if (mutableList.isEmpty()) {
                mutableList.add(noMusicInfo)
                Logger.info("MusicEditViewModel", "MusicList isEmpty??")
            }
            mutableList.add(1, music)
            currentMusic = music
            currentMusic!!.selected = true
            currentMusic!!.state = 2
            noMusicInfo.selected = false
        }
        musicListsByTab[tabId]?.postValue(mutableList)
        // mutableList is the object held by the first tab's LiveData, so the current tab shows the
        // edit at once when it is that tab. postValue only schedules the notification.
        musicListLiveData.value = musicListsByTab[currentTabId]?.value
    }

    fun changeTab(tabId: Int) {
        currentTabId = tabId
        // A new tab starts with an empty list and a load request. A known tab loads again only if
        // its list is still empty; otherwise the cached list is reused.
        if (!musicListsByTab.containsKey(tabId)) {
            tabLastUpdated[tabId] = 0
            musicListsByTab[tabId] = MutableLiveData()
            musicListsByTab[tabId]!!.value = ArrayList()
            MLog.info("MusicEditViewModel", "clear tabId %s, mCurrentMusicList %s", tabId, musicListsByTab[tabId]!!.value)
            loadMusicList(false, tabId)
        } else {
            if (musicListsByTab[tabId]?.value?.isEmpty() == true) {
                MLog.info("MusicEditViewModel", "tab % size == 0")
                loadMusicList(false, tabId)
            } else {
                MLog.info("MusicEditViewModel", "changeTab tabId %s, mCurrentMusicList %s", tabId, musicListsByTab[tabId]!!.value)
            }
        }
        // Every branch above leaves this key present, so !! cannot throw.
        musicListLiveData.value = musicListsByTab[tabId]!!.value
    }

    fun getMusicAtPosition(): MusicInfo? {
        if (currentPosition.getPosition() == -1) {
            return null
        }
        // With no tab set, a non-empty current list is indexed with getOrNull. Otherwise the
        // lookup falls through to the map entry for tab -1.
        if (currentPosition.getTabId() == -1) {
            if ((musicListLiveData.value?.size ?: -1) > 0) {
                return musicListLiveData.value?.getOrNull(currentPosition.getPosition())
            }
        }
        // A missing tab counts as size 0, so out-of-range or unknown tabs give null. For example,
        // tab 3 with a list of size 2 and position 1 returns item 1.
        return if (currentPosition.getPosition() < (musicListsByTab[currentPosition.getTabId()]?.value?.size ?: 0)) musicListsByTab[currentPosition.getTabId()]?.value?.get(currentPosition.getPosition()) else null
    }

    @SuppressLint("CheckResult")
    fun loadTabs() {
    }

    /**
     * Sets musicListLiveData to a new list holding only noMusicInfo.
     */
    private fun initNoMusic() {
        noMusicInfo.id = -100
        noMusicInfo.name = BasicConfig.getInstance().appContext.getString(R.string.edit_music_edit_view_no_music)
        noMusicInfo.selected = true
        musicListLiveData.value = mutableListOf(noMusicInfo)
    }

    @SuppressLint("CheckResult")
    fun loadMusicList(refresh: Boolean, tabId: Int) {
    }


    /**
     * The fields are private vars behind explicit accessors, and data-class equality compares
     * both.
     */
    data class CurrentPosition(
            private var tabId: Int = -1,
            private var position: Int = -1) {

        fun getTabId(): Int {
            return tabId
        }

        fun setTabId(tabId: Int) {
            this.tabId = tabId
        }

        fun getPosition(): Int {
            return position
        }

        fun setPosition(position: Int) {
            this.position = position
        }
    }

    /**
     * localType 1 asks for local music, 2 for uploaded music, and any other value for downloaded
     * music. The result is null if the service, the item or the file at musicPath is missing.
     */
    fun findDownloadedMusic(musicId: Long, localType: Int): MusicItem? {
        val downloadedMusicInfo: MusicItem? = when (localType) {
            1 -> AxisService.getService(IMusicStoreCore::class.java)?.getLocalMusicInfo(musicId)
            2 -> AxisService.getService(IMusicStoreCore::class.java)?.getUploadedMusicInfo(musicId)
            else -> AxisService.getService(IMusicStoreCore::class.java)?.getDownloadedMusicInfo(musicId)
        }
        if (downloadedMusicInfo != null && FileUtil.isFileExist(downloadedMusicInfo.musicPath)) {
            return downloadedMusicInfo
        }

        return null
    }

    /**
     * noMusicInfo is seeded first, then tabs load, then songs for tab id 0.
     */
    init {
        initNoMusic()
        loadTabs()
        loadMusicList(false, 0)
    }

    companion object
}
