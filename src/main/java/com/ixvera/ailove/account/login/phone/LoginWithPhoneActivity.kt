/*
 * Runs a login screen where the user enters a phone number and an SMS code. Typing in either field
 * re-checks both inputs to enable or disable the login and get-code buttons. Clicking either
 * button requires the privacy checkbox; otherwise a dialog asks first and, on agreement, runs the
 * action and ticks the box. Actions call the view model, whose LiveData results (observed in
 * initListeners) dismiss the loading state and show toasts. The shared areaCode and countdown
 * fields drive validation and button state. The countdown runnable and the EventBus registration
 * are cleaned up in onDestroy.
 */
package com.ixvera.ailove.account.login.phone

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.View
import android.widget.CheckBox
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.activity.viewModels
import com.ixtebex.lang.utils.TaskExecutor
import com.dralavo.log.AppLogger
import com.vi.baseui.utils.ToastHelper
import com.ixvera.ailove.BaseActivity
import com.ixvera.ailove.R
import com.ixvera.ailove.model.UserModel
import com.ixvera.ailove.utils.AgreementUrls
import com.ixvera.ailove.utils.PhoneNumberValidator
import com.ixvera.ailove.utils.UrlActionRouter
import com.ixvera.ailove.view.ToastHelper as AppToast
import com.ixvera.ailove.view.OnClickListener
import com.ixvera.ailove.view.UserPrivacyPolicyView
import event2.UserProfileEvent
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import app.AppContext
import tv.athena.util.NetworkUtils
import tv.athena.util.common.KeyboardUtils

/** 手机号,验证码登陆界面 */
class LoginWithPhoneActivity : BaseActivity() {
    /**
     * Concatenated as "+" + areaCode + phone text in isPhoneValid. It is replaced only through
     * updateAreaCode, from the view model LiveData or from an activity result.
     */
    private var areaCode: String = "86" //国家码,相应的手机号正则校验规则从此规则中来
    /**
     * Seconds left before another code may be requested. It is set to 60 on send and decremented
     * once per tick; the get-code button is enabled only when it is 0.
     */
    private var countdown = 0 //发送验证码倒计时s

    private val viewModel by viewModels<LoginWithPhoneViewModel>()
    private val jumpUri: String? by lazy { intent.getStringExtra("jumpUri") }
    private val from: Int by lazy { intent.getIntExtra("from", 2) }
    private val fromAliLogin: Boolean by lazy { intent.getBooleanExtra("from_alionekey", false) }

    companion object {
        @JvmStatic
        fun start(context: Context) {
            startWithPhone(context, null)
        }

        @JvmStatic
        fun startWithPhone(context: Context, phoneNum: String?) {
            val intent = Intent(context, LoginWithPhoneActivity::class.java)
            // NEW_TASK lets callers start the screen from a non-Activity context.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            intent.putExtra("ext_phone_num", phoneNum)
            context.startActivity(intent)
        }
    }

    override fun initListeners() {
        findViewById<LinearLayout>(R.id.areaCodeLayout).setOnClickListener { onAreaCodeClick(it) }

        // Recomputes both buttons; requiring countdown == 0 keeps typing during a countdown from
        // re-enabling get-code.
        findViewById<EditText>(R.id.phoneEt).addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) = Unit
            override fun afterTextChanged(s: Editable?) = Unit
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                findViewById<TextView>(R.id.loginBtn).isEnabled = isPhoneValid() && isSmsCodeValid()
                findViewById<TextView>(R.id.getCodeBtn).isEnabled = isPhoneValid() && countdown == 0
            }
        })

        // Only the login button depends on the code field, so get-code is left untouched here.
        findViewById<EditText>(R.id.smsCodeEt).addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) = Unit
            override fun afterTextChanged(s: Editable?) = Unit
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                findViewById<TextView>(R.id.loginBtn).isEnabled = isPhoneValid() && isSmsCodeValid()
            }
        })

        findViewById<TextView>(R.id.getCodeBtn).setOnClickListener { onGetCodeClick(it) }
        findViewById<TextView>(R.id.loginBtn).setOnClickListener { onLoginClick(it) }

        findViewById<UserPrivacyPolicyView>(R.id.userAgreementView).apply {
            setOnClickListener(object : OnClickListener {
                override fun onUserAgreementClick() {
                    UrlActionRouter.gotoWebView(
                        this@LoginWithPhoneActivity,
                        AgreementUrls.getUserRegisterUrl(),
                        getString(R.string.user_agreement)
                    )
                }

                override fun onPrivacyPolicyClick() {
                    UrlActionRouter.gotoWebView(
                        this@LoginWithPhoneActivity,
                        AgreementUrls.getPrivacyPolicyUrl(),
                        getString(R.string.user_privacy_protocol)
                    )
                }

                override fun onLoginPolicyClick() {
                    UrlActionRouter.gotoWebView(
                        this@LoginWithPhoneActivity,
                        AgreementUrls.getLoginUrl(),
                        getString(R.string.user_login_policy_url)
                    )
                }
            })
        }

        // These observers are the only path by which view model results reach the UI. Each send or
        // login request ends in onSendCodeResult or onLoginResult, which dismiss the loading
        // state.
        viewModel.areaCode.observe(this, this::onAreaCodeChanged)
        viewModel.getSmsCodeResult().observe(this, this::onSendCodeResult)
        viewModel.getLoginResult().observe(this, this::onLoginResult)
    }

    /**
     * Both buttons start disabled until the text watchers or updateAreaCode enable them. The
     * checkbox starts unchecked, so the first action shows the privacy dialog. This registration
     * is paired with the unregister in onDestroy.
     */
    override fun initLayout(): Boolean {
        setContentView(R.layout.user_login_witch_phone_number_activity)
        setTitle(R.string.user_actionbar_title_login_with_phone)
        EventBus.getDefault().register(this)

        findViewById<TextView>(R.id.loginBtn).isEnabled = false
        findViewById<TextView>(R.id.getCodeBtn).isEnabled = false

        initThirdLoginUI()
        findViewById<CheckBox>(R.id.privacyCheckBox).isChecked = false

        return true
    }

    /**
     * All three third-party login views are set to GONE, so their click listener cannot be reached
     * while they stay hidden.
     */
    private fun initThirdLoginUI() {
        findViewById<ImageView>(R.id.loginWithOtherIv1).setImageResource(R.drawable.wx_login_ic)

        //此界面上不显示三方登录
        findViewById<ImageView>(R.id.loginWithOtherIv2).visibility = View.GONE
        findViewById<ImageView>(R.id.loginWithOtherIv1).visibility = View.GONE
        findViewById<TextView>(R.id.tv_other_login_method).visibility = View.GONE

        findViewById<ImageView>(R.id.loginWithOtherIv1).setOnClickListener { onThirdLoginClick(it) }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // Only a RESULT_OK for request code 10086 with an areaCode extra changes the area code;
        // everything else goes to super.
        if (requestCode == 10086
            && resultCode == Activity.RESULT_OK
        ) {
            val areaCode = data?.getStringExtra("areaCode")
            areaCode?.let { updateAreaCode(it) }
        } else {
            super.onActivityResult(requestCode, resultCode, data)
        }
    }

    /**
     * Any UserProfileEvent, even null, closes the screen, whatever it contains.
     */
    @Subscribe
    fun onEventMainThread(event: UserProfileEvent?) {
        finish()
    }

    override fun onDestroy() {
        // Removing the pending tick stops the shared handler from touching this activity's views
        // after it is destroyed.
        TaskExecutor.getHandler().removeCallbacks(countdownRunnable)
        EventBus.getDefault().unregister(this)
        super.onDestroy()
    }

    private fun onAreaCodeClick(view: View) {
        val currentAreaCode = findViewById<TextView>(R.id.areaCodeTv).text.toString()
    }

    private fun onAreaCodeChanged(it: String?) {
        updateAreaCode(it)
    }

    /**
     * If the box is unchecked, declining the dialog shows the send-failure toast. Agreeing sends
     * the code and ticks the box.
     */
    private fun onGetCodeClick(view: View) {
        if (findViewById<CheckBox>(R.id.privacyCheckBox).isChecked) {
            actionSendSmsCodeClick()
        } else {
            showPrivacyPolicyTipsDialog(this::actionSendSmsCodeClick, {
                ToastHelper.showToastResource(R.string.user_send_verification_code_fail)
            })
        }
    }

    private fun onLoginClick(view: View) {
        if (findViewById<CheckBox>(R.id.privacyCheckBox).isChecked) {
            actionLoginClick()
        } else {
            showPrivacyPolicyTipsDialog(this::actionLoginClick)
        }
    }

    private fun onThirdLoginClick(view: View) {
        if (findViewById<CheckBox>(R.id.privacyCheckBox).isChecked) {
            actionLoginOtherClick()
        } else {
            showPrivacyPolicyTipsDialog(this::actionLoginOtherClick)
        }
    }

    /**
     * Only code 0 counts as success; a null state falls into the error branch. On error, the
     * server text is shown when it is non-empty, and the generic failure string otherwise.
     */
    private fun onSendCodeResult(it: ErrorState?) {
        dismissLoading()
        if (it?.code == 0) {
            AppToast.showSuccess(getString(R.string.user_send_verification_code))
        } else {
            val errorMessage = if (!TextUtils.isEmpty(it?.text)) {
                it?.text!!
            } else {
                getString(R.string.user_send_verification_code_fail)
            }
            AppToast.showError(errorMessage)
        }
    }

    private fun onLoginResult(it: ResponseBase?) {
        dismissLoading()
        // Results for other login types (and a null result) are ignored without touching the UI
        // beyond dismissing loading.
        if (it?.state != UserModel.LoginType.PHONE.value() && it?.state != UserModel.LoginType.ONEKEY_ALI.value()) {
            return
        }
        // Success closes the screen; failure shows the code and message so the user can retry.
        if (it?.isSuccess() == true) {
            AppToast.showSuccess("登录成功！")
            finish()
        } else {
            AppToast.showError("登录失败，请重新登录code[${it?.code}],msg[${it?.message}]")
        }
    }

    /** 通过手机号和验证码登陆 */
    private fun actionLoginClick() {
        // Checks the network before reading the fields. Loading is shown only when a request is
        // actually sent, the keyboard is hidden either way, and exceptions are logged rather than
        // rethrown.
        try {
            if (!NetworkUtils.isNetworkAvailable(this)) {
                ToastHelper.showToastResource(R.string.net_gardanex_tip)
                return
            }
            val areaCode = areaCode
            val phoneNum = findViewById<EditText>(R.id.phoneEt).text.toString().trim()
            val smsCode = findViewById<EditText>(R.id.smsCodeEt).text.toString().trim()
            if (phoneNum.isNotEmpty() && smsCode.isNotEmpty()) {
                viewModel.loginWithSms(areaCode, phoneNum, smsCode)
                showLoading()
            }
            KeyboardUtils.hideSoftInput(this)
        } catch (t: Throwable) {
            AppLogger.exception("PhoneLogin", t)
        }
    }

    /**
     * Time of the last accepted click, shared by every isRapidClick call.
     */
    private var lastClickTime = 0L
    /**
     * Only accepted clicks move lastClickTime. For example, with clicks at 10000, 11500 and 12001
     * ms, the first is accepted, the second is rejected (1500 ≤ 2000), and the third is accepted
     * (2001 > 2000 from 10000).
     */
    fun isRapidClick(): Boolean {
        val currentTime = System.currentTimeMillis()
        return if (currentTime - lastClickTime > 2000) {
            lastClickTime = currentTime
            false
        } else true
    }

    private fun actionLoginOtherClick() {
        if (isRapidClick()) {
            return
        }
    }

    /** 手机号是否合法 */
    private fun isPhoneValid(): Boolean {
        return try {
            // For example, areaCode "86" and text "13800000000" give "+8613800000000". The text is
            // not trimmed here, unlike in the send and login actions.
            val phone = "+" + areaCode + findViewById<EditText>(R.id.phoneEt).text
            val isNumberValid = PhoneNumberValidator.isValidPhoneNumber(phone)
            isNumberValid
        } catch (t: Throwable) {
            AppLogger.exception("LoginPhone", t)
            false
        }
    }

    /** 验证码字数是否合法 */
    private fun isSmsCodeValid(): Boolean {
        val length = findViewById<EditText>(R.id.smsCodeEt).text.toString().length
        // Counts characters, not digits: any 4 to 6 characters pass.
        return length in 4..6
    }

    /** 发送验证码 */
    private fun actionSendSmsCodeClick() {
        // The countdown starts as soon as the request is made, before its result arrives, so a
        // failed send still locks the button.
        if (!NetworkUtils.isNetworkAvailable(AppContext.getContext())) {
            ToastHelper.showToastResource(R.string.net_gardanex_tip)
            return
        }

        try {
            val areaCode = areaCode
            val phoneNum = findViewById<EditText>(R.id.phoneEt).text.toString().trim()

            if (phoneNum.isNotEmpty()) {
                viewModel.requestLoginSmsCode(areaCode, phoneNum)
                countdown = 60
                // A delay of 0 makes the label switch to "60s" right away instead of after one
                // second.
                scheduleCountdown(0) //立马触发倒计时
            }

            KeyboardUtils.hideSoftInput(this)
        } catch (t: Throwable) {
            AppLogger.exception("PhoneLogin", t)
        }
    }


    /**
     * A single instance is kept so removeCallbacks can find and cancel the pending tick.
     */
    private val countdownRunnable = Runnable { onCountdownTick() }

    private fun onCountdownTick() {
        // Shows the value first, then decrements it. Starting from 60, the label reads 60s down to
        // 1s. On the tick that shows 1s, countdown reaches 0, so the text and enabled state are
        // restored.
        findViewById<TextView>(R.id.getCodeBtn).text = "${countdown}s"
        if (--countdown <= 0) {
            findViewById<TextView>(R.id.getCodeBtn).setText(R.string.common_get_code_btn_text)
            findViewById<TextView>(R.id.getCodeBtn).isEnabled = true // 倒计时结束后,恢复可点击
        } else {
            findViewById<TextView>(R.id.getCodeBtn).isEnabled = false // 还未结束倒计时,就不可以点击
            scheduleCountdown(1000) // 还有剩余时间, 继续倒计时
        }
    }

    private fun scheduleCountdown(delay:Long) {
        // Removing before posting keeps at most one tick pending, so a second send restarts the
        // countdown rather than running two at once.
        TaskExecutor.getHandler().removeCallbacks(countdownRunnable)
        TaskExecutor.getHandler().postDelayed(countdownRunnable, delay)
    }

    /**
     * Both buttons are recomputed because phone validity depends on the area code prefix.
     */
    private fun updateAreaCode(areaCode: String?) {
        this.areaCode = areaCode!!
        findViewById<TextView>(R.id.areaCodeTv).text = "+${this.areaCode}"
        findViewById<TextView>(R.id.loginBtn).isEnabled = isPhoneValid() && isSmsCodeValid()
        findViewById<TextView>(R.id.getCodeBtn).isEnabled = isPhoneValid() && countdown == 0 // 倒计时结束, 获取验证码可点击
    }

    /**
     * Dialog type 0 means disagree and runs the optional callback. Type 1 runs the action and then
     * ticks the checkbox, so later clicks skip the dialog. Any other type does nothing.
     */
    private fun showPrivacyPolicyTipsDialog(agreeFunc: () -> Unit, disagreeFunc: (() -> Unit)? = null) {
        PrivacyAgreementDialog.show(this, { dialog, type ->
            when (type) {
                0 -> {
                    disagreeFunc?.invoke()
                }
                1 -> {
                    agreeFunc()
                    findViewById<CheckBox>(R.id.privacyCheckBox).isChecked = true
                }
            }
        })
    }
    override fun getPageId(): Int {
        return 4
    }
}
