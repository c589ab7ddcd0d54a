/*
 * Shows a full-screen, undimmed loading dialog with a spinning image and an optional message,
 * built on VeBaseDialogFragment's guarded show and dismiss. Callers open it with show3 and close
 * it with hide, and the message may be set before or after the view exists. The rotation is
 * created in onViewCreated, started in onResume, and cleared in onPause and hide. Cancel and
 * dismiss events go to the listeners given to the two setters.
 */
package com.ixvera.bi.videoeditor.widget

import android.app.Dialog
import android.content.DialogInterface
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.view.WindowManager
import android.view.animation.Animation
import android.view.animation.LinearInterpolator
import android.view.animation.RotateAnimation
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import com.ixvera.bi.videoeditor.common.R
import com.ixvera.bi.videoeditor.interfaces.VideoEditorServices
import logging.Logger

/**
 * Description:通用 loading dialog
 */
class VeCommonLoadingDialog :  VeBaseDialogFragment() {

    companion object{
        const val TAG = "VeLoadingDialog"
    }

    private var contentView: View? = null
    private var loadingImage: View? = null
    /**
     * Created in onViewCreated, which runs before onResume starts it, so it must not be read
     * before the view is created.
     */
    private lateinit var animation: Animation
    /**
     * Applied in setupWindow to decide whether touching outside the dialog cancels it.
     */
    private var cancelableOnTouchOutside = false
    private var loadingListener: IVeLoadingListener? = null
    private var cancelListener: IVeLoadingCancelListener? = null
    private var onCancelListener: DialogInterface.OnCancelListener? = null
    /**
     * Kept so that a message set before the view exists is applied in onViewCreated.
     */
    private var message = ""
    private var titleView: TextView? = null

    private fun setupWindow() {
        val d: Dialog? = dialog
        if (d != null) {
            val window: Window? = d.window
            if (window != null) {

                // The fullscreen flag and the layout-stable, hide-navigation and immersive-sticky
                // UI flags let the loading layer cover the bar areas; a swipe brings the bars back
                // only briefly.
                window.setFlags(
                    WindowManager.LayoutParams.FLAG_FULLSCREEN,
                    WindowManager.LayoutParams.FLAG_FULLSCREEN
                )
                val decorView = window.decorView
                val newUiVisibility = View.SYSTEM_UI_FLAG_LAYOUT_STABLE or
                        View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION or
                        View.SYSTEM_UI_FLAG_HIDE_NAVIGATION or  //hide navigationBar
                        View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
                decorView.systemUiVisibility = newUiVisibility
            }
        }

        dialog?.setCanceledOnTouchOutside(cancelableOnTouchOutside)
    }


    fun setMessage(msg: String) {
        message = msg
        // This is null before onViewCreated, in which case only the stored message changes.
        titleView?.text = msg
    }

    fun show3(activity: FragmentActivity, tag: String) {
        if (activity.isFinishing || activity.isDestroyed) {
            return
        }
        try {
            var dialogTag = tag
            // An empty tag falls back to common_progress_loading, while a finishing or destroyed
            // activity returns before anything is shown or notified.
            if (TextUtils.isEmpty(tag)) {
                dialogTag = "common_progress_loading"
            }
            val fm = activity.supportFragmentManager
            show(fm, dialogTag)
            loadingListener?.onShow()
        } catch (e: Exception) {
            Logger.log(TAG, "loading dialog show failed:$e")
        }
    }

    /**
     * Once the dialog exists, dismissing it calls cancelListener from onDismiss; only without a
     * dialog is it called here.
     */
    fun hide() {
        try {
            loadingImage?.clearAnimation()
            loadingListener?.onDismiss()
            if (dialog == null) {
                cancelListener?.onDismiss(this)
            }
            dismiss()
            Logger.infoFormat(TAG, "Loading Fragment dismiss! Hash: %d Tag:%s", hashCode(), tag)
        } catch (e: Exception) {
            Logger.errorWithThrowable(TAG, "loading dialog hide failed", e)
        }
    }

    public override fun onCreateView(
            inflater: LayoutInflater,
            container: ViewGroup?,
            savedInstanceState: Bundle?
    ): View? {

        // Makes the window background transparent so only the inflated layout is visible.
        if (dialog != null && dialog?.window != null) {
            dialog?.window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        }
        contentView = VideoEditorServices.getInstance().getFragmentInflater(this)
            .inflate(R.layout.video_editor_common_loading_dialog, container, false)
        return contentView
    }

    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)
        // Runs whenever an existing dialog is dismissed, including after a cancel, which is why
        // hide calls cancelListener itself only when no dialog exists.
        cancelListener?.onDismiss(this)
    }

    override fun onCancel(dialog: DialogInterface) {
        super.onCancel(dialog)
        // A cancel, such as a back press, reaches onCancelListener here before the resulting
        // dismissal reaches cancelListener.
        onCancelListener?.onCancel(dialog)
    }

    override fun onPause() {
        super.onPause()
        loadingImage?.clearAnimation()
    }

    override fun onResume() {
        super.onResume()
        loadingImage?.startAnimation(animation)
    }

    override fun onStart() {
        super.onStart()
        if (dialog != null && dialog?.window != null) {
            val dimWindow = dialog?.window
            if (dimWindow != null) {
                val attributes = dimWindow.attributes
                if (attributes != null) {
                    // A dim amount of 0 leaves the screen behind the dialog unchanged.
                    attributes.dimAmount = 0.0f
                    dimWindow.attributes = attributes
                }
            }
        }
    }

    override fun onViewCreated(view: View, bundle: Bundle?) {
        super.onViewCreated(view, bundle)
        setupWindow()
        loadingImage = contentView?.findViewById(R.id.ve_loading_img)
        titleView = contentView?.findViewById(R.id.ve_loading_title)
        titleView?.text = message
        // Spins the image about its own centre from 0 to 359 degrees every 1500 ms at constant
        // speed, repeating until the animation is cleared.
        animation = RotateAnimation(
                0.0f,
                359.0f,
                Animation.RELATIVE_TO_SELF,
                0.5f,
                Animation.RELATIVE_TO_SELF,
                0.5f
        )
        animation.duration = 1500
        animation.repeatCount = Animation.INFINITE
        animation.interpolator = LinearInterpolator()
    }

    fun setCancelListener(l: IVeLoadingCancelListener?) {
        cancelListener = l
    }

    fun setOnCancelListener(l: DialogInterface.OnCancelListener?) {
        onCancelListener = l
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    interface IVeLoadingListener {
        fun onShow()
        fun onDismiss()
    }

    interface IVeLoadingCancelListener {
        fun onDismiss(dialog: VeCommonLoadingDialog)
    }
}
