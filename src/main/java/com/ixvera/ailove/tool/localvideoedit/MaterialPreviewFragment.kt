/*
 * Shows a material either as a looping video with a thumbnail or as a still or GIF image, chosen
 * by the Option passed in the arguments. newInstanceWithOption stores the URLs and option in the
 * arguments bundle; onCreate reads them back, and onViewCreated toggles the image view and the
 * player, then calls showImage or playVideo. As the preview holder, it forwards start, pause and
 * resume to the player and exposes its play state and visible rectangle. Setting up video playback
 * also reports a statistics event built from the current edit item.
 */
package com.ixvera.ailove.tool.localvideoedit

import android.graphics.Rect
import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.fragment.app.Fragment
import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.video.yplayer.VideoManager
import com.video.yplayer.YVideoPlayer
import com.video.yplayer.video.YStandardVideoPlayer
import com.ixvera.ailove.R
import com.ixvera.ailove.common.video.BiSimpleVideoPlayer
import com.ixvera.ailove.tool.MaterialEditActivity
import com.ixvera.bi.videoeditor.interfaces.IVeBaseVideoHolder
import com.belvoza.hiidostatis.api.HiidoSDK
import com.belvoza.hiidostatis.defs.obj.Property
import app.AppContext
import java.io.Serializable
import java.util.Locale
import kotlin.jvm.JvmOverloads
import kotlin.jvm.JvmStatic

/*
 * 素材预览播放窗口
 */
class MaterialPreviewFragment : Fragment(), IVeBaseVideoHolder {
    /**
     * Serializable so it can travel in the arguments Bundle through putSerializable.
     */
    class Option : Serializable {
        var justForImagePreview = false
    }

    private var videoUrl: String? = null
    private var previewUrl: String? = null
    private var player: BiSimpleVideoPlayer? = null
    /**
     * Stays null when no option was passed, and that case is handled as video mode.
     */
    private var option: Option? = null

    companion object {
        private const val KEY_VIDEO_URL = "KEY_VIDEO_URL"
        private const val KEY_PREVIEW_URL = "KEY_PREVIEW_URL"
        private const val KEY_OPTION = "KEY_OPTION"

        @JvmStatic
        @JvmOverloads
        fun newInstanceWithOption(
            videoUrl: String?,
            previewUrl: String?,
            option: Option? = null
        ): MaterialPreviewFragment {
            return MaterialPreviewFragment().apply {
                arguments = Bundle().apply {
                    putString(KEY_VIDEO_URL, videoUrl)
                    putString(KEY_PREVIEW_URL, previewUrl)
                    putSerializable(KEY_OPTION, option)
                }
            }
        }

        @JvmStatic
        @JvmOverloads
        fun newInstance(
            url : String?,
            thumb : String?
        ): MaterialPreviewFragment {
            // Passes no option, so the fragment always plays video.
            return newInstanceWithOption(url, thumb)
        }
    }


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.let {
            videoUrl = it.getString(KEY_VIDEO_URL)
            previewUrl = it.getString(KEY_PREVIEW_URL)
            // A missing value or one of another type becomes null through the safe cast.
            option = it.getSerializable(KEY_OPTION) as? Option?
        }
    }


    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Inflated with a null parent, so the layout root's layout_ attributes have no container
        // to apply to.
        return inflater.inflate(R.layout.material_previwer_fragment, null)
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun onDestroy() {
        super.onDestroy()
        //全局通用回收方式
        YVideoPlayer.releaseAllVideos()
    }

    override fun onPause() {
        super.onPause()
        // Pauses through the static VideoManager rather than through this fragment's player
        // reference.
        VideoManager.pauseVideo()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // player is null if the layout lacks this id, which is why every later call uses a safe
        // call.
        player = view.findViewById<BiSimpleVideoPlayer>(R.id.video_player)
        option?.let {
            //只用来预览图片
            if (it.justForImagePreview) {
                requireView().findViewById<ImageView>(R.id.imageView).visibility = View.VISIBLE
                player?.visibility = View.GONE
                showImage(videoUrl, previewUrl)
            } else {
                requireView().findViewById<ImageView>(R.id.imageView).visibility = View.GONE
                player?.visibility = View.VISIBLE
                playVideo(videoUrl, previewUrl)
            }
        } ?: run {
            requireView().findViewById<ImageView>(R.id.imageView).visibility = View.GONE
            player?.visibility = View.VISIBLE
            playVideo(videoUrl, previewUrl)
        }
    }

    private fun playVideo(url: String?, preview: String?) {
        // Returns when the fragment is not attached, since an activity is needed to build the
        // thumbnail view.
        if (!isAdded) return
        var previewUrl = preview
        // The thumbnail falls back to the video URL when no preview URL is given.
        if (TextUtils.isEmpty(previewUrl)) previewUrl = url
        val imageView = ImageView(activity)
        imageView.scaleType = ImageView.ScaleType.FIT_CENTER
        // A fresh ImageView is built on each call and filled by Glide below, after it has been
        // handed to the player.
        player?.setThumbImageView(imageView)
        player?.playVideo(url, true)
        player?.setThumbPlay(true)
        player?.setLooping(true)
        Glide.with(this).load(previewUrl).into(imageView)
        player?.postDelayed({
            //界面处于前台时才触发开始播放
            if (isResumed) {
                // Playback starts by simulating a click on the start button. If the fragment
                // leaves the resumed state within the 500 ms delay, nothing starts.
                player?.startButton?.performClick()
            }
        }, 500)

        // Reported on every playVideo call that has a current edit item, with the holder's
        // position as key2.
        val data = MaterialEditActivity.getEditItemHolder()
        if (data?.getMaterialItem() != null) {
            val property = Property()
            property.putString("key1", data.getMaterialItem()!!.bi_id)
            property.putString("key2", "" + data.getPosition())
            property.putString("key3", data.getMaterialItem()!!.dispatchId)
            property.putString("key4", data.getMaterialItem()!!.strategy)
            property.putString("key5", data.getMaterialItem()!!.score.toString())

            HiidoSDK.instance().reportTimesEvent(AppContext.getContext(), "13301", "0003", property)
        }
    }

    /**
     * 仅展示图片（含gif效果） 不做播放
     */
    private fun showImage(url: String?, preview: String?) {
        val imageView = requireView().findViewById<ImageView>(R.id.imageView).apply {
            scaleType = ImageView.ScaleType.FIT_CENTER
        }
        // The preview URL takes priority over the main URL, which is the reverse of the thumbnail
        // fallback in playVideo.
        var previewUrl = url
        if (!TextUtils.isEmpty(preview)) previewUrl = preview

        if (!TextUtils.isEmpty(previewUrl)) {
            // A GIF is detected by its lower-cased extension, so a URL with text after ".gif" is
            // loaded as a plain image.
            if (previewUrl?.lowercase(Locale.US)?.endsWith(".gif") == true) {
                // GIFs skip both the memory and disk caches, so each showing loads the file again.
                Glide.with(this)
                    .asGif()
                    .load(previewUrl)
                    .skipMemoryCache(true)
                    .diskCacheStrategy(DiskCacheStrategy.NONE)
                    .into(requireView().findViewById(R.id.imageView))
            } else {
                Glide.with(this)
                    .load(previewUrl)
                    .into(requireView().findViewById(R.id.imageView))
            }
        } else {
            Glide.with(this)
                .load(url)
                .into(requireView().findViewById(R.id.imageView))
        }
    }

    override fun startPreview() {
        // Starting the preview is the same as resuming it.
        resumePreview()
    }

    override fun pausePreview() {
        // Player exceptions are printed and swallowed, so pause and resume never throw to the
        // caller.
        try {
            player?.onVideoPause()
        } catch (e: Exception) {
            e.printStackTrace()
        }

    }

    override fun resumePreview() {
        try {
            player?.onVideoResume()
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Exposes the same player instance through its YStandardVideoPlayer type; it is null until
     * onViewCreated runs.
     */
    val videoPlayer: YStandardVideoPlayer?
        get() = player

    override fun isPlaying(): Boolean {
        // True only when the player's currentState equals 2; a null player gives false.
        return player?.currentState == 2
    }


    override fun isScrollVisibleRect(r: Rect): Boolean {
        // Fills r with the player's visible on-screen area. It returns false when the player is
        // null or not visible.
        return player?.getGlobalVisibleRect(r) ?: false
    }
}
