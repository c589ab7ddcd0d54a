/*
 * Shows an image, loaded from the path in the arguments, in a view under a blurring overlay, and
 * on confirm crops the overlay's center region, writes it as a JPEG file and reports the outcome.
 * onCreateView inflates the layout and binds the views through initViews. onActivityCreated then
 * links the overlay to the image view, reads the arguments and starts the load, so the lateinit
 * views must be bound before it runs. Saving runs on an io thread through RxJava and delivers
 * results to the main thread for toasts and finishing the host. Most actions run only when the
 * host is AvatarChooseAlbumActivity.
 */
package com.vi.minivideo.main.camera.localvideo.albumchoose

import android.graphics.Bitmap
import android.graphics.Color
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.Fragment
import app.axis.AxisService
import app.image.options.ImageLoadOptions
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.vi.baseapi.service.image.IImageService
import com.vi.baseapi.service.user.IUserInfo
import com.vi.baseui.blurview.AvatarEditBlurringView
import com.vi.baseui.imageview.xuanimageview.XuanImageView
import com.vi.baseui.utils.ToastHelper
import com.vi.minivideo.main.R
import com.yy.mobile.config.BasicConfig
import com.yy.mobile.util.log.MLog
import io.reactivex.Observable
import io.reactivex.ObservableOnSubscribe
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import java.io.FileOutputStream

/**
 * Function: fragment to [cropping the avatar] performing the operation of [cropping the avatar].
 */
class AvatarEditFragment : Fragment() {
    lateinit var mXuanImageView: XuanImageView
    lateinit var mBlurringView: AvatarEditBlurringView
    /**
     * Set in onActivityCreated from the IMAGE_PATH argument, or an empty string when that key is
     * absent.
     */
    lateinit var mImagePath: String
    /**
     * Decides what cancel does: true closes the whole activity, false pops back through the host.
     */
    private var fromTakePhoto: Boolean = false

    private fun initViews(view: View) {
        // This status bar color holds while the fragment lives; onDestroy sets a different one.
        if (activity is AvatarChooseAlbumActivity) {
            (activity as AvatarChooseAlbumActivity).setStatusBarColor(Color.parseColor("#1f1f1f"))
        }

        val doneEntry = view.findViewById<TextView>(R.id.doneEntry)
        doneEntry.setOnClickListener(fun(view: View) {
            // Saving starts only under AvatarChooseAlbumActivity, since the success path finishes
            // that activity.
            if (activity is AvatarChooseAlbumActivity) {
                ToastHelper.showToast(getString(R.string.saving))
                saveBitmapAsFile()
            }

        })

        val cancelEntry = view.findViewById<TextView>(R.id.cancelEntry)
        cancelEntry.setOnClickListener(fun(view: View) {
            if (activity is AvatarChooseAlbumActivity) {
                if (fromTakePhoto)
                    activity!!.finish()
                else
                    (activity as AvatarChooseAlbumActivity).popImageTarget()
                ToastHelper.showToast(getString(R.string.canceled))
            }
        })

        mXuanImageView = view.findViewById<XuanImageView>(R.id.avatar)
        mBlurringView = view.findViewById<AvatarEditBlurringView>(R.id.blurring_view)
    }

    /**
     * The emitter runs on Schedulers.io, so cropping, compression and file writes stay off the
     * main thread. Each failing step reaches the error callback as a Throwable carrying only a
     * message.
     */
    private fun saveBitmapAsFile() {
        Observable.create(ObservableOnSubscribe<String> { it ->
            val croppedBitmap = mBlurringView.getCenterCroppedBitmap()
            if (croppedBitmap != null) {
                val avatarSavePath = BasicConfig.getAvatarSavePath()
                // A null save directory stops the work before any file is opened.
                if (avatarSavePath == null) {
                    it.onError(Throwable("Error create file on SD card"))
                    return@ObservableOnSubscribe
                }
                var fileOutputStream: FileOutputStream? = null
                try {
                    // The directory string is joined with no separator, so it must end with one; a
                    // timestamp of 123 gives the directory plus avatar_edit_123.jpg.
                    val path: String = "$avatarSavePath" + "avatar_edit_" + System.currentTimeMillis() + ".jpg"
                    fileOutputStream = FileOutputStream(path)
                    // JPEG quality 90 on the 0 to 100 scale.
                    croppedBitmap!!.compress(Bitmap.CompressFormat.JPEG, 90, fileOutputStream)
                    fileOutputStream!!.flush()
                    fileOutputStream!!.close()
                    it.onNext(path)
                    it.onComplete()
                } catch (e: Exception) {
                    // Closes the stream only if it was opened before the failure.
                    fileOutputStream?.close()
                    it.onError(Throwable(e.message))
                }
            } else {
                it.onError(Throwable("Error crop avatar"))
            }

        }).flatMap(fun(filePath: String): Observable<IUserInfo> {
            if (activity is AvatarChooseAlbumActivity)
                (activity as AvatarChooseAlbumActivity).startTime

            // The saved path is passed in here, and this inner observable signals an error with
            // the message "error update avatar", which reaches the error callback below.
            return Observable.create(ObservableOnSubscribe<IUserInfo> { it -> it.onError(Throwable("error update avatar")) })

        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread()).subscribe({
                    // Callbacks arrive later on the main thread, so UI work is skipped once
                    // isDetached reports true.
                    if (isDetached) return@subscribe
                    ToastHelper.showToastResource(R.string.saving_succeed)

                    if (activity is AvatarChooseAlbumActivity)
                        (activity as AvatarChooseAlbumActivity).finishWithResult()

                },
                        {
                            if (isDetached) return@subscribe
                            ToastHelper.showToastResource(R.string.saving_failed)
                            MLog.error(TAG, it.message)
                        })
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)

        // The overlay blurs the image view's content, and the callback redraws the overlay each
        // time the image view invalidates, keeping both in step.
        mBlurringView.setBlurredView(mXuanImageView)
        mXuanImageView.setInvalidateCallback { mBlurringView.invalidate() }

        // A missing key defaults to false, so cancel then pops back instead of closing the
        // activity.
        fromTakePhoto = if (arguments != null && arguments!!.containsKey("BITMAP_AFTER_TAKE_PHOTO")) {
            arguments!!.getBoolean("BITMAP_AFTER_TAKE_PHOTO")
        } else {
            false
        }

        mImagePath = if (arguments != null && arguments!!.containsKey("IMAGE_PATH")) {
            arguments!!.getString("IMAGE_PATH")
        } else {
            ""
        }

        // If the service is unavailable nothing loads. DiskCacheStrategy.NONE keeps Glide from
        // caching the file on disk.
        val imageService = AxisService.factory.getService(IImageService::class.java)
        imageService?.universalLoadUrl(mImagePath, mXuanImageView,
                0, false, false,
                ImageLoadOptions(true, DiskCacheStrategy.NONE), false, -1)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view: View = inflater.inflate(R.layout.fragment_avatar_edit, container, false)
        initViews(view)
        return view
    }

    override fun onDestroy() {
        super.onDestroy()

        if (activity is AvatarChooseAlbumActivity)
            (activity as AvatarChooseAlbumActivity).setStatusBarColor(Color.parseColor("#080808"))
    }

    companion object {
        private val TAG = "AvatarEditFragment"
        /**
         * Exposes TAG outside the class, since the property itself is private.
         */
        fun getTag(): String {
            return TAG
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
