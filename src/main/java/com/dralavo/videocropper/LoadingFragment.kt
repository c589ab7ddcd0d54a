/*
 * Shows a full-screen, transparent loading dialog with a spinning image and a title, and guards
 * against repeated or invalid show and dismiss calls. showLoading calls the overridden show, which
 * reuses an already added instance or removes a stale one before adding itself, then sets creating
 * and showing. The view callbacks clear creating, bind the views, configure the window and run the
 * spin. hide stops the spin, notifies listeners and dismisses. Both dismiss overrides use
 * state-loss-tolerant dismissal and log errors instead of throwing.
 */
package com.dralavo.videocropper

import android.content.Context
import android.content.DialogInterface
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.text.TextUtils
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.view.animation.Animation
import android.view.animation.AnimationUtils
import android.view.animation.LinearInterpolator
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentActivity
import androidx.fragment.app.FragmentManager
import logging.Logger

class LoadingFragment : DialogFragment() {

    interface IVeLoadingListener {
        fun onShow()

        fun onDismiss()
    }

    interface IVeLoadingCancelListener {
        fun onDismiss(loadingFragment: LoadingFragment)
    }

    /**
     * Assigned in onViewCreated, before onResume starts it.
     */
    private lateinit var spinAnimation: Animation

    private var rootView: View? = null

    private var loadingImage: View? = null

    private var titleView: TextView? = null

    /**
     * True from a successful super.show until the view is created or destroyed; while it is true,
     * show ignores further calls.
     */
    private var creating = false

    /**
     * fragment的显示状态标示，如果需要判断当前 LoadingFragment 是否显示状态建议优先使用 [LoadingFragment.isShowing]
     * 不要使用 [LoadingFragment.isVisible]、[LoadingFragment.isAdded] 等调用系统方法进行判断
     */
    private var showing = false

    /**
     * 点击外部是否可以取消
     */
    private var cancelOnTouchOutside = false

    /**
     * 加载时显示的标题
     */
    private var title = ""

    private var loadingListener: IVeLoadingListener? = null

    /**
     * Called from onDismiss once a dialog exists, or directly by hide when no dialog exists yet.
     */
    private var cancelListener: IVeLoadingCancelListener? = null

    /**
     * Makes the dialog window fullscreen and hides navigation in sticky immersive mode; called
     * from onViewCreated, once the dialog exists.
     */
    private fun setupWindow() {
        dialog?.let { dlg ->
            dlg.window?.let { w ->
                w.setFlags(
                    WindowManager.LayoutParams.FLAG_FULLSCREEN,
                    WindowManager.LayoutParams.FLAG_FULLSCREEN
                )
                w.decorView.systemUiVisibility =
                    (View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY or View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION or View.SYSTEM_UI_FLAG_LAYOUT_STABLE or View.SYSTEM_UI_FLAG_HIDE_NAVIGATION)
            }
        }

        // Applies the current cancelOnTouchOutside value, which is false by default.
        dialog?.setCanceledOnTouchOutside(cancelOnTouchOutside)
    }

    override fun dismiss() {
        try {
            // showing is cleared before the dismiss attempt, so it reads false even if dismissal
            // throws.
            showing = false
            // The state-loss variant lets a dismiss after onSaveInstanceState go through without
            // throwing.
            super.dismissAllowingStateLoss()
        } catch (t: Throwable) {
            Logger.infoFormat("LoadingFragment", "Dismiss Error! Dismiss now Hash: %d TAG:%s", this.hashCode(), this.tag)
        }
    }

    override fun dismissAllowingStateLoss() {
        try {
            showing = false
            super.dismissAllowingStateLoss()
        } catch (t: Throwable) {
            Logger.infoFormat("LoadingFragment", "DismissAllowingStateLoss Error! Dismiss now Hash: %d TAG:%s", this.hashCode(), this.tag)
        }
    }

    fun showLoading(activity: FragmentActivity, tag: String) {
        // A finishing activity gets no dialog, and onShow is not called.
        if (activity.isFinishing) {
            return
        }
        try {
            // An empty tag falls back to a shared default tag.
            val t = if (TextUtils.isEmpty(tag)) "common_progress_loading" else tag
            this.show(activity.supportFragmentManager, t)
            if (loadingListener != null) {
                // Runs whenever show does not throw, including the cases where show only logs and
                // returns.
                loadingListener!!.onShow()
            }
        } catch (e: Exception) {
            Logger.log("LoadingFragment", "loading dialog show failed:$e")
        }
    }

    fun hide() {
        try {
            loadingImage?.clearAnimation()
            // Listeners are told before the dialog closes. Once the dialog exists, dismissing it
            // calls cancelListener from onDismiss(DialogInterface) instead.
            if (loadingListener != null) {
                loadingListener!!.onDismiss()
            }
            if (cancelListener != null && dialog == null) {
                cancelListener!!.onDismiss(this)
            }

            // Goes through the overridden dismiss, which clears showing and catches errors.
            this.dismiss()
            Logger.infoFormat("LoadingFragment", "Loading Fragment dismiss! Hash: %d Tag:%s", this.hashCode(), this.tag)
        } catch (e: Exception) {
            Logger.log("LoadingFragment", "loading dialog hide failed:$e")
        }
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        Logger.debug("LoadingFragment", "onAttach! ")
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        creating = false
        // A fully transparent background, so only the inflated layout is visible.
        dialog?.window?.setBackgroundDrawable(ColorDrawable(0x00000000))

        // rootView is kept so onViewCreated can look up the image and title views.
        rootView = inflater.inflate(R.layout.vc_fragment_loading, container, false)
        return rootView
    }

    override fun onDestroyView() {
        super.onDestroyView()
        creating = false
        // Resets the flags so a later show on this instance is not blocked.
        showing = false
        Logger.infoFormat("LoadingFragment", "Dialog had destroyed! Hash: %d TAG:%s", this.hashCode(), this.tag)
    }

    override fun onDetach() {
        super.onDetach()
        creating = false
        showing = false
        Logger.info("LoadingFragment", "onDetach! ")
    }

    /**
     * Runs on each close of an existing dialog, so cancelListener hears about every dismissal made
     * after the dialog was created.
     */
    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)
        if (cancelListener != null) {
            cancelListener!!.onDismiss(this)
        }
    }

    override fun onPause() {
        super.onPause()
        // The spin stops while paused and restarts in onResume.
        loadingImage?.clearAnimation()
    }

    override fun onResume() {
        super.onResume()
        loadingImage?.startAnimation(spinAnimation)
    }

    override fun onStart() {
        super.onStart()
        dialog?.window?.let { w ->
            w.attributes?.let { attrs ->
                attrs.dimAmount = 0f
                // Writing the attributes back applies dimAmount 0, so the screen behind is not
                // darkened.
                w.attributes = attrs
            }
        }
    }

    override fun onViewCreated(viewParam: View, savedInstanceState: Bundle?) {
        super.onViewCreated(viewParam, savedInstanceState)
        creating = false
        loadingImage = rootView?.findViewById<View>(R.id.ve_loading_img)
        titleView = rootView?.findViewById<TextView>(R.id.ve_loading_title)

        spinAnimation = AnimationUtils.loadAnimation(context, R.anim.vc_view_rotation_self)
        // LinearInterpolator keeps the rotation at a constant speed through each cycle.
        spinAnimation.let {
            it.interpolator = LinearInterpolator()
        }

        setupWindow()
        titleView?.let {
            // Copies title into the view once the view exists.
            it.text = title
        }
    }

    override fun show(manager: FragmentManager, tag: String?) {
        // Blocks a second show issued between super.show and view creation.
        if (creating) {
            Logger.warnFormat("LoadingFragment", "Maybe Something Error! Fragment is Creating!!!! Trace: %s", Log.getStackTraceString(Exception()))
            return
        }

        // Showing after state is saved, or after the manager is destroyed, would throw, so such
        // calls are only logged.
        if (!manager.isStateSaved && !manager.isDestroyed) {
            //如果还在队列中的显示中，则直接复用直接显示
            if (this.isAdded || manager.fragments.contains(this)) {

                // An added fragment that still has a dialog is simply shown again. Without a
                // dialog, it is removed first and then re-added below.
                if (this.dialog != null) {
                    manager.beginTransaction().show(this).commit()
                    Logger.infoFormat("LoadingFragment", "Fragment had Added! show now Hash: %d TAG:%s", this.hashCode(), tag)
                    return
                } else {
                    manager.beginTransaction().remove(this).commitAllowingStateLoss()
                    Logger.infoFormat("LoadingFragment", "Remove pre destoryed dialog! show now Hash: %d TAG:%s", this.hashCode(), tag)
                }
            }

            try {
                Logger.infoFormat("LoadingFragment", "Start create View! Hash:%d TAG:%s", this.hashCode(), tag)
                super.show(manager, tag)
                // These flags are set only if super.show did not throw.
                creating = true
                showing = true

            } catch (t: Throwable) {
                Logger.infoFormat("LoadingFragment", "Remove pre destoryed dialog! show now Hash: %d TAG:%s", this.hashCode(), tag)
            }

        } else {
            Logger.warnFormat("LoadingFragment", "Fragment Manager State Invalid!show now Hash: %d TAG:%s", this.hashCode(), tag)
        }
    }

    /**
     * fragment的显示状态标示，如果需要判断当前 LoadingFragment 是否显示状态建议优先使用 [LoadingFragment.isShowing]
     * 不要使用 [LoadingFragment.isVisible]、[LoadingFragment.isAdded] 等调用系统方法进行判断
     */
    fun isShowing(): Boolean {
        // Returns the internal flag kept by show and the dismiss and lifecycle methods, not the
        // fragment's isVisible or isAdded state.
        return showing
    }

    companion object {
    }
}
