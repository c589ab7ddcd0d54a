/*
 * Second step of password recovery: shows the phone the code was sent to, then submits the SMS
 * code together with the new password from step one. A ResendCodeCountdown posted on the main
 * handler drives the timer view. Tapping that view requests a new code and posts the countdown
 * again, and onDestroy removes it from the handler. A successful reset returns RESULT_OK, which
 * the first step uses to close itself.
 */
package com.ixvera.ailove.account.login.phone;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.ixtebex.lang.utils.NetUtils;
import com.ixtebex.lang.utils.TaskExecutor;
import com.ixvera.ailove.BaseActivity;
import com.ixvera.ailove.R;
import com.ixvera.ailove.view.ToastHelper;

/**
 * Description::找回密码第二步：发送密码修改请求
 */
public class RetrievePasswordStepTwoActivity extends BaseActivity {

    protected String phoneNum;
    protected String password;
    private EditText codeEdit;
    private TextView timerView;
    private TextView submitView;
    private TextView tipsView;

    /**
     * These extra keys are the ones initData reads back; the caller's request code returns with
     * the result.
     */
    public static void startForResult(Activity context, int requestCode, String phone, String password) {
        Intent intent = new Intent(context, RetrievePasswordStepTwoActivity.class);
        intent.putExtra("ext_phone_num", phone);
        intent.putExtra("ext_password", password);
        context.startActivityForResult(intent, requestCode);
    }

    @Override
    public void initData() {
        super.initData();
        Intent intent = getIntent();

        phoneNum = intent.getStringExtra("ext_phone_num");
        password = intent.getStringExtra("ext_password");
        // The page closes only when both the phone and the password are missing. If just one is
        // missing, it stays open.
        if (isPhoneAndPasswordEmpty(phoneNum, password)) {
            ToastHelper.showError("手机号和密码必须输入");
            finish();
            return;
        }

        if (!TextUtils.isEmpty(phoneNum)) {
            String showTxt = String.format("已向您的手机号码%s发送了验证码：", phoneNum);
            tipsView.setText(showTxt);
        }

        // The countdown is created once here and posted straight away, so the timer starts when
        // the page opens. The resend handler reuses this same instance.
        countdownTimer = new ResendCodeCountdown(this, timerView);
        TaskExecutor.getMainHandler().post(countdownTimer);
    }

    @Override
    public void initListeners() {
        super.initListeners();
        codeEdit.addTextChangedListener(new TextWatcher() {

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                boolean isReady = false;
                // The submit view is enabled with black text only while the trimmed code is
                // non-empty; otherwise it is disabled with white text.
                if (codeEdit.getText().toString().trim().length() > 0) {
                    isReady = true;
                }

                submitView.setEnabled(isReady);
                submitView.setTextColor(Color.parseColor(isReady ? "#000000" : "#ffffff"));
            }
        });

        submitView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Ignores clicks while the view is disabled, so an empty code is never submitted.
                if (!v.isEnabled()) return;

                String code = codeEdit.getText().toString().trim();

                resetPassword(code);
            }
        });

        timerView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Requests a fresh code for the same phone. Only a success resets the countdown
                // and posts it again, so a failure leaves the timer view as it is.
                PhoneLoginClient.getInstance().requestVerifyCode(phoneNum, new TaskExecutor.Callback<PhoneLoginClient.ApiResult>() {
                    @Override
                    public void onCallback(PhoneLoginClient.ApiResult data) {
                        dismissLoading();

                        if (data.code == 0) {
                            ToastHelper.showSuccess("请留意短信");
                            countdownTimer.reset();
                            TaskExecutor.getMainHandler().post(countdownTimer);
                        } else if (NetUtils.NetType.NULL == NetUtils.getNetType()) {
                            ToastHelper.showError("没有网络，检查网络后重试");
                        } else {
                            ToastHelper.showError(String.format("获取验证码失败(%s)", data.code));
                        }
                    }
                });
            }
        });
    }

    protected boolean isPhoneAndPasswordEmpty(String phoneNum, String password) {
        return TextUtils.isEmpty(phoneNum) && TextUtils.isEmpty(password);
    }

    private void resetPassword(String code) {
        // Sends the code with the password from step one; the phone number is not part of this
        // call. Code 0 sets RESULT_OK and closes the page. Two codes are reported as a wrong code
        // and one as an expired code. Any other code reports missing network or shows the raw
        // code.
        PhoneLoginClient.getInstance().submitNewPassword(code, this.password, new TaskExecutor.Callback<PhoneLoginClient.ApiResult>() {
            @Override
            public void onCallback(PhoneLoginClient.ApiResult data) {
                switch (data.code) {
                    case 0:
                        ToastHelper.showSuccess("密码修改成功");
                        setResult(Activity.RESULT_OK);
                        finish();
                        break;

                    case 1170012:
                    case 1170099:
                        ToastHelper.showError("验证码错误");
                        break;

                    case 1170023:
                        ToastHelper.showError("验证码已经失效");
                        break;

                    default:
                        if (NetUtils.NetType.NULL == NetUtils.getNetType()) {
                            ToastHelper.showError("没有网络，检查网络后重试");
                        } else {
                            ToastHelper.showError(String.format("修改密码失败(%s)", data.code));
                        }
                        break;
                }
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (countdownTimer != null) {
            // Removes any pending countdown post from the main handler, so it no longer runs
            // against this page after it is destroyed.
            TaskExecutor.getMainHandler().removeCallbacks(countdownTimer);
        }
    }

    @Override
    public int getPageId() {
        return 0;
    }

    /**
     * Created in initData and null until then, which is why onDestroy checks it.
     */
    private ResendCodeCountdown countdownTimer;

    @Override
    public boolean initLayout() {
        setContentView(R.layout.register_step_two_activity);
        setTitleText("手机号验证");
        codeEdit = findViewById(R.id.verify_code_et);
        submitView    = findViewById(R.id.verify_code_tv);
        timerView = findViewById(R.id.timer_tv);
        tipsView  = findViewById(R.id.verify_code_tips_tv);
        submitView.setText("完成");
        return true;
    }
}
