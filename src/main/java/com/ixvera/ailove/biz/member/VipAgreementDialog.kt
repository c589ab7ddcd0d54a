/*
 * Shows a dialog that requires the user to accept the VIP service agreement before buying, with
 * the agreement name in the message turned into a tappable link. show builds the dialog, sets the
 * message and the cancel and agree labels, turns off cancelling and outside-touch closing,
 * attaches the optional button listener and displays it. setMessage wraps the text, applyLinkSpan
 * marks the agreement phrase with AgreementLinkSpan, and the message view gets a movement method
 * so the span receives taps.
 */
package com.ixvera.ailove.biz.member

import android.app.Activity
import android.content.DialogInterface
import android.content.res.ColorStateList
import android.text.SpannableString
import android.text.Spanned
import android.text.TextPaint
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.view.View
import android.widget.TextView
import com.ixvera.ailove.R
import com.ixvera.ailove.utils.AgreementUrls
import com.ixvera.ailove.utils.UrlActionRouter
import com.ixvera.ailove.view.AlertDialogBuilder

class VipAgreementDialog(activity: Activity) : AlertDialogBuilder(activity) {
    private val hostActivity: Activity = activity
    /**
     * Looked up once at construction; applyLinkSpan dereferences it with !!, so the layout must
     * contain this view.
     */
    private var messageTv: TextView? = getDialog().findViewById<TextView>(R.id.box_alert_dialog_message_tv)

    private class AgreementLinkSpan(private val userVipAgreement: Boolean,
                                    private val linkColor: ColorStateList, private val context: Activity) : ClickableSpan() {

        override fun onClick(widget: View) {
            if (userVipAgreement) {
                UrlActionRouter.gotoWebView(context, AgreementUrls.getVipUrl(), context.getString(R.string.user_vip_service_protocol))
            } else {
                UrlActionRouter.gotoWebView(context, AgreementUrls.getVipUrl(), context.getString(R.string.user_vip_service_protocol))
            }
        }

        // Draws the link in the message view's default link color, with no underline or shadow.
        override fun updateDrawState(paint: TextPaint) {
            super.updateDrawState(paint)
            paint.color = linkColor.defaultColor
            paint.isUnderlineText = false
            paint.clearShadowLayer()
        }
    }

    private fun applyLinkSpan(spannable: SpannableString, linkText: String, isUserVipAgreement: Boolean) {
        // The message must contain linkText; otherwise s is -1 and setSpan throws. For the message
        // in show, "需同意用户会员服务协议才能购买", s is 3 and e is 3 + 8 = 11.
        val s = spannable.indexOf(linkText)
        val e = s + linkText.length
        val textColors = messageTv!!.linkTextColors
        val linkSpan = AgreementLinkSpan(isUserVipAgreement, textColors, hostActivity)
        // Exclusive bounds keep text typed at either edge outside the link.
        spannable.setSpan(linkSpan, s, e, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
    }

    fun setMessage(message: CharSequence): AlertDialogBuilder {
        val spannable = SpannableString(message)
        applyLinkSpan(spannable, "用户会员服务协议", true)
        // ClickableSpan only receives taps when the TextView uses LinkMovementMethod.
        messageTv?.movementMethod = LinkMovementMethod.getInstance()
        // A highlight color of 0 is transparent, so tapping the link leaves no highlight behind.
        messageTv?.highlightColor = 0
        messageTv?.text = spannable
        super.setMessageText(spannable)
        return this
    }

    companion object {
        fun show(activity: Activity, listener: ((DialogInterface, Int) -> Unit)?): VipAgreementDialog {
            val dialog = VipAgreementDialog(activity)
            dialog.setMessage("需同意用户会员服务协议才能购买")
            dialog.setCancelText2("取消")
            dialog.setOkText2("同意")
            dialog.setCancelable(false)
            dialog.setCloseOnOutsideTouch(false)
            // The button listener is only set when a listener is given; it forwards the dialog and
            // the button index unchanged.
            listener?.run {
                dialog.setButtonListener { dialogInterface, i ->
                    invoke(dialogInterface, i)
                }
            }
            dialog.show()
            return dialog
        }
    }
}
