/*
 * A screen of buttons that each fire one account or configuration action and, for some, write the
 * outcome into a scrolling result text view. Actions reset the stored profile to a default one,
 * ask the shared TestLibCenterViewModel to load membership or user info, run an auto-login,
 * initialise or dump RemoteConfigCenter values, or show locale and country details. initLayout
 * fills the nullable view fields and creates the ViewModel. initListeners dereferences several of
 * those fields with !!, so it depends on initLayout having already run.
 */
package com.ixvera.ailove.me

import android.content.Context
import android.content.Intent
import android.os.Handler
import android.text.Editable
import android.text.TextWatcher
import android.text.method.ScrollingMovementMethod
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.TextView

import androidx.lifecycle.ViewModelProviders

import app.login.UserProfileFactory
import com.ixvera.ailove.BaseActivity
import com.ixvera.ailove.R
import com.ixvera.ailove.account.login.AutoLoginHelper
import com.ixvera.ailove.me.viewmodel.TestLibCenterViewModel
import com.ixvera.ailove.model.UserModel
import com.ixvera.ailove.utils.RemoteConfigCenter
import com.ixvera.ailove.view.ToastHelper
import com.ixvera.platform.loginlite.utils.CountryHelper
import com.ixvera.platform.loginlite.utils.LocaleUtils

class TestLibCenterActivity : BaseActivity() {
    /**
     * The view fields stay null until initLayout assigns them; later handlers reach them through
     * !! or safe calls.
     */
    private var smsCodeEdit: EditText? = null
    private var phoneNoEdit: EditText? = null
    private var passwordEdit: EditText? = null
    private var passportEdit: EditText? = null
    private var getSmsButton: Button? = null
    private var smsLoginButton: Button? = null
    private var creditLoginButton: Button? = null
    private var resultView: TextView? = null
    private var uidView: TextView? = null

    /**
     * The no-argument Handler binds to the looper of the thread that constructs the activity; here
     * it is only used to clear its queue when the SMS code text changes.
     */
    private val handler: Handler = Handler()

    /**
     * Assigned in initLayout; any access before that throws UninitializedPropertyAccessException.
     */
    private lateinit var testLibCenterViewModel: TestLibCenterViewModel

    override fun initData() {
        super.initData()
    }

    override fun initLayout(): Boolean {
        setContentView(R.layout.testlib_center_activity)
        setTitleText("实验中心")

        // 初始化ViewModel
        testLibCenterViewModel = ViewModelProviders.of(this).get(TestLibCenterViewModel::class.java)

        smsCodeEdit = findViewById(R.id.editSmsCode)
        phoneNoEdit = findViewById(R.id.editPhoneNo)
        passwordEdit = findViewById(R.id.editPassword)
        passportEdit = findViewById(R.id.editPassport)
        getSmsButton = findViewById(R.id.buttonGetSms)
        smsLoginButton = findViewById(R.id.buttonSmsLogin)
        creditLoginButton = findViewById(R.id.buttonCreditLogin)
        uidView = findViewById(R.id.editUidUno)
        // Puts the cursor after any prefilled text, e.g. a prefilled "138" gives selection index
        // 3.
        phoneNoEdit?.setSelection(phoneNoEdit?.text.toString().length)
        resultView = findViewById(R.id.tvLoginResult)
        // Lets text longer than the view's height scroll inside the TextView.
        resultView?.movementMethod = ScrollingMovementMethod.getInstance();
        // The initial text shows the current UID and a fixed service status; showCountryInfo later
        // overwrites it.
        resultView?.text = "UID(" + UserModel.getUserUid() + ")" + ",Service状态:no service"
        smsCodeEdit?.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {}

            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
            }

            override fun afterTextChanged(s: Editable) {
                // A null token removes every pending callback and message on this handler.
                handler.removeCallbacksAndMessages(null)
            }
        })
        return true
    }

    override fun initListeners() {
        findViewById<View>(R.id.parsepb).setOnClickListener { v -> onParsePbClick(v) }
        findViewById<View>(R.id.getOtp).setOnClickListener { v -> onGetOtpClick(v) }
        findViewById<View>(R.id.logout).setOnClickListener { v -> onLogoutClick(v) }
        findViewById<View>(R.id.thirdLogin).setOnClickListener { v -> onThirdLoginClick(v) }
        findViewById<View>(R.id.getCountryInfo).setOnClickListener {
            showCountryInfo(v = it)
          }
        findViewById<View>(R.id.anonyLogin).setOnClickListener {
            onAnonyLoginClick(v = it)
        }
        findViewById<View>(R.id.antiReport).setOnClickListener{
            onAntiReportClick(v = it)
        }
        findViewById<View>(R.id.antiPcid).setOnClickListener{
            onAntiPcidClick(v = it)
        }
        findViewById<View>(R.id.antiPcidClean).setOnClickListener { v -> onAntiPcidCleanClick(v) }
        // The !! throws NullPointerException if initLayout has not assigned the button.
        getSmsButton!!.setOnClickListener { v -> onGetSmsClick(v) }
        smsLoginButton!!.setOnClickListener {
            trimSmsAndPhone(v = it)
         }
        findViewById<View>(R.id.buttonPassport).setOnClickListener {
            trimSmsPhoneAndPassport(v = it)
         }
        creditLoginButton!!.setOnClickListener {
            onCreditLoginClick(v = it)
        }
        findViewById<View>(R.id.buttonRegist).setOnClickListener {
            trimPhone(v = it)
         }
        findViewById<View>(R.id.buttonBind).setOnClickListener { v -> onBindClick(v) }
        findViewById<View>(R.id.buttonBindService).setOnClickListener { v -> onBindServiceClick(v) }
        findViewById<View>(R.id.buttonLogoutService).setOnClickListener {
            logServiceConfig(it)
        }
        findViewById<View>(R.id.bt_passwdLogin).setOnClickListener { v -> onPasswdLoginClick(v) }
        findViewById<View>(R.id.deleteAccount).setOnClickListener {
            trimSmsCode(v = it)
         }
    }

    private fun onParsePbClick(v: View) {
    }

    private fun onGetOtpClick(v: View) {
    }

    private fun onAnonyLoginClick(v: View) {
        // Pairs a default profile from UserProfileFactory with the current login type; the
        // returned boolean picks the success or error toast.
        val switchResult = UserModel.saveUserProfileWithType(
            UserProfileFactory.createDefaultProfile(), UserModel.getLoginType()
        )
        if (switchResult) {
            ToastHelper.showSuccess("设置成功");
        } else {
            ToastHelper.showError("设置失败");
        }
    }

    private fun onAntiReportClick(v: View) {
        // Loading runs in the ViewModel, and this activity observes none of its results.
        testLibCenterViewModel.loadMembershipInfo()
    }

    private fun onAntiPcidClick(v: View) {
        testLibCenterViewModel.loadUserInfo()
    }

    private fun onAntiPcidCleanClick(v: View) {
    }

    private fun onLogoutClick(v: View) {
    }

    private fun startLogin() {
        // A new helper is created on each call; it receives this activity's hashCode() and the
        // stored login type.
        val autoLogin = AutoLoginHelper()
        autoLogin.autoLogin(hashCode(), UserModel.getLoginType())
    }

    private fun trimSmsAndPhone(v: View) {
        smsCodeEdit!!.text.toString().trim { it <= ' ' }
        phoneNoEdit!!.text.toString().trim { it <= ' ' }
    }

    private fun trimSmsPhoneAndPassport(v: View) {
        smsCodeEdit!!.text.toString().trim { it <= ' ' }
        phoneNoEdit!!.text.toString().trim { it <= ' ' }
        passportEdit!!.text.toString().trim { it <= ' ' }
    }

    private fun trimPhone(v: View) {
        phoneNoEdit!!.text.toString().trim { it <= ' ' }
    }

    private fun trimSmsCode(v: View) {
        smsCodeEdit!!.text.toString().trim { it <= ' ' }
    }

    private fun onGetSmsClick(v: View) {
    }

    private fun onCreditLoginClick(v: View) {
        startLogin()
    }

    private fun onBindClick(v: View) {
    }

    private fun onBindServiceClick(v: View) {
        // Uses this activity as the context and passes false as the second argument.
        RemoteConfigCenter.init(this, false)
    }

    private fun logServiceConfig(v: View) {
        val remoteConfig = RemoteConfigCenter
        // The same key "app_launch_jump_member" is read both as a string and as a boolean, so the
        // log line shows both readings side by side.
        val config1 = remoteConfig.getString("app_config")
        val config2 = remoteConfig.getString("app_launch_jump_member")
        val config3 = remoteConfig.getBoolean("app_launch_jump_member")
        // println writes to System.out, which Android routes to logcat.
        println("RemoteConfig==config1==$config1,===config2=$config2, ===config3=$config3")
    }

    private fun onPasswdLoginClick(v: View) {
    }

    private fun onThirdLoginClick(v: View) {
    }
    companion object {
        /**
         * No FLAG_ACTIVITY_NEW_TASK is set, so the context passed in should be an Activity for
         * startActivity to succeed.
         */
        fun start(context: Context) {
            val starter = Intent(context, TestLibCenterActivity::class.java)
            context.startActivity(starter)
        }
    }

    override fun getPageId(): Int {
        return 4
    }

    /**
     * Combines the system country and language from LocaleUtils with CountryHelper's dialing
     * region code and country name. resultView!! requires initLayout to have run.
     */
    private fun showCountryInfo(v: View) {
        val regionCode = LocaleUtils.getSystemCountry();
        val language = LocaleUtils.getSystemLanguage();
        val cpc = CountryHelper.getCurrentRegionCode()
        val n = CountryHelper.getCurrentCountryName()
        resultView!!.text = "国家码: ${regionCode}, 语言码: ${language}, 国际电话区号: ${cpc}, 国家名称: ${n}"
    }

}
