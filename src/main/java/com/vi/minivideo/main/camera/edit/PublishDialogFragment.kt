/*
 * Shows a full-screen, bottom-anchored dialog where the user writes a description of up to 100
 * characters, sets private and save-locally options and taps the cover, then passes a publish
 * request to an OnPublishCallback. The arguments bundle supplies the starting cover, description
 * and checkbox states, and the values attached to each analytics event. Before sending, a post
 * click checks for rapid repeat clicks, login and network. When login is missing, submitPublish is
 * queued and onResume replays it. While the dialog is started, an EditActivity host has its
 * preview paused.
 */
package com.vi.minivideo.main.camera.edit

import android.annotation.SuppressLint
import android.app.Dialog
import android.os.Bundle
import android.text.Editable
import android.view.Gravity
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.CheckBox
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentManager
import app.AppContext
import app.axis.AxisService
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.trello.rxlifecycle2.components.support.RxDialogFragment
import com.vi.baseapi.service.image.IImageService
import com.vi.baseapi.service.login.ILoginService
import com.vi.basesdk.util.NetworkUtils2
import com.vi.baseui.utils.ToastHelper
import com.vi.baseui.widget.SimpleTextWatcher
import com.vi.minivideo.main.R
import com.vi.minivideo.utils.ClickUtils
import com.vi.minivideo.widget.KeyListenerEditText
import com.vi.minivideo.widget.OnKeyPressedListener
import com.vi.utils.HiidoReporter
import com.yy.mobile.util.ImeUtil
import com.yy.mobile.util.ResolutionUtils
import com.yy.mobile.util.pref.CompatPref
import app.image.options.ImageLoadOptions
import logging.Logger

class PublishDialogFragment : RxDialogFragment() {

    private lateinit var mEditText: KeyListenerEditText
    private lateinit var mCoverImg: ImageView
    private lateinit var mPostBtn: TextView
    private lateinit var mEditTv: TextView
    private lateinit var mPrivateChk: CheckBox

    private lateinit var mSaveLocalChk: CheckBox
    private lateinit var mSaveContainer: View

    private var screenHeight = 0

    private var publishCallback: OnPublishCallback? = null

    private var pendingLoginAction: Runnable? = null

    /**
     * Returns true when publishing must stop: a too-quick repeat click, no login (a login dialog
     * is then shown), or no network. The keyboard is hidden only on the login path and on the
     * false path, where publishing goes ahead.
     */
    private fun checkPublishable(): Boolean {
        if (ClickUtils.isFastClick()) { //频繁点击
            return true
        }
        if (!checkLoginState()) { //发布前判断登录态
            hideKeyboard()
            return true
        }
        //检测网络
        if (!NetworkUtils2.isNetworkAvailable()) {
            ToastHelper.showToastResource(R.string.net_gardanex_tip)
            return true
        }
        hideKeyboard()
        return false
    }

    /**
     * When logged out, opens the login dialog and queues submitPublish so that onResume can retry
     * it. The retry is queued only if the fragment still has an activity, and false is returned in
     * both logged-out cases.
     */
    private fun checkLoginState(): Boolean {
        if (!AppContext.isLogin()) {
            activity?.apply {
                val loginService = AxisService.factory.getService(ILoginService::class.java)
                loginService!!.showLoginDialog(this, 2)
                pendingLoginAction = Runnable { submitPublish() }
            }
            return false
        }
        return true
    }

    private fun hideKeyboard() {
        Logger.debug("PublishDialogFragment", "hideKeyboard")
        // The keyboard call is skipped once the fragment is detached, because the IME call needs a
        // context.
        if (isAdded && context != null) {
            ImeUtil.hideIME(context, mEditText)
        }
    }

    /**
     * Closes the dialog through the activity's back handling when the bottom of the view plus a
     * 200 pixel margin goes past the screen height read in onCreate. With screenHeight 2000, a
     * view top at 900 and a height of 1000 give 2100, which is over 2000, so back is pressed. A
     * view top at 600 gives 1800, and the dialog stays open.
     */
    private fun dismissIfNotVisible() {
        activity?.let { a ->
            view?.let { v ->
                val location = IntArray(2)
                v.getLocationOnScreen(location)
                hideKeyboard()
                //输入弹框不可见,则关闭弹框
                if (location[1] + v.height + 200 > screenHeight) {
                    activity?.onBackPressed()
                }
            }
        }
    }

    /**
     * Reads the checkboxes and text when it runs, so a replay from onResume sends whatever the
     * user has entered by then. Nothing is sent when no callback is set.
     */
    private fun submitPublish() {
        if (checkPublishable()) {
            return
        }
        publishCallback?.apply {
            this.onPublishClick(mPrivateChk.isChecked, mSaveLocalChk.isChecked,
                    mEditText.text.toString())
        }
    }

    /**
     * Dismisses only while the fragment is attached to a fragment manager and to an activity that
     * is not finishing. In any other state the call does nothing.
     */
    override fun dismiss() {
        Logger.debug("PublishDialogFragment", "dismiss")
        if (fragmentManager != null && isAdded) {
            val activity = activity
            if (activity != null && !activity.isFinishing) {
                hideKeyboard()
                super.dismiss()
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // setStyle has to run here, before onCreateDialog builds the dialog, for the theme to
        // apply. The screen height is read once and reused by dismissIfNotVisible.
        setStyle(DialogFragment.STYLE_NORMAL, R.style.PublishInputDialog)
        screenHeight = ResolutionUtils.getScreenHeight(context)
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val dialog = super.onCreateDialog(savedInstanceState)
        // Keeps the keyboard hidden when the dialog opens and resizes the window when the keyboard
        // appears, so the bottom-anchored input moves up with it.
        if (dialog.window != null) {
            dialog.window!!.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN or WindowManager
                    .LayoutParams.SOFT_INPUT_ADJUST_RESIZE)
        }
        return dialog
    }

    @SuppressLint("ClickableViewAccessibility")
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState:
    Bundle?): View? {
        val view = inflater.inflate(R.layout.layout_publish_bottom, container, false)

        mEditText = view.findViewById(R.id.input_et)
        mCoverImg = view.findViewById(R.id.cover_image)
        mPrivateChk = view.findViewById(R.id.private_visible)
        mSaveLocalChk = view.findViewById(R.id.save_local)
        mSaveContainer = view.findViewById(R.id.save_container)
        mPostBtn = view.findViewById(R.id.post_btn)
        mEditTv = view.findViewById(R.id.edit_tv)

        // The edit label is hidden only when arguments exist and "edit_cover" reads false.
        // Bundle.getBoolean returns false for a missing key, so a bundle from newInstance, which
        // has no such key, hides the label. Null arguments leave it visible.
        mEditTv.visibility = if (arguments?.getBoolean("edit_cover") == false) View.GONE else View.VISIBLE
        mPrivateChk.isChecked = arguments?.getBoolean("private") == true

        mPrivateChk.setOnCheckedChangeListener { _, isChecked ->
            val isShow = CompatPref.instance().get(context, "PREFERENCE_SHOW_PUBLISH_PRIVATE", false) as Boolean

            // The hint toast appears only the first time the box is checked, because the flag
            // below is stored as true after any change, checked or not.
            if (!isShow && isChecked) {
                ToastHelper.showToastResource(R.string.publish_option_private_hint)
            }
            CompatPref.instance().put("PREFERENCE_SHOW_PUBLISH_PRIVATE", true)
            // The event values fall back to 2 for "from" and to -1 for the draft id when those
            // keys are missing.
            HiidoReporter.reportEventWithParams("14106", "0003", mapOf("key1" to arguments?.getInt("from", 2).toString(),
                    "key2" to arguments?.getLong("draft_id", -1L).toString()))
        }

        // newInstance adds no "show_local" key, so the save option stays hidden unless the
        // caller's bundle sets it.
        if (arguments?.getBoolean("show_local") == true) {
            mSaveContainer.visibility = View.VISIBLE
            mSaveLocalChk.isChecked = arguments?.getBoolean("save_local") == true
        } else {
            mSaveContainer.visibility = View.GONE
        }

        mSaveLocalChk.setOnCheckedChangeListener { _, _ ->
            HiidoReporter.reportEventWithParams("14106", "0004", mapOf("key1" to arguments?.getInt("from", 2).toString(),
                    "key2" to arguments?.getLong("draft_id", -1L).toString()))
        }

        mPostBtn.setOnClickListener {
            submitPublish()
        }

        mCoverImg.setOnClickListener {
            publishCallback?.chooseCover()
        }

        mEditText.setKeyPressedListener(object : OnKeyPressedListener {
            override fun onBackPressed(textView: EditText) {
                dismissIfNotVisible()
            }
        })

        mEditText.addTextChangedListener(object : SimpleTextWatcher() {
            override fun afterTextChanged(editable: Editable?) {
                // Text longer than 100 characters is cut back to its first 100, and the cursor
                // moves to the end; pasting up to 105 characters keeps 100. The setText call
                // re-enters this watcher, but the length is then 100, so it stops there.
                if ((editable?.length ?: 0) > 100) {
                    ToastHelper.showToast(getString(R.string.ms_keyword_length_limited, 100))
                    mEditText.setText(editable?.subSequence(0,100))
                    mEditText.setSelection(100)
                }
            }
        })

        mEditText.setOnTouchListener { _, event ->
            if (event?.action == MotionEvent.ACTION_DOWN) {
                HiidoReporter.reportEventWithParams("14106", "0002", mapOf("key1" to arguments?.getInt("from", 2).toString(),
                        "key2" to arguments?.getLong("draft_id", -1L).toString()))
            }
            // Returning false leaves the touch to the EditText, so focus and the cursor still work
            // while each touch-down is reported.
            false
        }

        view.findViewById<View>(R.id.nav_back).setOnClickListener {
            dismissIfNotVisible()
        }

        // The description is set after the length watcher is attached, so a stored description
        // longer than 100 characters is cut on display.
        arguments?.apply {
            mEditText.setText(this.getString("description"))
            this.getString("cover")?.let {
                loadCover(it)
            }
        }
        dialog?.setCanceledOnTouchOutside(false)
        return view
    }

    /**
     * Undoes the preview pause made in onStart when the host is a live EditActivity that asks for
     * it, then switches the window to a no-animation style.
     */
    override fun onPause() {
        hideKeyboard()
        super.onPause()
        if (activity is EditActivity) {
            activity?.apply {
                if (!isFinishing) {
                    val activity = activity as EditActivity
                    if (activity.shouldResumePreview) {
                        activity.resumePreview()
                    }
                }
            }
        }
        dialog?.window?.attributes?.windowAnimations = R.style.InputDialogStyleNoAnimation
    }

    /**
     * Replays a queued publish only if login has completed. The queue is cleared either way, so a
     * cancelled login does not publish on a later resume.
     */
    override fun onResume() {
        super.onResume()
        if (AppContext.isLogin()) {
            pendingLoginAction?.run()
        }
        pendingLoginAction = null
    }

    override fun onStart() {
        super.onStart()
        // Makes the window fill the screen with its content at the bottom. This is done here
        // because the dialog window exists only after onCreateDialog.
        if (dialog != null && dialog!!.window != null) {
            dialog!!.window!!.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
            dialog!!.window!!.setGravity(Gravity.BOTTOM)
        }
        if (activity is EditActivity) {
            activity?.apply {
                if (!isFinishing) {
                    (activity as EditActivity).pausePreview()
                }
            }
        }
    }

    /**
     * Does nothing when the fragment is not added. Otherwise it loads the cover through the image
     * service into the cover view, with a placeholder and Glide's disk cache turned off.
     */
    fun loadCover(coverPath: String) {
        if (isAdded) {
            AxisService.factory.getService(IImageService::class.java)?.apply {
                universalLoadUrl(coverPath, mCoverImg, R.drawable.bg_default_local,
                        ImageLoadOptions(true, DiskCacheStrategy.NONE), -1)
            }
        }
    }

    fun setPublishCallback(callback: OnPublishCallback) {
        this.publishCallback = callback
    }

    companion object {

        private fun findExistingFragment(fragmentManager: FragmentManager): PublishDialogFragment? {
            return fragmentManager.findFragmentByTag("PublishDialogFragment") as? PublishDialogFragment

        }

        private fun newInstance(coverPath: String, draftId: Long, from: Int): PublishDialogFragment {
            val f = PublishDialogFragment()
            val args = Bundle()
            args.putString("cover", coverPath)
            args.putLong("draft_id", draftId)
            args.putInt("from", from)
            f.arguments = args
            return f
        }

        /**
         * Returns the fragment already registered under the tag "PublishDialogFragment" in this
         * manager, keeping its old arguments and ignoring the new draftId and from. Otherwise it
         * builds a new fragment that is not yet shown.
         */
        fun getOrCreate(fragmentManager: FragmentManager, draftId: Long, from: Int): PublishDialogFragment {
            return findExistingFragment(fragmentManager) ?: newInstance("", draftId, from)
        }
    }
}
