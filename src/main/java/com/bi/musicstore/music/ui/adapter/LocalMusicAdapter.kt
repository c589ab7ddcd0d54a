/*
 * Binds local music items to list rows and handles row taps, preview playback, clipping and
 * choosing a track. Playback state lives on each MusicItem. The player events received through Sly
 * reset every other item to NORMAL and refresh only the rows that changed. Choosing a track either
 * crops it first with MyMusicCropper behind a progress dialog, or returns it to the activity
 * directly. The owner must call onDestroy to unregister from Sly and stop any running crop.
 */
package com.bi.musicstore.music.ui.adapter

import android.annotation.SuppressLint
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.bi.musicstore.R
import com.bi.musicstore.music.MSServices
import com.bi.musicstore.music.MusicItem
import com.bi.musicstore.music.MusicStoreAPI
import com.bi.musicstore.music.player.MSAudioPlayer
import com.bi.musicstore.music.player.MSPlayerErrorEvent
import com.bi.musicstore.music.player.MSPlayerStateChangedEvent
import com.bi.musicstore.music.ui.MSBaseActivity
import com.bi.musicstore.music.ui.widget.MSProgressDialog
import com.bi.musicstore.music.ui.widget.MusicCoverLayout
import com.bi.musicstore.music.utils.MusicStoreUtils
import com.bi.musicstore.music.utils.MyMusicCropper
import com.bi.musicstore.music.utils.NoDoubleClickListener
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.alrabex.api.process.IMediaListener
import logging.Logger
import tv.athena.annotation.MessageBinding
import tv.athena.core.sly.Sly
import tv.athena.util.common.FileUtils
import tv.athena.util.toast.ToastUtils

internal class LocalMusicAdapter(private val activity: MSBaseActivity,private val onMusicClipListener: OnMusicClipListener) : BaseQuickAdapter<MusicItem,LocalMusicAdapter.MusicViewHolder>(
    R.layout.music_store_item_music) {


    /**
     * Holds the crop in progress so that onDestroy and the dialog's cancel listener can stop it.
     * It is cleared when the crop ends or fails.
     */
    private var musicCropper:MyMusicCropper? = null
    /**
     * Created on first use and reused for later crops.
     */
    private var progressDialog: MSProgressDialog? = null


    init {
        // Registration lets the @MessageBinding handlers below receive player events. It is undone
        // in onDestroy.
        Sly.api.register(this)
    }


    /**
     * Listeners are set again on every bind, so each one captures the item currently shown in that
     * row.
     */
    override fun convert(holder: MusicViewHolder, item: MusicItem) {
        holder.nameTv.text = item.name
        holder.musicDuration.text = MusicStoreUtils.formatTimeText(item.musicDuration)
        holder.providerTv.visibility = View.GONE

        // STOP keeps the bottom bar and clip button visible. Only NORMAL hides them.
        if (item.playState== MusicStoreAPI.PlayState.PLAY||item.playState== MusicStoreAPI.PlayState.STOP){
            holder.bottomLayout.visibility = View.VISIBLE
            holder.clipBtn.visibility = View.VISIBLE
        }else{
            holder.bottomLayout.visibility = View.GONE
            holder.clipBtn.visibility = View.GONE
        }

        holder.contentView.changeState(item.imgUrl, item.prepareState, item.playState)

        holder.actionBtn.setOnClickListener(object : NoDoubleClickListener(){
            override fun onNoDoubleClick(v: View) {
                interceptUseMusic(item)
            }
        })

        holder.clipBtn.setOnClickListener(object : NoDoubleClickListener(){
            override fun onNoDoubleClick(v: View) {
                // The preview is stopped only when the item is playing and its file exists. The
                // clip listener is called in every case.
                if (MusicStoreAPI.PlayState.PLAY==item.playState&&FileUtils.isFileExists(item.musicPath)){
                    stopMusic(item)
                }
                onMusicClipListener.onClipClick(item)
            }
        })


        holder.itemView.setOnClickListener(object : NoDoubleClickListener(){
            override fun onNoDoubleClick(v: View) {
                togglePlayState(item)
            }
        })

    }


    // Crops the music to the configured duration (20 s by default) before using it, unless clipping is disabled
    private fun interceptUseMusic(item: MusicItem){
        // needRealClip counts as true when there is no launch option. A duration of 0 or less
        // skips cropping and uses the whole file.
        val needClip = MSServices.launchOption?.needRealClip?:true
        if (needClip&&(MSServices.launchOption?.clipDurationS?:20L)>0){
            showProgressDialog()
            startCrop(item,item.musicPath,0,(MSServices.launchOption?.clipDurationS?:20L).toInt())
        }else{
            useMusic(item)
        }
    }

    //状态回调
    @MessageBinding
    fun onMSPlayerErrorEvent(event: MSPlayerErrorEvent){
        changePlayState(event.musicItem)
        event.musicItem?.let {
            // Only items in this adapter's list raise the toast, and only while the activity is
            // alive.
            if (data.contains(it)){
                if (!activity.isFinishing&&!activity.isDestroyed){
                    ToastUtils.showResToast(R.string.music_store_play_failed)
                }
            }
        }
    }

    @MessageBinding
    fun onMSPlayerStateChangedEvent(event: MSPlayerStateChangedEvent){
        changePlayState(event.musicItem)
    }

    /**
     * The event's item, matched by id, keeps its state, and every other non-NORMAL item becomes
     * NORMAL. For example, if A is playing and the event is for B, A becomes NORMAL and rows A and
     * B are refreshed. A null item resets all items.
     */
    private fun changePlayState(item: MusicItem?){
        val normalItems = arrayListOf<MusicItem>()
        data.forEach {
            // This skips only the current element; the loop continues.
            if (item?.id==it.id)return@forEach
            if (it.playState!= MusicStoreAPI.PlayState.NORMAL){
                it.playState = MusicStoreAPI.PlayState.NORMAL
                normalItems.add(it)
            }
        }
        item?.let {
            normalItems.add(it)
        }
        notifyPlayStateChanged(normalItems)

    }

    private fun notifyPlayStateChanged(changedItems: List<MusicItem>){
        // Adapter positions count header rows, so the header count is subtracted to index data.
        // With one header, position 3 maps to data[2].
        for (i in headerLayoutCount until itemCount){
            val item = data.getOrNull(i-headerLayoutCount)?:continue
            changedItems.forEach {
                if (it.id==item.id){
                 // An exception from one row is printed and does not stop the loop.
                 try {
                    notifyItemChanged(i)
                 }catch (e:Exception){
                     e.printStackTrace()
                 }
                }
            }
        }
    }


    /**
     * No row refresh happens here. Rows are refreshed through notifyPlayStateChanged only when a
     * player event arrives.
     */
    private fun togglePlayState(item: MusicItem){
        if (item.playState== MusicStoreAPI.PlayState.PLAY){
            item.playState = MusicStoreAPI.PlayState.STOP
            MSAudioPlayer.stop()
        }else{
            item.playState = MusicStoreAPI.PlayState.PLAY
            MSAudioPlayer.play(item.musicPath,item)
        }
    }


    private fun stopMusic(item: MusicItem){
        if (MusicStoreAPI.PlayState.PLAY==item.playState){
            item.playState = MusicStoreAPI.PlayState.STOP
            MSAudioPlayer.stop()
            // Redraws every row.
            notifyDataSetChanged()
        }
    }

    /**
     * Without this call, the adapter stays registered with Sly and a running crop keeps going.
     */
    fun onDestroy(){
        Sly.api.unregister(this)

        musicCropper?.cancel()
        musicCropper?.release()
        hideProgressDialog()
    }


    private fun useMusic(item: MusicItem){
        MSAudioPlayer.stop()
        // The duration from getDuration is divided by 1000 to get seconds, so 95500 becomes 95.
        // The start offset is 0. A null musicPath throws here.
        activity.returnResult(item,0,MSAudioPlayer.getDuration(item.musicPath!!)/1000)
    }

    private fun showProgressDialog(){
        // Skipped when the activity is finishing or destroyed.
        if (!activity.isFinishing&&!activity.isDestroyed){

            if (progressDialog==null){
                progressDialog = MSProgressDialog(activity).apply {
                    setMessage(context.getString(R.string.music_store_loading))
                    setCanceledOnTouchOutside(false)
                    setOnCancelListener {
                        // Cancelling the dialog, for example with Back, also cancels the crop.
                        musicCropper?.cancel()
                    }
                }
            }
            // Only shown when it is not already showing.
            progressDialog?.takeIf {!it.isShowing }?.show()
        }
    }

    private fun hideProgressDialog(){
        if (progressDialog?.isShowing==true){
            progressDialog?.dismiss()
        }
    }

    @SuppressLint("CheckResult")
    private fun startCrop(item: MusicItem, path: String?, startTimeMs: Int, durationS: Int){
        val cropper = MyMusicCropper()
        musicCropper = cropper
        // Work in the listener that touches views is posted with runOnUiThread.
        cropper.setMediaListener(object : IMediaListener{
            override fun onEnd() {
                // The field is released and set to null here, so onDestroy does not cancel or
                // release this cropper again.
                musicCropper?.release()
                musicCropper = null
                activity.runOnUiThread {
                    hideProgressDialog()
                    useMusic(item)
                }

            }

            override fun onError(code: Int, message: String?) {
                musicCropper?.release()
                musicCropper = null
                Logger.debug(LocalMusicAdapter::class.java.simpleName,"onError() called with: p0 = $code, p1 = $message")
                activity.runOnUiThread {
                    hideProgressDialog()
                    ToastUtils.showResToast(R.string.music_store_clip_failed)
                }
            }

            override fun onExtraInfo(what: Int, extra: String?) {

            }

            override fun onProgress(progress: Float) {
                activity.runOnUiThread {
                    // The progress is multiplied by 100 and truncated, so 0.427 becomes 42.
                    progressDialog?.setProgress((progress*100).toInt())
                }
            }

        })

        val outPutPath = MusicStoreUtils.cropOutputPath
        // The clip path is set on the item before cropping starts, so the item handed to useMusic
        // carries it. It stays set even when the crop fails.
        item.musicClipPath = outPutPath
        // The start time is divided as an integer, so 1500 ms becomes 1, then 1.0f seconds.
        cropper.startCrop(
                path,
                (startTimeMs/1000).toFloat(),
                durationS.toFloat(),
                outPutPath)



    }




    /**
     * Looks up the row's views once and keeps them for reuse across binds.
     */
    class MusicViewHolder(view: View) : BaseViewHolder(view){

        var contentView: MusicCoverLayout = view.findViewById(R.id.music_cover_container)

        var nameTv: TextView = view.findViewById(R.id.music_name)
        var providerTv: TextView = view.findViewById(R.id.providedTv)
        var actionBtn: TextView = view.findViewById(R.id.musicAction)
        var clipBtn: ImageView = view.findViewById(R.id.musicClip)
        var musicDuration: TextView = view.findViewById(R.id.music_time)
        var bottomLayout: View = view.findViewById(R.id.musicBottom)


    }


}
