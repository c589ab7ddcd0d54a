/*
 * Full-screen loading dialog with a spinning image and a title. onViewCreated finds the views,
 * loads the rotation with a linear interpolator for constant speed, and configures the window. The
 * rotation runs only while the dialog is resumed: it starts in onResume and is cleared in onPause.
 * Because it extends BaseDialogFragment, the base show and dismiss guards apply.
 */
package com.vi.baseui.dialog

import android.app.Dialog
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.view.animation.Animation
import android.view.animation.AnimationUtils
import android.view.animation.LinearInterpolator
import android.widget.TextView
import com.vi.baseui.R
import com.vi.baseui.basecomponent.BaseDialogFragment

class VeLoadingDialog : BaseDialogFragment() {
    private var rootView: View? = null
    private var loadingImage: View? = null
    private var titleView: TextView? = null
    private var text: String = ""
    private var cancelable: Boolean = false
    private lateinit var rotationAnim: Animation

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // The dialog exists before the view is inflated, so its window background can be made
        // transparent here, leaving only the layout visible.
        dialog?.let {
            it.window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        }
        rootView = inflater.inflate(R.layout.layout_ve_loading, container, false)
        return rootView
    }

    override fun onPause() {
        super.onPause()
        loadingImage?.clearAnimation()
    }

    override fun onResume() {
        super.onResume()
        loadingImage?.startAnimation(rotationAnim)
    }

    override fun onStart() {
        super.onStart()
        // A dim amount of 0 leaves the screen behind uncovered. The attributes must be set back on
        // the window for the change to take effect.
        dialog?.window?.attributes?.let {
            it.dimAmount = 0f
            dialog?.window?.attributes = it
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // super must run first, because the base class clears isCreating and subscribes to Sly
        // there.
        super.onViewCreated(view, savedInstanceState)
        loadingImage = rootView?.findViewById(R.id.ve_loading_img)
        titleView = rootView?.findViewById(R.id.ve_loading_title)
        // Assigned here, before onResume reads it, since onViewCreated runs before onResume.
        rotationAnim =
            AnimationUtils.loadAnimation(context, R.anim.view_rotation_self)
        rotationAnim.interpolator = LinearInterpolator()
        setupWindow()
        titleView?.text = text
    }

    /**
     * 设置dialog全屏，以及是否可以点击取消
     */
    private fun setupWindow() {

        dialog?.window?.apply {
            setFlags(
                WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN
            )
            decorView.systemUiVisibility = View.SYSTEM_UI_FLAG_HIDE_NAVIGATION or
                    View.SYSTEM_UI_FLAG_LAYOUT_STABLE or
                    View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION or
                    View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
        }
        dialog?.apply {
            // cancelable starts false and nothing here changes it, so touches outside do not close
            // the dialog.
            setCanceledOnTouchOutside(cancelable)
        }
    }

    interface IVeLoadingCancelListener {
        fun onDismiss(dialog: VeLoadingDialog)
    }

    interface IVeLoadingListener {
        fun onShow()
        fun onDismiss()
    }
}
