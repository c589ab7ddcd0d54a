/*
 * Login screen that offers QQ, WeChat and phone login or registration, each gated by a
 * user-agreement checkbox that starts unchecked. initLayout binds the views and registers with
 * EventBus. initListeners, which dereferences those views and so must run after it, sends taps to
 * onClick. The loginInProgress flag blocks every tap once a flow starts. onResume clears it and
 * hides the loading indicator, so returning from another screen or app re-enables the buttons. Any
 * UserProfileEvent, such as the one AutoLoginHelper posts after saving a profile, closes the
 * screen.
 */
package com.ixvera.ailove.account.login;

import android.content.Intent;
import android.graphics.Paint;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixvera.ailove.BaseActivity;
import com.ixvera.ailove.R;
import com.ixvera.ailove.account.login.phone.LoginWithPhoneActivity;
import com.ixvera.ailove.account.login.phone.RegisterStepOneActivity;
import com.ixvera.ailove.utils.AgreementUrls;
import com.ixvera.ailove.utils.UrlActionRouter;
import com.ixvera.ailove.view.ToastHelper;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import event2.UserProfileEvent;

public class LoginActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Read from the "ext_from_fw" intent extra (default false) and handed to both the QQ and
     * WeChat helpers when they are created.
     */
    private boolean fromFw;
    private View qqLoginView;
    private View wxLoginView;
    private View phoneLoginView;
    private View phoneRegisterView;
    private WxLogin wxLogin;
    private QqLoginHelper qqLogin;

    private TextView mAgreementText;
    private ImageView mAgreementCheckBox;
    private boolean mAgreementChecked = false;
    /**
     * Set before a flow starts and reset only in onResume, so it stays true until this screen
     * comes back to the foreground.
     */
    private boolean loginInProgress = false;

    /**
     * Shows an error toast when unchecked and returns the current state, so each login branch
     * proceeds only after the user ticks the box.
     */
    private boolean checkAgreement() {
        if(!mAgreementChecked) {
            ToastHelper.showError("请先勾选同意用户协议～");
        }
        return mAgreementChecked;
    }
    private void updateCheckBox() {
        mAgreementCheckBox.setImageResource(mAgreementChecked ? R.drawable.icon_guide_checkbox_selected :
                R.drawable.icon_guide_checkbox_unselected);
    }


    @Override
    public void initData() {
        setTitleText("登录");
        fromFw = getIntent().getBooleanExtra("ext_from_fw", false);
    }

    @Override
    public void initListeners() {
        qqLoginView.setOnClickListener(this);
        wxLoginView.setOnClickListener(this);
        phoneLoginView.setOnClickListener(this);
        phoneRegisterView.setOnClickListener(this);
        mAgreementCheckBox.setOnClickListener(this);
        mAgreementText.setOnClickListener(this);
    }

    @Override
    public boolean initLayout() {
        setContentView(R.layout.login_activity);
        // Paired with the unregister in onDestroy; without that call the bus would keep a
        // reference to this finished activity.
        EventBus.getDefault().register(this);
        qqLoginView = findViewById(R.id.qq_login_rl);
        wxLoginView = findViewById(R.id.wx_login_rl);
        phoneLoginView = findViewById(R.id.phone_login);
        phoneRegisterView = findViewById(R.id.phone_register);
        mAgreementCheckBox = findViewById(R.id.agreement_checkbox);
        mAgreementText = findViewById(R.id.btn_user_agreement);
        mAgreementText.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);

        // Syncs the checkbox image with mAgreementChecked, which starts false, so the box first
        // shows as unselected.
        updateCheckBox();

        return true;
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // qqLogin exists only after a QQ tap, so results arriving before then, or for any other
        // request, are not forwarded.
        if(qqLogin != null) {
            qqLogin.handleActivityResult(requestCode, resultCode, data);
        }

    }

    @Override
    public void onClick(View v) {
        // While a flow is running, every tap is ignored, including the agreement checkbox and the
        // agreement link.
        if(loginInProgress) {
            return;
        }

        switch (v.getId()) {
            case R.id.qq_login_rl:
                if(checkAgreement()) {
                    // Helpers are created lazily and reused on later taps, so one helper instance
                    // serves repeated attempts.
                    if (qqLogin == null) {
                        qqLogin = new QqLoginHelper(this, fromFw);
                    }

                    // The flag is set even if startQqLogin returns false; the spinner then stays
                    // hidden, but taps stay blocked until the next onResume.
                    loginInProgress = true;
                    boolean result = qqLogin.startQqLogin();
                    if(result) {
                        showLoading();
                    }
                }
                break;

            case R.id.wx_login_rl:
                if(checkAgreement()) {
                    if(wxLogin == null) {
                        wxLogin = new WxLogin(this, fromFw);
                    }

                    loginInProgress = true;
                    boolean result = wxLogin.startWxAuth();
                    if(result) {
                        showLoading();
                    }

                }

                break;

            case R.id.phone_login:
                if(checkAgreement()) {
                    loginInProgress = true;
                    // Opens the phone login screen with an empty string argument; the flag stays
                    // set until the user returns here.
                    LoginWithPhoneActivity.startWithPhone(this, "");
                }
                break;

            case R.id.phone_register:
                if(checkAgreement()) {
                    loginInProgress = true;
                    RegisterStepOneActivity.launch(this, "");
                }

                break;

            case R.id.agreement_checkbox:
                // Toggling only flips the flag and redraws; nothing is saved, so the box is
                // unchecked again each time the activity is recreated.
                mAgreementChecked = !mAgreementChecked;
                updateCheckBox();
                break;

            case R.id.btn_user_agreement:
                UrlActionRouter.gotoWebView(this, AgreementUrls.getPrivacyAndUserTermUrl(), getString(R.string.user_permission_and_privacy_protocol));
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        if(qqLogin != null) {
            // Cancels QQ requests still in flight and releases the WeChat helper, but only if each
            // one was created.
            qqLogin.cancelRequests();
        }

        if(wxLogin != null) {
            wxLogin.destroy();
        }

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Resuming after a third-party app or a phone screen hides any loading indicator and
        // unblocks taps.
        dismissLoading();

        loginInProgress = false;
    }

    @Override
    public int getPageId() {
        return 4;
    }

    @Subscribe
    public void onEventMainThread(UserProfileEvent event) {
        // Any UserProfileEvent closes the screen, whatever its source.
        finish();
    }
}
