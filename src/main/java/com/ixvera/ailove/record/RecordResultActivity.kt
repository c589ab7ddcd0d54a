/*
 * Shows a finished recorded video, reached through the ARouter path "/record/result" with a
 * "video_path" extra, and lets the user share or save it. The path is set by ARouter injection in
 * onCreate and read again in initLayout and initData; an empty path closes the activity.
 * initLayout assigns the lateinit views that initListeners, initData and onDestroy use, embeds a
 * MaterialPreviewFragment to play the file, and initData starts the ad layout. Share opens
 * ShareDialog2, whose callback returns a target key that is matched against the companion
 * constants to pick a share route, and Tencent SDK results come back through onActivityResult into
 * ShareListener.
 */
package com.ixvera.ailove.record

import android.content.ActivityNotFoundException
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.TextView
import android.widget.Toast
import com.alibaba.android.arouter.facade.annotation.Autowired
import com.alibaba.android.arouter.facade.annotation.Route
import com.alibaba.android.arouter.launcher.ARouter
import com.tencent.tauth.IUiListener
import com.tencent.tauth.Tencent
import com.tencent.tauth.UiError
import com.video.yplayer.YVideoPlayer
import com.dralavo.commonutil.util.Method
import com.ixvera.ailove.BaseActivity
import com.ixvera.ailove.R
import com.ixvera.ailove.entity.ShareEntity
import com.ixvera.ailove.statistics.StatisticsUtil
import com.ixvera.ailove.tool.localvideoedit.MaterialPreviewFragment
import com.ixvera.ailove.utils.FileUtils
import com.ixvera.ailove.utils.KuaishouShareUtils
import com.ixvera.ailove.utils.ShareUtils
import com.ixvera.ailove.view.AlertDialogBuilder
import com.ixvera.ailove.view.MaterialEditResultADLayout
import com.ixvera.ailove.view.ShareDialog2
import com.ixvera.ailove.view.ToastHelper
import java.io.File
import kotlin.jvm.JvmField

@Route(path = "/record/result")
class RecordResultActivity : BaseActivity(), View.OnClickListener {

    /**
     * Filled by the generated ARouter injector in onCreate; an absent extra becomes an empty
     * string.
     */
    @Autowired(name = "video_path")
    @JvmField
    var videoPath: String = ""
    private var shared: Boolean = false
    /**
     * Assigned only after the path check in initLayout passes, so onDestroy must test
     * isInitialized before using it.
     */
    private lateinit var editResultAdLayout: MaterialEditResultADLayout
    private lateinit var shareTv: TextView
    private lateinit var saveTv: TextView
    private val shareListener = ShareListener()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        ARouter.getInstance().inject(this)
    }

    override fun initLayout(): Boolean {
        // Reads the extra directly again; with no extra the elvis gives "", which the check below
        // treats as a reason to close the page.
        videoPath = intent.getStringExtra("video_path") ?: ""
        if (TextUtils.isEmpty(this.videoPath)) {
            finish()
            // Returning false before setContentView leaves every lateinit view unassigned.
            return false
        }
        setContentView(R.layout.activity_record_result)
        editResultAdLayout = findViewById(R.id.record_result_ad_layout)
        shareTv = findViewById(R.id.share_btn)
        saveTv = findViewById(R.id.save_btn)
        // commitAllowingStateLoss lets the fragment swap go through even after instance state has
        // been saved, at the cost of it not being restored.
        supportFragmentManager.beginTransaction()
            .replace(R.id.video_fl, MaterialPreviewFragment.newInstanceWithOption(videoPath, null))
            .commitAllowingStateLoss()
        return true
    }

    override fun initData() {
        videoPath = intent.getStringExtra("video_path").toString()
        if (TextUtils.isEmpty(this.videoPath)) {
            finish()
            return
        }
        // Needs editResultAdLayout assigned, so this only works after initLayout has returned
        // true.
        editResultAdLayout.loadAds()
    }

    override fun initListeners() {
        shareTv.setOnClickListener(this)
        saveTv.setOnClickListener(this)
    }

    override fun onClick(view: View?) {
        // A null view or any other id falls through without action.
        when (view?.id) {
            R.id.share_btn -> showShareDialog()
            R.id.save_btn -> saveToAlbum()
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Stops every YVideoPlayer instance, so the preview does not keep playing after the page
        // is gone.
        YVideoPlayer.releaseAllVideos()
        if (::editResultAdLayout.isInitialized) {
            editResultAdLayout.destroyAds()
        }
    }

    private fun showShareDialog() {
        // If the file at videoPath no longer exists, the method returns without showing anything
        // or telling the user.
        if (File(videoPath).exists()) {
            // Playback is released before the share dialog opens, so the video does not keep
            // running behind it.
            YVideoPlayer.releaseAllVideos()
            val dialog = ShareDialog2(this, "", null, ShareEntity.SHARE_FROM_RECORD_RESULT)
            dialog.setDouYinShown(true)
            dialog.setBiCommunityVisibility(View.GONE)
            // The callback receives a key chosen in the dialog. It is either a package name for
            // sharing directly to that app, or MOMENTS_LINK or QZONE_LINK for routes where the
            // user uploads from the album. An empty key does nothing.
            dialog.setShareCallback(Method.Func1<String, Void?> {
                if (!TextUtils.isEmpty(it)) {
                    // Both package keys take the same ShareUtils path; only the reported event
                    // label differs. A missing target activity is caught below and turned into an
                    // error toast.
                    if (QQ_PACK_NAME == it || WX_PACK_NAME == it) {
                        try {
                            ShareUtils.shareVideoToApp(this, File(videoPath), it)
                            shared = true
                            if (WX_PACK_NAME == it) {
                                StatisticsUtil.reportEvent(
                                    "MaterialLocalVideoResultShareBtnClick",
                                    "微信好友"
                                )
                            } else {
                                StatisticsUtil.reportEvent("MaterialLocalVideoResultShareBtnClick", "QQ好友")
                            }
                        } catch (noActivityException: ActivityNotFoundException) {
                            noActivityException.printStackTrace()
                            ToastHelper.showError("启动失败！")
                        }
                    } else if (KUAISHOU_PACK_NAME == it) {
                        StatisticsUtil.reportEvent("MaterialLocalVideoResultShareBtnClick", "快手")
                        KuaishouShareUtils.shareVideoToKuaishou(this, File(videoPath))
                    } else if (DOUYIN_PACK_NAME == it) {
                        StatisticsUtil.reportEvent("MaterialLocalVideoResultShareBtnClick", "抖音")
                        ShareUtils.shareToDouyin(this, videoPath)
                    } else if (QZONE_LINK == it) {
                        StatisticsUtil.reportEvent("MaterialLocalVideoResultShareBtnClick", "QQ空间")
                        val adb = AlertDialogBuilder(this)
                        // The video is saved to the album first because this route does not send
                        // the file directly. The dialog then offers to open the app.
                        saveToAlbum()
                        adb.setMessageText("已保存视频到相册\n请到QQ空间上传视频来分享哦！")
                        adb.setOkText2("去QQ分享")
                        adb.setCancelText2("取消")
                        adb.setButtonListener { dialog, which ->
                            if (which == 1) {
                                // Any exception from resolving or starting the app is caught, and
                                // the user is told to open it by hand.
                                try {
                                    startActivity(
                                        packageManager.getLaunchIntentForPackage(
                                            QQ_PACK_NAME
                                        )
                                    )
                                } catch (e: Exception) {
                                    Toast.makeText(this, "请手动打开QQ空间进行分享", Toast.LENGTH_LONG)
                                        .show()
                                }
                            } else {
                                dialog.dismiss()
                            }
                        }
                        adb.show()
                    } else if (MOMENTS_LINK == it) {
                        // Follows the same flow as the QZONE_LINK branch, opening the WX_PACK_NAME
                        // app instead, and reports no statistics event.
                        saveToAlbum()
                        val adb = AlertDialogBuilder(this)
                        adb.setMessageText("已保存视频到相册\n请到朋友圈上传视频来分享哦！")
                        adb.setOkText2("去微信分享")
                        adb.setCancelText2("取消")
                        adb.setButtonListener { dialog, which ->
                            if (which == 1) {
                                try {
                                    startActivity(
                                        packageManager.getLaunchIntentForPackage(
                                            WX_PACK_NAME
                                        )
                                    )
                                } catch (e: Exception) {
                                    Toast.makeText(this, "请手动打开朋友圈进行分享", Toast.LENGTH_LONG)
                                        .show()
                                }
                            } else {
                                dialog.dismiss()
                            }
                        }
                        adb.show()
                    }
                }
                // Func1 is typed to return Void?, so the lambda ends with null.
                null
            })
            dialog.show()
        }
    }


    private fun saveToAlbum() {
        // The success toast follows unconditionally once the MediaStore insert returns.
        FileUtils.insertVideoToMediaStore(this, File(videoPath))
        ToastHelper.showSuccess("保存成功")
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Other results are ignored and never reach shareListener.
        if (resultCode == RESULT_OK && (requestCode == 10103 || requestCode == 10104)) {
            Tencent.onActivityResultData(
                requestCode,
                resultCode,
                data,
                shareListener
            )
        }
    }

    override fun getPageId(): Int {
        return 5
    }

    /**
     * Nested rather than inner, so it holds no reference to the activity. It only shows a toast
     * for each of the three outcomes the Tencent SDK reports.
     */
    private class ShareListener : IUiListener {
        override fun onComplete(o: Any) {
            ToastHelper.showSuccess("分享完成")
        }

        override fun onError(uiError: UiError) {
            ToastHelper.showError("分享错误")
        }

        override fun onCancel() {
            ToastHelper.showText("分享取消了")
        }
    }

    companion object {
        /**
         * The first four constants are package names compared with the dialog key and passed on
         * for sharing or launching. The last two are plain keys, not packages.
         */
        private const val QQ_PACK_NAME = "com.tencent.mobileqq"
        private const val WX_PACK_NAME = "com.tencent.mm"
        private const val KUAISHOU_PACK_NAME = "com.smile.gifmaker"
        private const val DOUYIN_PACK_NAME = "com.ss.android.ugc.aweme"
        private const val MOMENTS_LINK = "link_moment_share"
        private const val QZONE_LINK = "link_qzone_share"
    }
}
