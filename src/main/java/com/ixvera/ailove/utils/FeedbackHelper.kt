/*
 * Opens the Alibaba feedback screen after configuring it with a user nick, extra device
 * information and permission interrupts. openFeedback sets all of these before calling
 * openFeedbackActivity. Each camera, album or audio interrupt goes through showPermissionDialog,
 * which explains the permission and then tells the SDK, through the InterruptCallback, whether to
 * continue or stop the request.
 */
package com.ixvera.ailove.utils

import android.app.Activity
import android.content.Context

import com.alibaba.sdk.android.feedback.impl.FeedbackAPI
import com.alibaba.sdk.android.feedback.impl.InterruptCallback
import com.ixvera.ailove.model.UserModel
import com.ixvera.ailove.view.AlertDialogBuilder

import org.json.JSONException
import org.json.JSONObject

object FeedbackHelper {
    /**
     * 打开阿里意见反馈界面
     */
    fun openFeedback(activity: Activity) {
        // The nick is an underscore, the hdid or empty text, another underscore and the user uid,
        // so an empty hdid still leaves both separators in place.
        FeedbackAPI.setUserNick("_" + CommonUtils.getHdidOrEmpty() + "_" + UserModel.getUserUid())

        // 扩展信息：本机 IP、外网 IP 与 UA
        val obj = JSONObject()
        // All three puts share one try block, so if one throws, the later keys are skipped and the
        // object is still passed on with whatever was added before.
        try {
            obj.put("LocalIP", NetworkUtils2.getLocalIp(activity))
            obj.put("ExtNetIP", IpLocationFetcher.getInstance().describe())
            obj.put("UA", CommonUtils.getVersionInfo())
        } catch (e: JSONException) {
            e.printStackTrace()
        }

        FeedbackAPI.setAppExtInfo(obj)

        // 申请相机、相册、录音权限前先弹出权限作用说明
        FeedbackAPI.setPermissionInterrupt("camera") { context, s, strings, callback ->
            onCameraPermissionInterrupt(
                context,
                s,
                strings,
                callback
            )
        }
        FeedbackAPI.setPermissionInterrupt("album") { context, s, strings, callback ->
            onAlbumPermissionInterrupt(
                context,
                s,
                strings,
                callback
            )
        }
        FeedbackAPI.setPermissionInterrupt("audio_record") { context, s, strings, callback ->
            onAudioPermissionInterrupt(
                context,
                s,
                strings,
                callback
            )
        }

        // This is called last, so the nick, the extra info and the interrupts set above are all in
        // place when the screen opens.
        FeedbackAPI.openFeedbackActivity()
    }

    /**
     * 照相机权限弹窗
     *
     */
    private fun onCameraPermissionInterrupt(
        context: Context,
        permission: String,
        permissions: Array<String>,
        callback: InterruptCallback
    ) {
        // The three interrupt handlers differ only in the label and purpose text they pass, and
        // the dialog message joins them as label, then the fixed phrase, then purpose.
        showPermissionDialog(context, "相机", "拍照问题进行反馈", callback)
    }

    /**
     * 相册权限弹窗
     *
     */
    private fun onAlbumPermissionInterrupt(
        context: Context,
        permission: String,
        permissions: Array<String>,
        callback: InterruptCallback
    ) {
        showPermissionDialog(context, "相册", "选择问题照片进行反馈", callback)
    }

    /**
     * 录音权限弹窗
     *
     */
    private fun onAudioPermissionInterrupt(
        context: Context,
        permission: String,
        permissions: Array<String>,
        callback: InterruptCallback
    ) {
        showPermissionDialog(context, "录音", "录制语音描述进行反馈", callback)
    }

    /**
     * 权限作用说明弹窗，按钮 which 为 1 时回调 callback.goOnRequest()，
     * 否则回调 callback.stopRequest()
     *
     */
    fun showPermissionDialog(
        context: Context,
        permission: String,
        message: String,
        callback: InterruptCallback
    ) {
        // The context supplied by the SDK is cast to Activity because the dialog builder takes an
        // Activity.
        val dialog = AlertDialogBuilder(context as Activity)
        dialog.setTitleText("即将进行敏感权限授权")
        dialog.setMessageText("${permission}权限作用：${message}")
        dialog.setOkText2("确定")
        dialog.setCancelText2("取消")
        dialog.setButtonListener { di, which ->
            if (which == 1) callback.goOnRequest() else callback.stopRequest()
        }
        dialog.show()
    }
}
