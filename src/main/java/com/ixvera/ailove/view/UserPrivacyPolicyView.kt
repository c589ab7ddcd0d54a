/*
 * Shows a consent sentence from string resources in which the user-agreement, privacy-policy and
 * login-policy phrases become clickable links. Every constructor runs setupPolicyText, and
 * showPreviewText later swaps in a different sentence the same way; both pass each phrase to
 * applyPolicySpan, which attaches a PolicyClickableSpan and a colour span. A tap reaches the span
 * through LinkMovementMethod, and the span calls the listener stored on the view for its
 * UserPolicyType, so the listener can be set at any time after construction.
 */
package com.ixvera.ailove.view

import android.content.Context
import android.content.res.ColorStateList
import android.graphics.Color
import android.text.Spannable
import android.text.SpannableString
import android.text.TextPaint
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.text.style.ForegroundColorSpan
import android.util.AttributeSet
import android.view.View

import androidx.appcompat.widget.AppCompatTextView

import com.ixvera.ailove.R

/**
 * @Description: 用户协议隐私政策view
 */
class UserPrivacyPolicyView : AppCompatTextView {
    constructor(context: Context) : super(context) {
        setupPolicyText(context)
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        setupPolicyText(context)
    }

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(
        context,
        attrs,
        defStyleAttr
    ) {
        setupPolicyText(context)
    }

    /**
     * Overload that takes this package's callback interface, not View.OnClickListener, and only
     * stores it; spans read the field at click time, so a later call retargets every link.
     */
    fun setOnClickListener(listener: com.ixvera.ailove.view.OnClickListener) {
        this@UserPrivacyPolicyView.listener = listener
    }

    /**
     * Stays null until setOnClickListener is called, and clicks before then do nothing.
     */
    private var listener: com.ixvera.ailove.view.OnClickListener? = null

    private fun setupPolicyText(context: Context) {
        val userAgreementText = context.getString(R.string.user_agreement)
        val userPrivacyPolicyText = context.getString(R.string.user_privacy_policy)
        val userLoginPolicyText = context.getString(R.string.user_login_policy_url)
        val fullText = context.getString(R.string.user_agreement_and_user_privacy_policy_and_login_policy)
        val spannableString = SpannableString(fullText)
        
        applyPolicySpan(spannableString, userAgreementText, UserPolicyType.USER_AGREEMENT)
        applyPolicySpan(spannableString, userPrivacyPolicyText, UserPolicyType.PRIVACY_POLICY)
        applyPolicySpan(spannableString, userLoginPolicyText, UserPolicyType.LOGIN_POLICY)
        
        // Without LinkMovementMethod the ClickableSpans get no touch events; the transparent
        // highlight hides the colour block drawn while a link is pressed.
        movementMethod = LinkMovementMethod.getInstance()
        highlightColor = Color.TRANSPARENT
        text = spannableString
    }

    /**
     * Only the first occurrence of policyText gets a link. Example: in "Read A and B", policyText
     * "A" gives start 5 and end 6. If the phrase is absent, indexOf returns -1 and no span is
     * added. The colour is whatever linkTextColors holds when this runs.
     */
    private fun applyPolicySpan(spannableString: SpannableString, policyText: String, policyType: UserPolicyType) {
        val startIndex = spannableString.indexOf(policyText)
        val endIndex = startIndex + policyText.length
        if (startIndex >= 0 && endIndex <= spannableString.length) {
            spannableString.setSpan(
                PolicyClickableSpan(policyType, linkTextColors, this),
                startIndex, 
                endIndex,
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
            )
            // 为文本添加颜色 Spannable
            spannableString.setSpan(
                ForegroundColorSpan(linkTextColors.defaultColor),
                startIndex,
                endIndex,
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
            )
        }
    }

    /**
     * 显示预览文本
     */
    fun showPreviewText() {
        val userAgreementText = context.getString(R.string.user_agreement)
        val userPrivacyPolicyText = context.getString(R.string.user_privacy_policy)
        val userLoginPolicyText = context.getString(R.string.user_login_policy_url)
        // A new SpannableString is built, so the links from setupPolicyText are replaced, not
        // added to.
        val fullText = context.getString(R.string.user_preview_agreement_and_user_privacy_policy_and_login_policy)
        val spannableString = SpannableString(fullText)
        
        applyPolicySpan(spannableString, userAgreementText, UserPolicyType.USER_AGREEMENT)
        applyPolicySpan(spannableString, userPrivacyPolicyText, UserPolicyType.PRIVACY_POLICY)
        applyPolicySpan(spannableString, userLoginPolicyText, UserPolicyType.LOGIN_POLICY)
        
        movementMethod = LinkMovementMethod.getInstance()
        highlightColor = Color.TRANSPARENT
        text = spannableString
    }

    private class PolicyClickableSpan(
        private val policyType: UserPolicyType,
        private val linkColor: ColorStateList,
        private val view: UserPrivacyPolicyView
    ) : ClickableSpan() {

        /**
         * The null-checked call makes a click with no listener set a no-op.
         */
        override fun onClick(widget: View) {
            when (policyType) {
                UserPolicyType.USER_AGREEMENT -> view.listener?.onUserAgreementClick()
                UserPolicyType.PRIVACY_POLICY -> view.listener?.onPrivacyPolicyClick()
                UserPolicyType.LOGIN_POLICY -> view.listener?.onLoginPolicyClick()
            }
        }

        /**
         * Draws the link in the default colour of linkTextColors with no underline and no shadow,
         * overriding what the base ClickableSpan drawing sets.
         */
        override fun updateDrawState(paint: TextPaint) {
            super.updateDrawState(paint)
            paint.color = linkColor.defaultColor
            paint.isUnderlineText = false
            paint.clearShadowLayer()
        }
    }
}
