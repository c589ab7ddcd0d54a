/*
 * First step of password recovery: the user enters a phone number and a new password, both are
 * checked here, and a verification code is requested for that phone. On success the second step is
 * opened for a result with request code 4. When that step reports RESULT_OK, this page closes too.
 * The next button is enabled only while both fields have text, and the click handler repeats the
 * full checks before any request.
 */
package com.ixvera.ailove.account.login.phone;

import android.content.Intent;
import android.graphics.Color;
import android.text.Editable;
import android.text.InputType;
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

import java.util.regex.Pattern;

/**
 * Description::找回密码第一步：发送手机验证码
 */
public class RetrievePasswordStepOneActivity extends BaseActivity {

    protected EditText phoneEdit;
    protected EditText passwordEdit;
    protected TextView nextButton;

    /**
     * Allows only letters, digits and underscores, 6 to 16 of them; for example, "abc_123" matches
     * and "abc-123" does not.
     */
    private final Pattern PASSWORD_PATTERN = Pattern.compile("^[a-zA-Z_\\d]{6,16}$");

    private boolean isValidPhone(String phone) {
        if (TextUtils.isEmpty(phone)) return false;
        // Accepts exactly 11 digits starting with 1. Anything shorter, longer or containing other
        // characters fails.
        return Pattern.compile("^1\\d{10}$").matcher(phone).find();
    }

    private void addInputWatchers() {
        TextWatcher watcher = new TextWatcher() {
            @Override public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                boolean isReady = false;
                // The same watcher is attached to both fields and looks at both, so the button
                // reflects the pair. It is enabled with black text only when neither trimmed field
                // is empty; otherwise it is disabled with white text.
                if (phoneEdit.getText().toString().trim().length() > 0 &&
                    passwordEdit.getText().toString().trim().length() > 0) {
                    isReady = true;
                }

                nextButton.setEnabled(isReady);
                nextButton.setTextColor(Color.parseColor(isReady ? "#000000" : "#ffffff"));
            }
        };
        phoneEdit.addTextChangedListener(watcher);
        passwordEdit.addTextChangedListener(watcher);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void initData() {
        super.initData();
        Intent intent = getIntent();
        String phoneNum = intent.getStringExtra("phone_num");

        // Prefills the passed phone number and puts the cursor at its end.
        if (!TextUtils.isEmpty(phoneNum)) {
            phoneEdit.setText(phoneNum);
            phoneEdit.setSelection(phoneNum.length());
        }
    }

    @Override
    public void initListeners() {
        super.initListeners();
        addInputWatchers();
        bindNextButton();
    }

    @Override
    public int getPageId() {
        return 0;
    }

    @Override
    public boolean initLayout() {
        setContentView(R.layout.register_step_one_activity);
        setTitleText("忘记密码");

        phoneEdit    = findViewById(R.id.register_phone_num_et);
        passwordEdit = findViewById(R.id.register_pwd_et);
        nextButton   = findViewById(R.id.register_tv);

        nextButton.setText("下一步");
        passwordEdit.setInputType(InputType.TYPE_CLASS_NUMBER);
        // This call replaces the number type set just before it, so the field ends up as masked
        // text.
        passwordEdit.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        return true;
    }

    @Override protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // 4 is the request code used when starting the second step, and RESULT_OK from it means
        // the password was changed.
        if (requestCode == 4 && resultCode == RESULT_OK) {
            finish();
        }
    }

    private void requestVerifyCode(final String phoneNum, final String password) {
        PhoneLoginClient.getInstance().requestVerifyCode(phoneNum, new TaskExecutor.Callback<PhoneLoginClient.ApiResult>() {
            @Override public void onCallback(PhoneLoginClient.ApiResult data) {
                // Dismisses the loading view shown by the click handler. Code 0 moves on to step
                // two with the phone and password. Two codes get the specific messages shown. Any
                // other code reports missing network if the device has none, else shows the raw
                // code.
                dismissLoading();
                switch (data.code) {
                    case 0:
                        ToastHelper.showSuccess("已发送短信验证码");
                        RetrievePasswordStepTwoActivity.startForResult(RetrievePasswordStepOneActivity.this, 4, phoneNum, password);
                        break;

                    case 12456:
                        ToastHelper.showError("该手机号码未注册");
                        break;

                    case 1170099:
                        ToastHelper.showError("获取短信验证码失败，稍后重试");
                        break;

                    default:
                        if (NetUtils.NetType.NULL == NetUtils.getNetType()) {
                            ToastHelper.showError("没有网络，检查网络后重试");
                        } else {
                            ToastHelper.showError(String.format("检测失败(%s)", data.code));
                        }
                        break;
                }
            }
        });
    }

    private boolean isAllDigits(final String original) {
        try {
            // Counts as all digits whenever Long.parseLong succeeds. So "123456" is rejected and
            // "abc123" is not, and "-12345" also parses and is rejected.
            Long.parseLong(original);
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    private boolean matchesPasswordPattern(String password) {
        if (password == null || password.length() == 0) return false;
        return PASSWORD_PATTERN.matcher(password).find();
    }

    private void bindNextButton() {
        nextButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String phoneNum = phoneEdit.getText().toString().trim();

                if (!isValidPhone(phoneNum)) {
                    ToastHelper.showError("请正确输入手机号码");
                    return;
                }

                String pwd = passwordEdit.getText().toString().trim();
                if (!isPasswordValid(pwd)) return;

                // Pairs with the dismissLoading at the start of requestVerifyCode's callback.
                showLoading();
                requestVerifyCode(phoneNum, pwd);
            }
        });
    }

    /**
     * Checks length first, then all-digits, then the character pattern, and shows only the first
     * rule that fails. For example, "12345" fails on length and "1234567" fails for being all
     * digits.
     */
    private boolean isPasswordValid(String pwd) {
        if (pwd.length() < 6 || pwd.length() > 16) {
            ToastHelper.showError("密码长度不正确");
            return false;
        } else if (isAllDigits(pwd)) {
            ToastHelper.showError("密码不能为纯数字");
            return false;
        } else if (!matchesPasswordPattern(pwd)) {
            ToastHelper.showError("密码不能包含特殊字符");
            return false;
        }
        return true;
    }
}
