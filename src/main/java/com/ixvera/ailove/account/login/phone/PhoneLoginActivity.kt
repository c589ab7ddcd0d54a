/*
 * Screen for logging in with a phone number and password. initLayout binds the views and registers
 * with EventBus, initListeners wires clicks and observes viewModel.accountState, and onClick
 * routes to login, the agreement page or password retrieval. Login needs the agreement box ticked
 * and a network connection, and it shows a loading indicator that handleLoginResult dismisses for
 * each AccountState. Any UserProfileEvent closes the screen, and the EventBus registration is
 * removed in onDestroy.
 */
package com.ixvera.ailove.account.login.phone

import android.text.TextUtils
import android.view.View
import android.widget.CheckBox
import android.widget.EditText
import android.widget.TextView
import androidx.activity.viewModels
import com.ixtebex.lang.utils.NetUtils
import com.ixvera.ailove.BaseActivity
import com.ixvera.ailove.R
import com.ixvera.ailove.utils.AgreementUrls
import com.ixvera.ailove.utils.UrlActionRouter
import com.ixvera.ailove.view.ToastHelper
import event2.UserProfileEvent
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe

class PhoneLoginActivity : BaseActivity(), View.OnClickListener {

    private var phoneNumberEdit: EditText? = null
    private var passwordEdit: EditText? = null
    private var forgetPasswordView: TextView? = null
    private var loginView: TextView? = null
    private var agreementView: TextView? = null
    private var agreementCheckBox: CheckBox? = null

    private val viewModel : PhoneLoginViewModel by viewModels()

    override fun getPageId(): Int {
        return 0
    }

    override fun initLayout(): Boolean {
        setContentView(R.layout.login_phone_activity)
        EventBus.getDefault().register(this)

        setTitleText("手机登录")
        phoneNumberEdit = findViewById(R.id.phone_num_et)
        passwordEdit = findViewById(R.id.password_et)
        forgetPasswordView = findViewById(R.id.forget_password_tv)
        loginView = findViewById(R.id.phone_login_tv)
        agreementView = findViewById(R.id.btn_user_agreement)
        agreementCheckBox = findViewById(R.id.agreement_cb)
        // Starts unticked on every layout, so the user must tick it before phone_login_tv
        // proceeds.
        agreementCheckBox?.isChecked = false
        return true
    }

    override fun initData() {
        super.initData()
        // An optional "ext_phone_num" extra pre-fills the number. The !! relies on initLayout
        // having already bound phoneNumberEdit.
        val phoneNum = intent.getStringExtra("ext_phone_num")
        if (!TextUtils.isEmpty(phoneNum))
            phoneNumberEdit!!.setText(phoneNum)
    }

    override fun initListeners() {
        super.initListeners()
        forgetPasswordView!!.setOnClickListener(this)
        loginView!!.setOnClickListener(this)
        agreementView!!.setOnClickListener(this)
        viewModel.accountState.observe(this) {
            handleLoginResult(it)
        }
    }

    /**
     * Status 0 shows the message as a success, and every other status shows it as an error. Both
     * cases first dismiss the indicator shown in doLogin.
     */
    private fun handleLoginResult(state: AccountState) {
        dismissLoading()
        if (state.status == 0) {
            ToastHelper.showSuccess(state.message)
        } else {
            ToastHelper.showError(state.message)
        }
    }

    private fun doLogin(phoneNum: String, pwd: String) {
        // Checked before showLoading, so no indicator is left showing when the request is never
        // sent.
        if (NetUtils.NetType.NULL == NetUtils.getNetType()) {
            ToastHelper.showError("没有网络，检查网络后重试")
            return
        }
        showLoading()
        viewModel.login(this, phoneNum, pwd)
    }

    override fun onDestroy() {
        super.onDestroy()
        EventBus.getDefault().unregister(this)
    }

    override fun onClick(v: View) {
        // Read on every click, although only the login branch uses it.
        val phoneNum = phoneNumberEdit?.text.toString().trim()

        when (v.id) {
            R.id.phone_login_tv -> {
                if (!agreementCheckBox!!.isChecked) {
                    ToastHelper.showError(R.string.agreed_permission_and_privacy_protocol)
                    return
                }

                val psw = passwordEdit?.text.toString().trim()
                doLogin(phoneNum, psw)
            }
            R.id.btn_user_agreement -> UrlActionRouter.gotoWebView(
                this,
                AgreementUrls.getPrivacyAndUserTermUrl(),
                getString(R.string.user_permission_and_privacy_protocol)
            )
            R.id.forget_password_tv -> RetrievePasswordH5Activity.start(this)
            else -> {
            }
        }
    }

    /**
     * With the default thread mode, EventBus calls this on the posting thread. The event's content
     * is ignored: receiving it is enough to finish.
     */
    @Subscribe
    fun onEventMainThread(event: UserProfileEvent?) {
        finish()
    }

    companion object

}
