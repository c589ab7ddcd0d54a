/*
 * Collects a phone number and password as the first registration step, checks both locally, then
 * asks the view model to send a registration SMS code. The phone and password are saved into
 * fields at click time so the countryOption observer can pass them to RegisterStepTwoActivity once
 * the request reports code 0. A text watcher keeps the register button enabled only while both
 * fields have text. Any UserProfileEvent received over EventBus closes the screen.
 */
package com.ixvera.ailove.account.login.phone

import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.text.Editable
import android.text.InputType
import android.text.TextUtils
import android.text.TextWatcher
import android.widget.EditText
import android.widget.TextView
import androidx.activity.viewModels
import com.ixvera.ailove.BaseActivity
import com.ixvera.ailove.R
import com.ixvera.ailove.view.ToastHelper
import event2.UserProfileEvent
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import java.util.regex.Pattern

class RegisterStepOneActivity : BaseActivity() {

    /**
     * Set on each register click and read by the countryOption observer, so they hold the values
     * checked on the last click.
     */
    private var phone: String? = null
    private var password: String? = null
    private var phoneEt: EditText? = null
    private var passwordEt: EditText? = null
    private var registerTv: TextView? = null
    private val viewModel: PhoneLoginViewModel by viewModels()

    companion object Launcher {
        @JvmStatic
        fun launch(context: Context, phoneNum: String?) {
            // The phone_num extra is read back in initData to prefill the phone field; a null
            // number leaves the field empty.
            context.startActivity(Intent(context, RegisterStepOneActivity::class.java).putExtra("phone_num", phoneNum))
        }
    }

    /**
     * Requires a 1 followed by exactly ten digits. The ^ and $ anchors make find() act as a
     * whole-string match, so ten-digit or twelve-digit input fails. Empty or null input returns
     * false before the regex runs.
     */
    private fun isValidPhone(phone: String?): Boolean {
        if (TextUtils.isEmpty(phone)) {
            return false
        }

        val pattern = Pattern.compile("^1\\d{10}$")
        val matcher = pattern.matcher(phone)
        return matcher.find()
    }

    /**
     * Checks run in order and each failure shows its own error toast, so callers only need to
     * return on false. For example, 12345 fails the length check, 123456 fails the all-digits
     * check, abc@123 fails the character pattern, and abc_12 passes.
     */
    private fun isValidPassword(password: String): Boolean {
        if (password.length < 6 || password.length > 16) {
            ToastHelper.showError("密码长度不正确")
            return false
        }

        if (isAllDigits(password)) {
            ToastHelper.showError("密码不能为纯数字")
            return false
        }

        if (!matchesPasswordPattern(password)) {
            ToastHelper.showError("密码不能包含特殊字符")
            return false
        }

        return true
    }

    private fun addTextWatchers() {
        val textWatcher = object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
            }

            override fun afterTextChanged(s: Editable) {
                // Uses trimmed text, so whitespace-only input keeps the button disabled.
                val enable = phoneEt?.text.toString().trim().isNotEmpty() && passwordEt?.text.toString().trim().isNotEmpty()
                registerTv!!.isEnabled = enable
                registerTv!!.setTextColor(if (enable) Color.parseColor("#000000") else Color.parseColor("#ffffff"))
            }
        }

        phoneEt!!.addTextChangedListener(textWatcher)
        passwordEt!!.addTextChangedListener(textWatcher)
    }

    override fun initData() {
        super.initData()
        val phone = intent.getStringExtra("phone_num")
        if (!TextUtils.isEmpty(phone)) {
            // Depends on initLayout having already assigned phoneEt; the !! throws otherwise.
            phoneEt!!.setText(phone)
        }
    }

    override fun initListeners() {
        super.initListeners()

        addTextWatchers()
        
        registerTv!!.setOnClickListener {
            // Saved before the request so the observer below can pass the same value to step two.
            phone = phoneEt?.text.toString().trim()
            if (!isValidPhone(phone)) {
                ToastHelper.showError("请正确输入手机号码")
                return@setOnClickListener
            }
            password = passwordEt?.text.toString().trim()
            if (!isValidPassword(password ?: "")) {
                return@setOnClickListener
            }
            // The loading indicator is dismissed in the countryOption observer.
            showLoading()
            viewModel.requestRegisterSmsCode(phone ?: "")
        }

        // Code 0 means the SMS request succeeded and moves on with the saved phone and password;
        // any other code shows the result's name as the error.
        viewModel.countryOption.observe(this, {
            dismissLoading()
            if (it.code == 0) {
                RegisterStepTwoActivity.launch(this, phone, password)
            } else {
                ToastHelper.showError(it.name)
            }
        })
    }

    override fun initLayout(): Boolean {
        setContentView(R.layout.register_step_one_activity)
        // Registered here and unregistered in onDestroy, so the UserProfileEvent subscriber stays
        // active for the activity's lifetime.
        EventBus.getDefault().register(this)
        setTitleText("手机注册")

        phoneEt = findViewById(R.id.register_phone_num_et)
        passwordEt = findViewById(R.id.register_pwd_et)
        registerTv = findViewById(R.id.register_tv)

        passwordEt?.inputType = InputType.TYPE_CLASS_NUMBER

        // This assignment replaces the numeric type set just above, leaving a masked text field.
        passwordEt?.inputType = InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_VARIATION_PASSWORD

        return true
    }

    override fun onDestroy() {
        super.onDestroy()
        EventBus.getDefault().unregister(this)
    }

    override fun getPageId(): Int {
        return 0
    }

    /**
     * Any string that Kotlin's toLong parses counts as all digits; a parse failure returns false.
     */
    private fun isAllDigits(s: String): Boolean {
        return try {
            s.toLong()
            true
        } catch (e: Exception) {
            false
        }
    }

    private fun matchesPasswordPattern(str: String?): Boolean {
        return if (str.isNullOrEmpty()) false else passwordPattern.matcher(str).find()
    }

    /**
     * Initialized during construction, before any click can call matchesPasswordPattern. Allows
     * only ASCII letters, digits and underscore, 6 to 16 characters.
     */
    private val passwordPattern = Pattern.compile("^[a-zA-Z_\\d]{6,16}$")

    @Subscribe
    fun onEventMainThread(event: UserProfileEvent?) {
        finish()
    }

}
