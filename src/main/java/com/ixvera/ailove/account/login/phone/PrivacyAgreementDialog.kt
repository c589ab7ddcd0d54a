/*
 * Shows an alert dialog that asks the user to accept the user agreement (用户协议) and the privacy
 * policy (隐私政策), with each phrase turned into a tappable link. The companion show builds the
 * dialog, sets the message and the cancel (取消) and agree (同意) buttons, passes button presses to
 * the caller's callback and displays it. setMessage finds each phrase in the text and attaches an
 * AgreementLinkSpan to it. When tapped, the span opens the matching agreement page in a web view
 * and draws the phrase in the message view's link colour with no underline.
 */
package com.ixvera.ailove.account.login.phone

import android.app.Activity
import android.content.DialogInterface
import android.content.res.ColorStateList
import android.graphics.Color
import android.text.Spannable
import android.text.SpannableString
import android.text.TextPaint
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.view.View
import android.widget.TextView
import com.ixvera.ailove.R
import com.ixvera.ailove.utils.AgreementUrls
import com.ixvera.ailove.utils.UrlActionRouter
import com.ixvera.ailove.view.AlertDialogBuilder

class PrivacyAgreementDialog(activity: Activity) : AlertDialogBuilder(activity) {
    /**
     * Kept so each AgreementLinkSpan has an Activity to open the agreement page from.
     */
    private val activity4 = activity

    /**
     * Links only the first occurrence of value, found by indexOf, so the message must contain the
     * phrase. The span covers [start, start + length). For example, in 需同意用户协议和隐私政策才能操作 the phrase
     * 用户协议 is linked at characters 3 to 7. SPAN_EXCLUSIVE_EXCLUSIVE keeps text typed at either
     * edge outside the link. Requires messageView2 to be non-null because its link colours are
     * read here.
     */
    private fun linkify(
        spannableString: SpannableString,
        value: String,
        isUserAgreement: Boolean
    ) {
        val start = spannableString.indexOf(value)
        val end = start + value.length
        val span = AgreementLinkSpan(isUserAgreement, messageView2!!.linkTextColors, activity4)
        spannableString.setSpan(span, start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
    }

    /**
     * Set during construction from the dialog layout; setMessage and linkify rely on it being
     * found.
     */
    private var messageView2: TextView? = dialog.findViewById(R.id.box_alert_dialog_message_tv)

    /**
     * Adds both links before the text is assigned. LinkMovementMethod is what lets a ClickableSpan
     * in a TextView receive taps, and the transparent highlight stops a coloured block from
     * showing on the tapped phrase. The spanned text is also passed to setMessageText in the
     * superclass.
     */
    fun setMessage(message: CharSequence): AlertDialogBuilder {
        val spannableString = SpannableString(message)
        linkify(spannableString, "用户协议", true)
        linkify(spannableString, "隐私政策", false)
        messageView2?.movementMethod = LinkMovementMethod.getInstance()
        messageView2?.highlightColor = Color.TRANSPARENT
        messageView2?.text = spannableString
        super.setMessageText(spannableString)
        return this
    }

    /**
     * The flag chooses the destination: true opens the user agreement URL with the user-permission
     * title, and false opens the privacy policy URL with the privacy title.
     */
    private class AgreementLinkSpan(
        private val isUserAgreement: Boolean,
        private val linkColor: ColorStateList,
        private val context: Activity
    ) : ClickableSpan() {
        override fun onClick(widget: View) {
            if (isUserAgreement) {
                UrlActionRouter.gotoWebView(
                    context,
                    AgreementUrls.getUserRegisterUrl(),
                    context.getString(R.string.user_permission_and_privacy_protocol)
                )
            } else {
                UrlActionRouter.gotoWebView(
                    context,
                    AgreementUrls.getPrivacyPolicyUrl(),
                    context.getString(R.string.user_privacy_protocol)
                )
            }
        }

        /**
         * super applies the paint's default link colour and underline; this then overrides the
         * colour with the view's default link colour, removes the underline and drops any text
         * shadow.
         */
        override fun updateDrawState(ds: TextPaint) {
            super.updateDrawState(ds)
            ds.color = linkColor.defaultColor
            ds.isUnderlineText = false
            ds.clearShadowLayer()
        }
    }


    companion object {
        /**
         * Creates, configures and shows the dialog in one call and returns it so the caller can
         * keep a reference. Cancelling and closing on outside touch are both turned off. A null
         * onButtonClick leaves the button listener unset. Otherwise every button press is
         * forwarded with its dialog and which value unchanged.
         */
        fun show(
            activity: Activity,
            onButtonClick: ((DialogInterface, Int) -> Unit)?
        ): PrivacyAgreementDialog {
            val dialog = PrivacyAgreementDialog(activity)
            dialog.setMessage("需同意用户协议和隐私政策才能操作")
            dialog.setCancelText2("取消")
            dialog.setOkText2("同意")
            dialog.setCancelable(false)
            dialog.setCloseOnOutsideTouch(false)
            if (onButtonClick != null) {
                dialog.setButtonListener { dialogInterface, which -> onButtonClick(dialogInterface, which) }
            }
            dialog.show()
            return dialog
        }
    }
}
