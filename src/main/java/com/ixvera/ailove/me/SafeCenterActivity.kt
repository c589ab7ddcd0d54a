/*
 * Runs the account deletion flow. It loads the deletion-application page into an embedded web view
 * and asks the user to tick an agreement image. Two confirmation dialogs follow before
 * SafeCenterViewModel.logOff is called. The view model's result LiveData, observed from
 * initListeners, decides the outcome: success clears user data, posts LogoutEvent and closes the
 * screen, and anything else shows an error toast. The tick state lives only in the ImageView's
 * isSelected flag, which updateAgreeCheckbox mirrors into its drawable.
 */
package com.ixvera.ailove.me

import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.graphics.Color
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.TextPaint
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.text.style.ForegroundColorSpan
import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import com.ixvera.ailove.BaseActivity
import com.ixvera.ailove.R
import com.ixvera.ailove.me.viewmodel.SafeCenterViewModel
import com.ixvera.ailove.model.UserModel
import com.ixvera.ailove.utils.AgreementUrls
import com.ixvera.ailove.utils.UrlActionRouter
import com.ixvera.ailove.view.AlertDialogBuilder
import com.ixvera.ailove.view.BiWebView
import com.ixvera.ailove.view.ToastHelper
import event2.LogoutEvent
import org.greenrobot.eventbus.EventBus

class SafeCenterActivity : BaseActivity(), View.OnClickListener {

    companion object {
        fun start(context: Context) {
            context.startActivity(Intent(context, SafeCenterActivity::class.java))
        }
    }

    /**
     * Stays null until initLayout assigns it, and initData dereferences it with !!, so initData
     * relies on initLayout having run first.
     */
    private var webView: com.ixvera.ailove.view.BiWebView? = null
    /**
     * Assigned in initListeners, and the confirm dialog calls it, so it must be set before any
     * dialog can be shown.
     */
    private lateinit var safeCenterViewModel: SafeCenterViewModel

    override fun initData() {
        super.initData()
        webView!!.apply {
            configure()
            loadUrl(AgreementUrls.getApplyDeleteAccountUrl())
        }

    }

    override fun initListeners() {
        findViewById<Button>(R.id.btn_logout).setOnClickListener(this)
        findViewById<ImageView>(R.id.btn_agree).setOnClickListener(this)
        safeCenterViewModel = ViewModelProviders.of(this).get(SafeCenterViewModel::class.java)
        safeCenterViewModel.result.observe(this,
            Observer<SafeCenterViewModel.ActionResult> { result: SafeCenterViewModel.ActionResult? ->
                if (result != null && result.isSuccess) {
                    ToastHelper.showSuccess(R.string.str_log_off_success)
                    UserModel.logoutAll(this)
                    EventBus.getDefault().post(LogoutEvent())
                    finish()
                } else {
                    ToastHelper.showError(R.string.str_log_off_fail)
                }

            })
    }

    override fun initLayout(): Boolean {
        setContentView(R.layout.safe_center_activity)
        setTitle(R.string.str_safe_center)
        webView = findViewById<View>(R.id.wv_bi) as BiWebView
        initAgreementText()
        // The checkbox always starts unticked, and the drawable is then synced so the icon matches
        // the flag.
        findViewById<ImageView>(R.id.btn_agree).isSelected = false
        updateAgreeCheckbox()
        return true
    }

    private fun updateAgreeCheckbox() {
        findViewById<ImageView>(R.id.btn_agree).setImageResource(
            if (findViewById<ImageView>(R.id.btn_agree).isSelected)
                R.drawable.icon_guide_checkbox_selected
            else
                R.drawable.icon_guide_checkbox_unselected
        )
    }

    private fun initAgreementText() {
        val view = findViewById<TextView>(R.id.read_tv)
        val ssb = SpannableStringBuilder()
        // The span is placed only on the trailing bracketed title, which must match the literal
        // searched in applyClickableSpan.
        val prefix = "我已阅读并同意以上信息 和 《注销须知》"
        val deleteAgreement = "《注销须知》"
        ssb.append(prefix)
        applyClickableSpan(ssb, deleteAgreement, object : ClickableSpan() {
            override fun onClick(widget: View) {
                UrlActionRouter.gotoWebView(
                    this@SafeCenterActivity,
                    AgreementUrls.getDeleteAccountUrl(),
                    "注销须知"
                )
            }

            override fun updateDrawState(ds: TextPaint) {
                super.updateDrawState(ds)
                // Opaque blue with no underline. It repeats the colour set by the
                // ForegroundColorSpan in applyClickableSpan.
                ds.setColor(0xff0000ff.toInt())
                ds.setUnderlineText(false)
                ds.clearShadowLayer()
            }
        })
        view.setMovementMethod(LinkMovementMethod.getInstance())
        view.setText(ssb)
        // With a transparent highlight, tapping the link leaves no coloured press background.
        view.setHighlightColor(Color.TRANSPARENT)

    }

    private fun showLogOffTipDialog() {
        AlertDialogBuilder(this)
            .setTitleText(R.string.str_log_off_account)
            .setMessageText(R.string.str_log_off_tip1)
            .setCancelText(R.string.str_continue)
            .setOkText(R.string.cancel)
            .setButtonListener { dialog: DialogInterface, which: Int ->
                when (which) {
                    // Button index 0 moves on to the second confirmation dialog, index 1 only
                    // dismisses, and any other index does nothing.
                    0 -> showLogOffConfirmDialog()
                    1 -> dialog.dismiss()
                    else -> {}
                }
            }
            .show()
    }

    private fun showLogOffConfirmDialog() {
        AlertDialogBuilder(this)
            .setTitleText(R.string.str_log_off_account)
            .setMessageText(R.string.str_log_off_tip2)
            .setCancelText(R.string.str_log_off)
            .setOkText(R.string.cancel)
            .setButtonListener { dialog: DialogInterface, which: Int ->
                when (which) {
                    // The outcome arrives later through the result observer set up in
                    // initListeners, not from this call.
                    0 -> safeCenterViewModel.logOff("SMSCode")
                    1 -> dialog.dismiss()
                    else -> {}
                }
            }
            .show()

    }

    fun applyClickableSpan(
        ssb: SpannableStringBuilder,
        text: String,
        clickableSpan: ClickableSpan?
    ) {
        // The offset is looked up in a fixed literal, not in ssb, so ssb must start with exactly
        // that text. For the title "《注销须知》" the start is 14 and the end is 14 + 6 = 20. Text that
        // does not occur gives -1, which is not a valid span start.
        val start = ("我已阅读并同意以上信息 和 《注销须知》").indexOf(text)
        val end = start + text.length
        ssb.setSpan(clickableSpan, start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        ssb.setSpan(ForegroundColorSpan(0xFF0000FF.toInt()), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            // Logging off only proceeds while the agreement image is selected; otherwise a prompt
            // toast is shown.
            R.id.btn_logout -> if (findViewById<ImageView>(R.id.btn_agree).isSelected) showLogOffTipDialog() else ToastHelper.showText("请阅读申请注销账户声明并勾选注销须知！")
            R.id.btn_agree -> {
                // Flips the selection, then redraws the icon to match.
                findViewById<ImageView>(R.id.btn_agree).isSelected =
                    !findViewById<ImageView>(R.id.btn_agree).isSelected
                updateAgreeCheckbox()
            }
            else -> {}
        }
    }

    override fun getPageId(): Int {
        return 4
    }


}
