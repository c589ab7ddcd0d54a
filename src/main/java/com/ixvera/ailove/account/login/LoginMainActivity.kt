/*
 * Shows a login screen that offers one-key carrier login and SMS login, and closes itself once a
 * login result or a profile event arrives. initLayout builds the views, registers with EventBus
 * and starts the one-key environment check, whose callbacks switch the one-key button on or off
 * and restyle the SMS button. initListeners wires the SMS button, the policy links and the view
 * model's result. A one-key click asks OneKeyLoginClient for a token, hands it to the view model
 * and shows loading, while a progress dialog covers the launch of the authorization page.
 * onDestroy undoes the EventBus registration and dismisses that dialog.
 */
package com.ixvera.ailove.account.login

import android.app.ProgressDialog
import android.content.Context
import android.content.Intent
import android.view.View
import android.widget.CheckBox
import android.widget.ImageView
import android.widget.TextView
import androidx.activity.viewModels
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.lifecycle.Observer
import com.dralavo.log.AppLogger
import com.ixvera.ailove.BaseActivity
import com.ixvera.ailove.R
import com.ixvera.ailove.account.login.phone.LoginWithPhoneActivity
import com.ixvera.ailove.account.loginaliyun.OneKeyLoginClient
import com.ixvera.ailove.model.UserModel
import com.ixvera.ailove.utils.AgreementUrls
import com.ixvera.ailove.utils.UrlActionRouter
import com.ixvera.ailove.view.OnClickListener
import com.ixvera.ailove.view.ToastHelper
import com.ixvera.ailove.view.UserPrivacyPolicyView
import event2.UserProfileEvent
import kotlin.jvm.JvmStatic
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe

class LoginMainActivity : BaseActivity() {

    companion object {
        @JvmStatic
        fun start(context: Context) {
            launch(context)
        }
        @JvmStatic
        fun launch(context: Context) {
            // start and launch both pass a null phone, so the "ext_phone_num" extra is stored as
            // null.
            launchWithPhone(context, null)
        }

        @JvmStatic
        fun launchWithPhone(context: Context, phone:String?) {
            context.startActivity(Intent(context, LoginMainActivity::class.java)
                .putExtra("ext_phone_num", phone)
            )
        }
    }

    /**
     * Scoped to this activity by viewModels(); its result LiveData is what drives
     * handleLoginResult.
     */
    private val viewModelLazy : LoginMainViewModel by viewModels()

    /**
     * Stays null until the first one-key attempt, then is reused by createAuthDialog on later
     * attempts.
     */
    private var progressDialog: ProgressDialog? = null

    private fun dismissAuthDialog() {
        // Dismisses the dialog whenever one has been created.
        if(progressDialog!=null) {
            progressDialog?.dismiss()
        }
    }

    override fun initLayout(): Boolean {
        setContentView(R.layout.user_login_main_activity)
        setTitle(R.string.user_actionbar_title_login_with_phone)
        // Pairs with the unregister in onDestroy; without this registration onEventMainThread
        // never receives events.
        EventBus.getDefault().register(this)

        // Both buttons start visible; the environment check in initOneKeyLogin may later hide the
        // one-key button.
        findViewById<ConstraintLayout>(R.id.oneKeyLoginBtn).visibility = View.VISIBLE

        findViewById<ConstraintLayout>(R.id.smsLoginBtn).visibility = View.VISIBLE

        initOtherLoginMethods()

        findViewById<CheckBox>(R.id.privacyCheckBox).isChecked = false
        findViewById<UserPrivacyPolicyView>(R.id.userAgreementView)
            .showPreviewText()
        initOneKeyLogin()
        return true
    }

    override fun initListeners() {
        findViewById<ConstraintLayout>(R.id.smsLoginBtn).setOnClickListener {
            onSmsLoginClick(it)
        }
        findViewById<UserPrivacyPolicyView>(R.id.userAgreementView).setOnClickListener(object :
            OnClickListener {
            override fun onLoginPolicyClick() {
                UrlActionRouter.gotoWebView(this@LoginMainActivity, AgreementUrls.getLoginUrl(),getString(R.string.user_login_policy_url))
            }

            override fun onPrivacyPolicyClick() {
                UrlActionRouter.gotoWebView(this@LoginMainActivity, AgreementUrls.getPrivacyPolicyUrl(),getString(R.string.user_privacy_protocol))
            }

            override fun onUserAgreementClick() {
                UrlActionRouter.gotoWebView(
                    this@LoginMainActivity,
                    AgreementUrls.getUserRegisterUrl(),getString(R.string.user_agreement))
            }
        })

        // Bound to this activity's lifecycle, so results are delivered only while it is started,
        // and observation ends when it is destroyed.
        viewModelLazy.result.observe(this, Observer {
            handleLoginResult(it)
        })
    }

    private fun handleLoginResult(result: LoginResult) {
        dismissLoading()
        // Loading is cleared for every result, but only phone and one-key results show a toast or
        // close the screen.
        if (result.type != UserModel.LoginType.PHONE.value() && result.type != UserModel.LoginType.ONEKEY_ALI.value()) {
            return
        }
        if (result.isSuccess) {
            ToastHelper.showSuccess("登录成功！")
            finish()
        } else {
            // The screen stays open so the user can retry; the code and message come straight from
            // the result.
            ToastHelper.showError("登录失败，请重新登录code[${result.code}],msg[${result.message}]")
        }
    }

    override fun onDestroy() {
        EventBus.getDefault().unregister(this)
        // Dismissing here stops a still-showing authorization dialog from outliving the activity.
        dismissAuthDialog()
        super.onDestroy()
    }

    private fun initOneKeyLogin() {
        findViewById<ConstraintLayout>(R.id.oneKeyLoginBtn).setOnClickListener {
            onOneKeyLoginClick(it)
        }
        // On success the one-key button is shown and SMS gets the transparent style; on failure
        // one-key becomes INVISIBLE, keeping its layout space, and SMS gets the yellow style.
        OneKeyLoginClient.instance.initAuth(this,
            {
                AppLogger.e("LoginWithPhoneActivity", "Onekey login login checkEnvAvailable success code:${it}")
                findViewById<ConstraintLayout>(R.id.oneKeyLoginBtn).visibility = View.VISIBLE
                findViewById<ConstraintLayout>(R.id.smsLoginBtn).setBackgroundResource(R.drawable.common_trans_rect_4r_btn_bg_selector)
            },
            {
                AppLogger.warn("LoginWithPhoneActivity", "Onekey login checkEnvAvailable failure!")
                findViewById<ConstraintLayout>(R.id.oneKeyLoginBtn).visibility = View.INVISIBLE
                findViewById<ConstraintLayout>(R.id.smsLoginBtn).setBackgroundResource(R.drawable.bi_btn_yellow_bg_selector)
            }
        )
    }

    private fun onOneKeyLoginClick(view: View) {
        // Takes three callbacks: the token on success, the failure reason, and an integer status
        // for the authorization page.
        OneKeyLoginClient.instance.loginWithOneKey({ token ->
            viewModelLazy.loginWithOneKeyToken("aliyun", token)
            // handleLoginResult dismisses this loading indicator once the view model posts its
            // result.
            showLoading()
        },
            {
                AppLogger.warn("LoginWithPhoneActivity", "一键登录获取token失败:${it}")
            },
            {
                // A status of 0 shows the progress dialog; any other value dismisses it.
                if (it == 0) {
                    createAuthDialog()
                } else {
                    dismissAuthDialog()
                }
            })
    }

    private fun createAuthDialog() {
        if(progressDialog==null) {
            progressDialog =
                ProgressDialog(this)
        }
        // Nothing is shown once the activity is finishing, but the created dialog is kept so later
        // dismiss calls still work.
        if(!isFinishing) {
            progressDialog?.setMessage("正在唤起一键登录授权页")
            // Cancelable, so the back key can close the dialog if the authorization page never
            // appears.
            progressDialog?.setCancelable(true)
            progressDialog?.show()
        }
    }

    private val jumpUriLazy = lazy {
        intent.getStringExtra("jumpUri")
    }

    private val fromSourceLazy = lazy {
        // Falls back to 2 when the starting intent carries no "from" extra.
        intent.getIntExtra("from", 2)
    }

    private val fromAliLoginLazy = lazy {
        intent.getBooleanExtra("from_alionekey", false)
    }

    private fun onSmsLoginClick(view: View) {
        LoginWithPhoneActivity.start(this)
    }

    private fun initOtherLoginMethods() {
        // The whole alternative-login row is hidden, so the icon's listener below cannot be
        // triggered while it stays GONE.
        findViewById<CheckBox>(R.id.privacyCheckBox).visibility = View.GONE
        findViewById<ImageView>(R.id.loginWithOtherIv1).setImageResource(R.drawable.wx_login_ic)
        findViewById<ImageView>(R.id.loginWithOtherIv2).visibility = View.GONE
        findViewById<ImageView>(R.id.loginWithOtherIv1).visibility = View.GONE
        findViewById<TextView>(R.id.tv_other_login_method).visibility = View.GONE
        findViewById<ImageView>(R.id.loginWithOtherIv1).setOnClickListener {
            onOtherLoginClick(it)
        }
    }


    private fun onOtherLoginClick(view: View) {
        // The checked state is read but not acted on
        findViewById<CheckBox>(R.id.privacyCheckBox).isChecked
    }

    override fun getPageId(): Int {
        return 4
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
    }

    /**
     * Any UserProfileEvent posted on the default bus closes this screen, whatever the event
     * contains.
     */
    @Subscribe
    fun onEventMainThread(event: UserProfileEvent?) {
        finish()
    }

}
