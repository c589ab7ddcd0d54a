/*
 * Lets the user enter a phone number, request an SMS code and submit both to change the number on
 * their profile. Text watchers enable the fetch button once 11 characters are typed and the
 * complete button once 6 are typed. Each click then re-validates the input before any request is
 * sent. Fetching a code starts a countdown on the fetch button, driven by a CountdownTask posted
 * on this activity's Handler; a failed response cancels it. A successful submit updates the cached
 * profile, sets the verified preference, posts PhoneChangedEvent and finishes.
 */
package com.ixvera.ailove.me.phoneverification;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.duowan.bi.wup.ZB.MobileSMSRsp;
import com.duowan.bi.wup.ZB.ModUserInfoRsp;
import com.duowan.bi.wup.ZB.UserBase;
import com.duowan.bi.wup.ZB.UserProfile;
import com.vi.network.util.CachePolicy;
import com.ixtebex.lang.wup.ProtoCallback;
import com.vi.network.wup.ResponseCode;
import com.ixtebex.lang.wup.WupResponse;
import com.dralavo.commonutil.util.PrefUtil;
import com.ixvera.ailove.BaseActivity;
import com.ixvera.ailove.R;
import com.ixvera.ailove.common.WeakHolder;
import com.ixvera.ailove.model.UserModel;
import com.ixvera.ailove.net.ErrorCode;
import com.ixvera.ailove.proto.wup.SetUserInfoRequest;
import com.ixvera.ailove.proto.wup.SmsCodeRequest;
import com.ixvera.ailove.utils.MiscUtils;
import com.ixvera.ailove.view.ToastHelper;

import org.greenrobot.eventbus.EventBus;

import event2.PhoneChangedEvent;

public class PhoneVerificationActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Created during construction, so it is bound to the constructing thread's looper. Every
     * countdown tick is posted and removed through it.
     */
    private Handler handler = new Handler();
    /**
     * One instance is reused for every tick, so a single removeCallbacks call cancels whichever
     * tick is pending. It reaches the activity through getReference, which run checks for null.
     */
    private CountdownTask countdownTask = new CountdownTask(this);

    /**
     * 手机号
     */
    private EditText phoneNumEdit;
    /**
     * 验证码
     */
    private EditText verificationCodeEdit;
    /**
     * 获取验证码
     */
    private TextView fetchCodeButton;
    /**
     * 完成
     */
    private TextView completeButton;
    /**
     * 倒计时的秒数。
     * 如果倒计时没有进行，值为0；
     * 若正在倒计时，值大于0.
     */
    private volatile int countdownSeconds;

    public static void start(Context ctx) {
        ctx.startActivity(new Intent(ctx, PhoneVerificationActivity.class));
    }

    @Override
    public void initListeners() {
        completeButton.setOnClickListener(this);
        fetchCodeButton.setOnClickListener(this);
        phoneNumEdit.addTextChangedListener(phoneTextWatcher);
        verificationCodeEdit.addTextChangedListener(codeTextWatcher);
    }

    @Override
    public boolean initLayout() {
        setContentView(R.layout.phone_verification_activity);
        setTitleText("手机验证");
        completeButton = findViewById(R.id.complete_tv);
        fetchCodeButton = findViewById(R.id.fetch_verification_num_tv);
        phoneNumEdit = findViewById(R.id.phone_num_et);
        verificationCodeEdit = findViewById(R.id.verification_num_et);
        // Both buttons start disabled, and the text watchers enable them once enough characters
        // are typed.
        fetchCodeButton.setEnabled(false);
        completeButton.setEnabled(false);
        // Opening this screen clears the red-dot preference flag.
        PrefUtil.putBoolean(R.string.pref_key_phone_verification_red_dot, false);
        return true;
    }

    @Override
    public void onClick(View v) {
        if (v == fetchCodeButton) {
            fetchVerificationCode(phoneNumEdit.getText().toString().trim());
        } else if (v == completeButton) {
            modifyPhone(phoneNumEdit.getText().toString().trim(), verificationCodeEdit.getText().toString().trim());
        }
    }


    private void fetchVerificationCode(String phoneNum) {
        if (checkPhoneNum(phoneNum)) {
            // The countdown starts before the request, which disables the button and blocks
            // repeated taps while the request is in flight. The callback stops it only on failure,
            // so after a successful send it runs to the end.
            setCountdownState(true);
            requestWupNet(new ProtoCallback() {
                @Override
                public void onResponse(WupResponse resp) {
                    int code = resp.getResultCode(SmsCodeRequest.class);
                    MobileSMSRsp r = resp.getResult(SmsCodeRequest.class);
                    // A missing result body is treated as a failure whatever the result code.
                    if (r == null) {
                        setCountdownState(false);
                        ToastHelper.showError(R.string.fetch_verification_error);
                        return;
                    }
                    if (code < 0) { //失败
                        setCountdownState(false);
                        // The no-network transport code gets its own message; any other failure
                        // shows the server's message from the response body.
                        if (ResponseCode.ERR_NET_NULL == resp.getCode()) {
                            ToastHelper.showError(R.string.net_null);
                        } else {
                            ToastHelper.showError(r.sMsg);
                        }
                    }
                }
            }, new SmsCodeRequest(phoneNum));
        }
    }

    /**
     * 验证手机号是否合法
     */
    private boolean checkPhoneNum(String phoneNum) {
        // Checks run in the order empty, too long, too short, non-numeric, and the first failure
        // shows its own toast and returns false. For example '1381234567' (10 digits) reports too
        // short. Only an 11-character all-numeric string passes.
        if (TextUtils.isEmpty(phoneNum)) {
            ToastHelper.showError(R.string.phone_num_not_null);
            return false;
        } else if (phoneNum.length() > 11) {
            ToastHelper.showError(R.string.phone_num_more_than_11);
            return false;
        } else if (phoneNum.length() < 11) {
            ToastHelper.showError(R.string.phone_num_less_than_11);
            return false;
        } else if (!MiscUtils.isNumeric(phoneNum)) {
            ToastHelper.showError(R.string.phone_num_include_illegal_char);
            return false;
        }
        return true;
    }

    /**
     * 验证验证码是否合法
     */
    private boolean checkVerificationNum(String verificationCode) {
        // Same order of checks as checkPhoneNum, but for exactly 6 numeric characters. For example
        // '12a456' passes the length checks and fails as non-numeric.
        if (TextUtils.isEmpty(verificationCode)) {
            ToastHelper.showError(R.string.verification_num_not_null);
            return false;
        } else if (verificationCode.length() > 6) {
            ToastHelper.showError(R.string.verification_num_more_than_6);
            return false;
        } else if (verificationCode.length() < 6) {
            ToastHelper.showError(R.string.verification_num_less_than_6);
            return false;
        } else if (!MiscUtils.isNumeric(verificationCode)) {
            ToastHelper.showError(R.string.verification_num_include_illegal_char);
            return false;
        }
        return true;
    }

    private void modifyPhone(final String phoneNum, String verificationCode) {
        // The && short-circuits, so an invalid phone number shows only its own error and the code
        // is not checked.
        if (checkPhoneNum(phoneNum) && checkVerificationNum(verificationCode)) {
            final UserProfile profile = UserModel.getUserProfile();
            showLoadingMessage("正在修改...");
            if (profile != null) {
                // The request carries a fresh profile holding only the new phone number. The
                // cached profile is changed only after the server reports success.
                final UserProfile tmpProfile = new UserProfile();
                tmpProfile.tBase = new UserBase();
                tmpProfile.tBase.sPhone = phoneNum;
                requestWup(new ProtoCallback() {
                    @Override
                    public void onResponse(WupResponse resp) {
                        // Responses that arrive after the activity is destroyed are dropped
                        // without touching any views.
                        if (!isDestroyed()) {
                            dismissLoading();
                            final int code = resp.getResultCode(SetUserInfoRequest.class);
                            final ModUserInfoRsp rsp = resp.getResult(SetUserInfoRequest.class);
                            // Cases are checked in order: no network, then missing body, then a
                            // non-negative code meaning success, else the server's message.
                            if (code == ErrorCode.CODE_NO_NETWORK) {
                                ToastHelper.showNetworkError(R.string.net_null);
                            } else if (rsp == null) {
                                ToastHelper.showError("服务端响应失败");
                            } else if (code > -1) {
                                ToastHelper.showSuccess(R.string.verify_phone_num_success);
                                // The cached profile is saved and the verified flag set before the
                                // event is posted, so subscribers such as ModifyPhoneNumActivity
                                // see the new state when they react.
                                profile.tBase.sPhone = phoneNum;
                                UserModel.saveUserProfile(profile);
                                PrefUtil.putBoolean(R.string.pref_key_had_verified_phone, true);
                                EventBus.getDefault().post(new PhoneChangedEvent(phoneNum));
                                finish();
                            } else {
                                ToastHelper.showError(rsp.sMsg);
                            }
                        }
                    }
                }, CachePolicy.ONLY_NET, new SetUserInfoRequest(tmpProfile, verificationCode));
            }
        }
    }

    /**
     * 设置验证码按钮的倒计时
     */
    private void setCountdownState(boolean isCountdown) {
        // Starting sets 61 and posts the task at once. The first tick decrements to 60, so the
        // button counts 60 down to 1 and then re-enables. Stopping restores the label, zeroes the
        // counter and cancels any pending tick.
        if (isCountdown) {
            fetchCodeButton.setEnabled(false);
            countdownSeconds = 61;
            handler.post(countdownTask);
        } else {
            fetchCodeButton.setEnabled(true);
            fetchCodeButton.setText(R.string.fetch_verification_number_text);
            countdownSeconds = 0;
            handler.removeCallbacks(countdownTask);
        }

    }

    /**
     * The phone watcher uses this so typing does not re-enable the fetch button mid-countdown.
     */
    private boolean isCountingDown() {
        return countdownSeconds > 0;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancels the pending tick so that no further ticks are scheduled once the activity is
        // gone.
        handler.removeCallbacks(countdownTask);
    }

    /**
     * Runnable that performs one countdown step per run and reschedules itself one second later
     * while time remains.
     */
    private static class CountdownTask extends WeakHolder<PhoneVerificationActivity> implements Runnable {

        public CountdownTask(PhoneVerificationActivity phoneVerificationActivity) {
            super(phoneVerificationActivity);
        }

        @Override
        public void run() {
            PhoneVerificationActivity act = getReference();
            if (act != null && !act.isDestroyed()) {
                // Values above 1 are decremented, shown and followed by another tick after 1000
                // ms. For example 2 shows '重新发送(1s)', and the next run sees 1, zeroes the counter
                // and restores the button.
                if (act.countdownSeconds > 1) {
                    act.fetchCodeButton.setText(String.format("重新发送(%ss)", --act.countdownSeconds));
                    act.handler.postDelayed(this, 1000);
                } else {
                    act.countdownSeconds = 0;
                    act.fetchCodeButton.setEnabled(true);
                    act.fetchCodeButton.setText(R.string.fetch_verification_number_text);
                }
            }

        }
    }

    private TextWatcher phoneTextWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable etbl) {
            // While counting down, the fetch button's state is left to the countdown task.
            if (!isCountingDown()) {
                // A length of 11 or more only enables the button; the exact 11-digit numeric check
                // runs on click in checkPhoneNum.
                if (etbl != null && etbl.toString().trim().length() >= 11) {
                    fetchCodeButton.setEnabled(true);
                } else {
                    fetchCodeButton.setEnabled(false);
                }
            }
        }
    };

    private TextWatcher codeTextWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable eitable) {
            // A length of 6 or more enables submit; checkVerificationNum enforces exactly 6 digits
            // on click.
            if (eitable != null && eitable.toString().trim().length() >= 6) {
                completeButton.setEnabled(true);
            } else {
                completeButton.setEnabled(false);
            }
        }
    };

    @Override
    public int getPageId() {
        return 4;
    }
}
