/*
 * Second registration step: receives the phone and password from step one, shows which number got
 * the code, and lets the user enter the code or request a new one. A ResendCodeCountdown is posted
 * to the main handler in initData and removed in onDestroy. The verify button submits phone,
 * password and code through verifyRegister, and the timer view resends through
 * requestRegisterSmsCode. Three view model LiveData streams each dismiss the loading indicator and
 * report the outcome. A UserProfileEvent over EventBus closes the screen.
 */
package com.ixvera.ailove.account.login.phone

import android.content.Context
import android.content.Intent
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.widget.EditText
import android.widget.TextView
import androidx.activity.viewModels
import com.ixtebex.lang.utils.NetUtils
import com.ixtebex.lang.utils.TaskExecutor
import com.ixvera.ailove.BaseActivity
import com.ixvera.ailove.R
import com.ixvera.ailove.view.ToastHelper
import event2.UserProfileEvent
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe

class RegisterStepTwoActivity : BaseActivity() {

    private var phone: String? = null
    private var password: String? = null
    private var codeEt: EditText? = null
    private var timerTv: TextView? = null
    private var verifyTv: TextView? = null
    private var tipsTv: TextView? = null
    private var countdownTask: ResendCodeCountdown? = null
    private val viewModel: PhoneLoginViewModel by viewModels()

    companion object Launcher {
        // Private keys shared by launch and initData, so the extras written and read here always
        // match.
        private val phoneExtraKey = "ext_phone_num"
        private val passwordExtraKey = "ext_password"

        fun launch(context: Context, phone: String?, password: String?) {
            context.startActivity(Intent(context, RegisterStepTwoActivity::class.java)
                .putExtra(phoneExtraKey, phone)
                .putExtra(passwordExtraKey, password))
        }
    }

    override fun initData() {
        super.initData()
        phone = intent.getStringExtra(phoneExtraKey)
        password = intent.getStringExtra(passwordExtraKey)

        // Finishes only when both values are empty. If just one is missing, the screen stays open
        // and later calls send an empty string in its place.
        if (isPhoneAndPasswordEmpty(phone, password)) {
            ToastHelper.showError("手机号和密码必须输入")
            finish()
            return
        }

        if (!TextUtils.isEmpty(phone)) {
            // Inserts the phone into the message through the %s placeholder.
            tipsTv!!.text = String.format("已向您的手机号码%s发送了验证码：", phone)
        }

        // Runs the resend countdown on the timer view
        countdownTask = ResendCodeCountdown(this, timerTv)

        // Posting to the main handler runs the countdown on the UI thread; onDestroy removes it
        // from the same handler.
        val mainHandler = TaskExecutor.getMainHandler()
        mainHandler.post(countdownTask!!)
    }

    override fun initListeners() {
        super.initListeners()

        codeEt!!.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
            }

            override fun afterTextChanged(s: Editable) {
                // Enabled only while the trimmed code is non-empty.
                val enable = codeEt?.text.toString().trim().isNotEmpty()
                verifyTv!!.setEnabled(enable)
            }
        })

        verifyTv!!.setOnClickListener { v ->
            if (!v.isEnabled) {
                return@setOnClickListener
            }
            submitCode(codeEt!!.text.toString().trim())
        }

        // Tapping the timer view requests a new SMS code through resendVerifyCode.
        timerTv!!.setOnClickListener { resendVerifyCode() }

        // Reports the resend result: code 0 shows a success toast, and anything else shows the
        // result's name.
        viewModel.countryOption.observe(this,  {
            dismissLoading()
            if (it.code == 0) {
                ToastHelper.showSuccess("验证短信已发送")
            } else {
                ToastHelper.showError(it.name)
            }
        })

        // Every phoneRegion value is shown as an error.
        viewModel.phoneRegion.observe(this, {
            dismissLoading()
            ToastHelper.showError(it.name)
        })

        // Status 0 means the registration succeeded. The screen itself is closed only by the
        // UserProfileEvent subscriber.
        viewModel.accountState.observe(this, {
            dismissLoading()

            if (it.status == 0) {
                ToastHelper.showSuccess("注册成功")
            } else {
                ToastHelper.showError(it.message)
            }
        })
    }

    override fun initLayout(): Boolean {
        setContentView(R.layout.register_step_two_activity)
        EventBus.getDefault().register(this)
        setTitleText("手机号验证")
        
        codeEt = findViewById(R.id.verify_code_et)
        verifyTv = findViewById(R.id.verify_code_tv)
        timerTv = findViewById(R.id.timer_tv)
        tipsTv = findViewById(R.id.verify_code_tips_tv)
        verifyTv?.setText("完成")

        return true
    }

    override fun onDestroy() {
        super.onDestroy()
        // Removes a pending post of the countdown so it does not run against this destroyed
        // activity.
        if (countdownTask != null) {
            val mainHandler = TaskExecutor.getMainHandler()
            mainHandler.removeCallbacks(countdownTask!!)
        }
        EventBus.getDefault().unregister(this)
    }

    override fun getPageId(): Int {
        return 0
    }

    private fun isPhoneAndPasswordEmpty(phone: String?, password: String?): Boolean {
        return TextUtils.isEmpty(phone) && TextUtils.isEmpty(password)
    }

    private fun resendVerifyCode() {
        // With no network the request is skipped before the loading indicator appears, so there is
        // nothing left to dismiss.
        if (NetUtils.NetType.NULL == NetUtils.getNetType()) {
            ToastHelper.showError("没有网络，检查网络后重试")
            return
        }

        showLoading()
        viewModel.requestRegisterSmsCode(phone ?: "")
    }

    private fun submitCode(code: String) {
        if (NetUtils.NetType.NULL == NetUtils.getNetType()) {
            ToastHelper.showError("没有网络，检查网络后重试")
            return
        }

        showLoading()
        // Passes this activity along with the stored phone and password; null values become empty
        // strings.
        viewModel.verifyRegister(this, phone ?: "", password ?: "", code)
    }

    @Subscribe
    fun onEventMainThread(event: UserProfileEvent?) {
        finish()
    }

}
