/*
 * Shows local music items with their name, formatted duration and cover state, and keeps each
 * row's play state in step with player events. The constructor subscribes the adapter to the
 * message bus, and onDestroy must be called to unsubscribe it. Player error and state events both
 * go through changePlayState. It resets every other item to NORMAL and then refreshes only the
 * rows whose ids match the changed items. togglePlayState flips an item between PLAY and STOP and
 * starts or stops the shared player.
 */
package com.bi.musicstore.music.ui.adapter

import com.bi.musicstore.R
import com.bi.musicstore.music.MusicItem
import com.bi.musicstore.music.MusicStoreAPI
import com.bi.musicstore.music.player.MSAudioPlayer
import com.bi.musicstore.music.player.MSPlayerErrorEvent
import com.bi.musicstore.music.player.MSPlayerStateChangedEvent
import com.bi.musicstore.music.ui.widget.MusicCoverLayout
import com.bi.musicstore.music.utils.MusicStoreUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import tv.athena.annotation.MessageBinding
import tv.athena.core.sly.Sly
import tv.athena.util.toast.ToastUtils

/**
 * 本地音乐适配器
 */
class LocalMusicUploadAdapter : BaseQuickAdapter<MusicItem, BaseViewHolder>(R.layout.music_store_item_upload) {

    init {
        Sly.api.subscribe(this)
    }

    //处理音乐播放状态
    private fun changePlayState(playingMusic: MusicItem?) {
        // Every item except the playing one that is not already NORMAL is reset and collected, so
        // only the playing item can keep a non-NORMAL state.
        val changedItems = ArrayList<MusicItem>()
        data.forEach { item ->
            if (playingMusic != null && item.id == playingMusic.id) {
                // return@forEach skips only this item; the loop goes on.
                return@forEach
            }
            if (item.playState != MusicStoreAPI.PlayState.NORMAL) {
                item.playState = MusicStoreAPI.PlayState.NORMAL
                changedItems.add(item)
            }
        }
        // The playing item is always added, so its row is redrawn even though this method did not
        // change it; with a null item, every non-NORMAL row is reset.
        if (null != playingMusic) {
            changedItems.add(playingMusic)
        }
        notifyPlayStateChanged(changedItems)
    }

    private fun notifyPlayStateChanged(changedItems: List<MusicItem>) {
        //通知对象变化
        var i = headerLayoutCount
        while (i < itemCount) {
            // getOrNull skips positions beyond the data, such as footer rows included in
            // itemCount.
            data.getOrNull(i - headerLayoutCount)?.let { currentMusic ->
                changedItems.forEach { changedItem ->
                    if (changedItem.id == currentMusic.id) {
                        try {
                            // An exception from one notify call is printed and the loop carries on
                            // with the remaining rows.
                            notifyItemChanged(i)
                        } catch (e: Exception) {
                            e.printStackTrace()
                        }
                    }
                }
            }
            i++
        }

    }


    @MessageBinding
    fun onMSPlayerErrorEvent(event: MSPlayerErrorEvent) {
        changePlayState(event.musicItem)
        // The toast appears only when the failed item belongs to this list, as decided by
        // MusicItem equality.
        if (event.musicItem != null && data.contains(event.musicItem)) {
            ToastUtils.showResToast(R.string.music_store_play_failed)
        }
    }

    @MessageBinding
    fun onMSPlayerStateChangedEvent(event: MSPlayerStateChangedEvent) {
        changePlayState(event.musicItem)
    }

    override fun convert(helper: BaseViewHolder, item: MusicItem) {
        helper.setText(R.id.music_name, item.name)
        helper.setText(R.id.music_time, MusicStoreUtils.formatTimeText(item.musicDuration))
        helper.setVisible(R.id.providedTv, false)
        helper.addOnClickListener(R.id.uploadBt)
        val container = helper.getView<MusicCoverLayout>(R.id.music_cover_container)
        container?.changeState(item.imgUrl, item.prepareState, item.playState)
    }

    fun onDestroy(){
        Sly.api.unsubscribe(this)
    }


    fun togglePlayState(musicItem: MusicItem) {
        // Only PLAY counts as playing; any other state, including STOP or NORMAL, starts playback
        // of musicPath.
        if (musicItem.playState == MusicStoreAPI.PlayState.PLAY) {
            musicItem.playState = MusicStoreAPI.PlayState.STOP
            MSAudioPlayer.stop()
        } else {
            musicItem.playState = MusicStoreAPI.PlayState.PLAY
            MSAudioPlayer.play(musicItem.musicPath,musicItem)
        }
    }

}
