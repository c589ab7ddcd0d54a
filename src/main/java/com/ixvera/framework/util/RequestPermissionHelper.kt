/*
 * Runs a runtime-permission request for either an Activity or a Fragment, tracked by an integer
 * state. requestPermissions stores the callback. If the API level is below 23 or everything is
 * already granted, it reports success at once. Otherwise it shows a tips dialog at the top of the
 * screen, asks the system with request code 1202 and moves to WaitResult. The host must forward
 * onRequestPermissionsResult and onActivityResult to this helper. Denied permissions that have no
 * rationale to show are collected, and the user is offered the app settings page (request code
 * 1203, state WaitSettings). Each report clears the callback.
 */
package com.ixvera.framework.util

import android.app.Activity
import android.app.Dialog
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Build
import android.provider.Settings
import android.util.DisplayMetrics
import android.view.Gravity
import android.view.KeyEvent
import android.view.View
import android.view.WindowManager
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import com.dralavo.commonutil.system.RuntimeContext
import com.ixvera.ailove.view.DensityUtils
import helper.ContextHelper
import com.ixvera.framework.R
import logging.Logger

/**
 * 请求动态权限的辅助类。
 */
class RequestPermissionHelper {
    companion object {
        /**
         * Marker annotation whose companion holds the integer values kept in state; the values
         * themselves are plain Ints.
         */
        @Retention(AnnotationRetention.RUNTIME)
        annotation class Step {
            companion object {
                /**
                 * 初始状态
                 */
                const val Initial = 1

                /**
                 * 已经弹出权限框，等待请求结果
                 */
                const val WaitResult = 2

                /**
                 * 永久禁止了部分权限，已经弹出设置框，等待权限设置返回
                 */
                const val WaitSettings = 3

                /**
                 * 已经确认完所有权限
                 */
                const val Finished = 4
            }
        }
    }

    /**
     * 请求权限宿主
     */
    class PermissionHost {
        /**
         * Exactly one of activity or fragment is set, depending on which constructor ran. Every
         * method below tries activity first, then force-unwraps fragment.
         */
        private var activity: Activity? = null
        private var fragment: Fragment? = null

        constructor(activity: Activity) {
            this.activity = activity
        }

        constructor(fragment: Fragment) {
            this.fragment = fragment
        }

        /**
         * Falls back from the activity, to the fragment's activity, to the application context, so
         * a detached fragment still yields a Context.
         */
        val context: Context
            get() = activity ?: fragment!!.activity ?: RuntimeContext.getApplicationContext()

        fun requestPermissions(permissions: Array<out String>, requestCode: Int) {
            // Below API 23 there are no runtime permission prompts, so this does nothing.
            if (Build.VERSION.SDK_INT < 23) return
            activity?.requestPermissions(permissions, requestCode)
                ?: fragment!!.requestPermissions(permissions, requestCode)
        }

        fun shouldShowRationale(permission: String): Boolean {
            // Below API 23 no rationale applies, so the answer is false.
            if (Build.VERSION.SDK_INT < 23) return false
            return activity?.shouldShowRequestPermissionRationale(permission)
                ?: fragment!!.shouldShowRequestPermissionRationale(permission)
        }

        fun startActivityForResult(intent: Intent, requestCode: Int) {
            // The result comes back through the host's own onActivityResult, which must be
            // forwarded to this helper's onActivityResult.
            activity?.startActivityForResult(intent, requestCode)
                ?: fragment!!.startActivityForResult(intent, requestCode)
        }
    }

    private val host: PermissionHost
    private var callback: PermissionCallback? = null
    /**
     * Starts at Initial. The two result handlers act only when this matches the step they expect.
     */
    private var state: Int = Step.Initial

    private var dialog: PermissionDialog? = null
    /**
     * Permissions denied with no rationale available; cleared at the start of each new request.
     */
    private val forbiddenPermissions: ArrayList<String> = ArrayList<String>()

    constructor(activity: Activity) {
        this.host = PermissionHost(activity)
        this.dialog = PermissionDialog(activity)
    }

    constructor(fragment: Fragment) {
        this.host = PermissionHost(fragment)
        val activity = fragment.activity
        // If the fragment is not yet attached there is no tips dialog, and the request proceeds
        // without one.
        this.dialog = if (activity == null) null else PermissionDialog(activity)
    }

    /**
     * Opens this app's details page in system settings. Code 1203 is the only code
     * onActivityResult accepts.
     */
    private fun openAppSettings(
        context: Context,
        helper: RequestPermissionHelper,
        di: DialogInterface?,
        i: Int,
    ) {
        val intent = Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS)
        intent.setData(Uri.fromParts("package", context.packageName, null))
        helper.host.startActivityForResult(intent, 1203)
    }

    /**
     * Negative button of the settings dialog: reports noPermission and moves to Finished, so a
     * later return with 1203 is ignored.
     */
    private fun onSettingsDialogCancel(helper: RequestPermissionHelper, di: DialogInterface?, i: Int) {
        Logger.info("RequestPermissionHelper", "showManualSettingsDialog Cancel!")
        val cb = helper.callback
        if (cb != null) cb.noPermission()
        helper.callback = null
        helper.state = Step.Finished
    }

    /**
     * 检查是否拥有请求列表的所有权限，通过系统检测。
     * @param permissions
     * @return
     */
    fun hasAllPermissions(permissions: List<String>): Boolean {
        // Checks against the application context, not the host; an empty list yields true.
        for (permission in permissions) {
            if (PackageManager.PERMISSION_GRANTED !=
                ContextCompat.checkSelfPermission(RuntimeContext.getApplicationContext(), permission)
            ) {
                return false
            }
        }
        return true
    }

    /**
     * 在 StartActivity 得到返回的时候调用。
     * @param requestCode 来自返回结果
     * @param resultCode 来自返回结果
     * @param data 来自返回结果
     */
    fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        if (requestCode != 1203) return
        // Ignores results for other codes, and a return from settings when this helper is not
        // waiting for one.
        if (state != Step.WaitSettings) return

        // Only the permissions collected as forbidden are rechecked, not the whole original
        // request.
        if (this.hasAllPermissions(this.forbiddenPermissions)) {
            if (this.callback != null) this.callback!!.hasPermission()
        } else {
            if (this.callback != null) this.callback!!.noPermission()
        }
        state = Step.Finished
        this.callback = null
    }

    /**
     * 在权限请求得到回调的时候调用。
     * @param requestCode 用于鉴别
     * @param permissions 用于鉴别
     * @param grantResults 用于鉴别
     */
    fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<String>,
        grantResults: IntArray,
    ) {
        // Example: request [CAMERA, STORAGE], results [GRANTED, DENIED]. If STORAGE shows no
        // rationale, it is collected and the settings dialog opens; if it shows a rationale, the
        // list stays empty and noPermission is reported.
        if (requestCode == 1202 && state == Step.WaitResult) {
            if (allGranted(grantResults)) { // 成功授权所有权限
                Logger.info("RequestPermissionHelper", "onRequestPermissionsResult Permission All Granted!")
                if (callback != null) callback!!.hasPermission()
                callback = null

                state = Step.Finished
            } else {
                for ((index, permission) in permissions.withIndex()) {
                    // Granted permissions also report false here, so only denied ones are
                    // collected.
                    if (grantResults.getOrNull(index) != PackageManager.PERMISSION_GRANTED &&
                        !host.shouldShowRationale(permission)
                    ) {
                        forbiddenPermissions.add(permission)
                    }
                }
                if (forbiddenPermissions.isNotEmpty()) {
                    Logger.info(
                        "RequestPermissionHelper",
                        "onRequestPermissionsResult Forbidden! " + forbiddenPermissions,
                    )

                    // 此时应该转入设置框
                    showManualSettingsDialog()

                    state = Step.WaitSettings
                } else {
                    Logger.info("RequestPermissionHelper", "Some Permission had Forbidden!")
                    // 只要有一个权限没有被授权，应该报一个错误
                    if (callback != null) callback!!.noPermission()
                    callback = null

                    this.state = Step.Finished
                }
            }
        }
        // Runs for every permission result while the tips dialog exists, whatever the request code
        // or state.
        if (dialog != null) {
            this.dialog!!.dismiss()
        }
    }

    /**
     * 执行权限的申请，结果将通过[PermissionCallback]回应出来。
     * @param cb PermissionCallback
     * @param permissions 数组形式要申请的所有权限
     */
    fun requestPermissions(cb: PermissionCallback, vararg permissions: String) {
        // An empty request returns without calling the callback or changing state.
        if (permissions.isEmpty()) {
            return
        }
        Logger.info("RequestPermissionHelper", "RequestPermissions " + permissions.contentToString())

        this.callback = cb
        // Clearing here keeps one request's forbidden list from affecting the next.
        forbiddenPermissions.clear()

        // Below API 23, or with everything already granted, success is reported at once and state
        // is left unchanged.
        if (Build.VERSION.SDK_INT >= 23 && !hasAllPermissions(permissions.asList())) {
            if (this.dialog != null) {
                this.dialog!!.show()
            }
            host.requestPermissions(permissions, 1202)

            // The system answers later and asynchronously through onRequestPermissionsResult,
            // which only acts in this state.
            this.state = Step.WaitResult
        } else {
            if (callback != null) {
                // has all permissions
                callback!!.hasPermission()
            }
            callback = null
        }
    }

    /**
     * 检查确认所有权限都通过了
     * @param grantResults int[]
     * @return boolean
     */
    private fun allGranted(grantResults: IntArray): Boolean {
        // An empty result array counts as not granted. The caller's else branch then finds nothing
        // to collect and reports noPermission.
        if (grantResults.isEmpty()) {
            return false
        }
        for (grant in grantResults) {
            if (grant != PackageManager.PERMISSION_GRANTED) return false
        }
        return true
    }

    /**
     * The dialog cannot be cancelled, so the user must choose a button. Confirm goes to the
     * settings page; cancel reports noPermission.
     */
    fun showManualSettingsDialog() {
        val context = host.context
        val builder = AlertDialog.Builder(host.context)
        val dialog: AlertDialog =
            builder.setMessage(context.resources.getString(R.string.go_permission_setting))
                .setCancelable(false)
                .setPositiveButton(context.resources.getString(R.string.confirm), object : DialogInterface.OnClickListener {
                    override fun onClick(dialog: DialogInterface?, which: Int) {
                        openAppSettings(context, this@RequestPermissionHelper, dialog, which)
                    }
                })
                .setNegativeButton(context.resources.getString(R.string.cancel), object : DialogInterface.OnClickListener {
                    override fun onClick(dialog: DialogInterface?, which: Int) {
                        onSettingsDialogCancel(this@RequestPermissionHelper, dialog, which)
                    }
                }).create()
        dialog.show()
    }

    /**
     * Tips dialog shown while the system permission prompt is up. It spans the full width at the
     * top of the screen and is 200dp tall.
     */
    class PermissionDialog : Dialog, View.OnClickListener {

        private var listener: DialogInterface.OnClickListener? = null
        private var activity: Activity? = null

        constructor(context: Context) : this(context, R.style.picker_dialog) {
            activity = ContextHelper.getActivity(context)
            setCanceledOnTouchOutside(true)
            // Returning true for back and menu consumes those keys, so they do not close the
            // dialog; touching outside still does.
            setOnKeyListener(DialogInterface.OnKeyListener { dialog, keyCode, event ->
                isDismissKey(dialog, keyCode, event)
            })
        }

        /**
         * Inflates the layout and sizes the window before the one-argument constructor adds its
         * listeners.
         */
        constructor(context: Context, themeResId: Int) : super(context, themeResId) {
            setContentView(R.layout.dialog_per_tips_layout)
            val dm = DisplayMetrics()
            val window = this.window!!
            window.setGravity(Gravity.TOP)
            window.windowManager.defaultDisplay.getMetrics(dm)
            val attributes = window.attributes
            attributes.width = WindowManager.LayoutParams.MATCH_PARENT
            attributes.height = DensityUtils.dp2px(200f)
            window.attributes = attributes
            findViewById<View>(R.id.confirm_btn)!!.setOnClickListener(this)
            findViewById<View>(R.id.cancel_btn)!!.setOnClickListener(this)
            showPermissionDetail()
        }

        private fun showPermissionDetail() {
            val detailTV = findViewById<TextView>(R.id.detail_tv)
            detailTV!!.setText("申请手机存储权限：读取手机图片、视频资源需要")
        }


        override fun onClick(v: View) {
            // Confirm reports 2 and cancel reports 1 to the listener; both then dismiss.
            if (v.getId() == R.id.confirm_btn) {
                if (listener != null) {
                    listener!!.onClick(this, 2)
                }
                this.dismiss()
            } else if (v.getId() == R.id.cancel_btn) {
                if (listener != null) {
                    listener!!.onClick(this, 1)
                }
                this.dismiss()
            }
        }

        private fun isDismissKey(dialog: DialogInterface?, keyCode: Int, event: KeyEvent?): Boolean {
            return keyCode == KeyEvent.KEYCODE_BACK || keyCode == KeyEvent.KEYCODE_MENU
        }
    }
}
