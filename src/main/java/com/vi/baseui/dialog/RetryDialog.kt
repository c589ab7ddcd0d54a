/*
 * Retry prompt dialog. A caller fills its fields through one of the show methods, which then show
 * it under the tag RetryDialog. bindViews reads the title and button text from those fields, so
 * they must be set before the view is created. The confirm button runs clickRunnable and dismisses
 * only when the network is available; the close button and the back key just dismiss. Every
 * dismissal runs dismissRunnable from onDismiss if it is set.
 */
package com.vi.baseui.dialog

import android.app.Dialog
import android.content.DialogInterface
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentManager
import com.vi.basesdk.util.NetworkUtils2
import com.vi.baseui.R
import app.AppContext
import tv.athena.util.toast.ToastUtils

class RetryDialog : DialogFragment() {

    companion object

    private var clickRunnable: Runnable? = null
    private var dismissRunnable: Runnable? = null

    private var title = ""
    private var btnText = ""
    private var templateId = ""
    private var btnStyle = 1
    private var dialogType = 1
    private var timeout = -1L

    private var clicked = false

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.layout_dialog_retry, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        bindViews(view)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // Returns early when the fragment has no dialog. Otherwise it sizes the window to its
        // content and dims whatever is behind it to 0.7.
        val dialog = dialog ?: return
        val window = dialog.window
        window?.let {
            window.setLayout(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
            )

            val windowlp = window.attributes
            windowlp?.dimAmount = 0.7f
            window.attributes = windowlp
        }
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val dialog = super.onCreateDialog(savedInstanceState)
        val window = dialog.window
        window?.apply {
            setGravity(Gravity.CENTER)
            setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
            // Requested here, before the dialog's content view is set, because window features
            // cannot be requested after that.
            requestFeature(Window.FEATURE_NO_TITLE)
        }
        // This key listener handles back before the dialog's own cancel logic, so releasing back
        // dismisses the dialog even when isCancelable is false.
        dialog.setOnKeyListener(DismissKeyListener(dialog, this))
        return dialog
    }

    override fun onDestroy() {
        super.onDestroy()
        clickRunnable = null
    }

    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)
        // Runs for every dismissal path. Only showWithDismissCallback sets this runnable; the
        // other show methods leave it unchanged.
        dismissRunnable?.run()
    }

    private fun bindViews(view: View) {
        view.findViewById<View>(R.id.btn_close)!!.setOnClickListener {
            onCloseClick(it)
        }
        view.findViewById<TextView>(R.id.title)!!.let {
            it.text = title
        }
        view.findViewById<TextView>(R.id.btn_text)!!.let {
            it.text = btnText
            it.setOnClickListener { v ->
                onConfirmClick(v)
            }
        }
    }

    private fun onCloseClick(v: View) {
        dismiss()
    }

    private fun onConfirmClick(v: View) {
        // When offline, the dialog stays open and only a toast is shown. When online, the action
        // runs before dismissal and clicked records it.
        if (NetworkUtils2.isNetworkAvailable(AppContext.getContext())) {
            clickRunnable?.run()
            clicked = true
            dismiss()
        } else {
            ToastUtils.showResToast(R.string.no_net)
        }
    }

    private var isStarted = false
    /**
     * The first start applies the DialogAnimation style. Every later start, such as returning from
     * the background, switches to DialogAnimationOnlyExit, so DialogAnimation is used only on the
     * first start.
     */
    override fun onStart() {
        super.onStart()
        if (isStarted) {
            dialog?.window?.setWindowAnimations(R.style.DialogAnimationOnlyExit)
        } else {
            isStarted = true
            dialog?.window?.setWindowAnimations(R.style.DialogAnimation)
        }
    }

    /**
     * 带时长及模板id的话术弹框
     */
    fun showWithDismissCallback(
        fragmentManager: FragmentManager,
        clickRunnable: Runnable,
        dismissRun : Runnable?,
        title: String,
        btnText: String,
        btnStyle: Int,
        dialogType: Int,
        timeout: Long,
        templateId: String
    ) {
        // Unlike showRetry, this also stores the dismiss callback that onDismiss runs.
        this.clickRunnable = clickRunnable
        this.dismissRunnable = dismissRun
        this.title = title
        this.btnText = btnText
        isCancelable = false
        this.btnStyle = btnStyle
        this.dialogType = dialogType
        this.timeout = timeout
        this.templateId = templateId
        show(fragmentManager, "RetryDialog")
    }

    fun showRetry(
        fragmentManager: FragmentManager,
        clickRunnable: Runnable,
        title: String,
        btnText: String,
        btnStyle: Int,
        dialogType: Int,
        timeout: Long,
        templateId: String
    ) {
        this.clickRunnable = clickRunnable
        this.title = title
        this.btnText = btnText
        // Forced to be non-cancelable, so touches outside and the default back handling do not
        // close it; DismissKeyListener still does.
        isCancelable = false
        this.btnStyle = btnStyle
        this.dialogType = dialogType
        this.timeout = timeout
        this.templateId = templateId
        show(fragmentManager, "RetryDialog")
    }

    fun showRetryWithFlag(
        fragmentManager: FragmentManager,
        clickRunnable: Runnable,
        title: String,
        btnText: String,
        isCancelable : Boolean,
        btnStyle: Int,
        dialogType: Int,
        timeout: Long,
        templateId: String
    ) {
        this.clickRunnable = clickRunnable
        this.title = title
        this.btnText = btnText
        // This is the only show method that lets the caller choose cancelability.
        this.isCancelable = isCancelable
        this.btnStyle = btnStyle
        this.dialogType = dialogType
        this.timeout = timeout
        this.templateId = templateId
        show(fragmentManager, "RetryDialog")
    }
}
