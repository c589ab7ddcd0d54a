package com.ixvera.ailove.me;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;

import com.duowan.bi.wup.ZB.UserProfile;
import com.ixvera.ailove.AboutUsActivity;
import com.ixvera.ailove.BaseActivity;
import com.ixvera.ailove.R;
import com.ixvera.ailove.me.phoneverification.ModifyPhoneNumActivity;
import com.ixvera.ailove.me.phoneverification.PhoneVerificationActivity;
import com.ixvera.ailove.model.UserModel;
import com.ixvera.ailove.utils.AppContextUtils;

import org.greenrobot.eventbus.EventBus;

import event2.LogoutEvent;

/**
 * Settings: phone number, account safety, permissions, data export, about, and sign-out.
 */
public class SettingActivity extends BaseActivity implements View.OnClickListener {
    private View phoneLl;
    private View safeCenterLl;
    private View exportLl;
    private View logoutTv;

    @Override
    public boolean initLayout() {
        setContentView(R.layout.setting_activity);
        setTitle(R.string.str_setting);
        phoneLl = findViewById(R.id.phone_num_ll);
        safeCenterLl = findViewById(R.id.safe_center_ll);
        exportLl = findViewById(R.id.user_info_export_ll);
        logoutTv = findViewById(R.id.logout_tv);
        findViewById(R.id.test_lib_center_ll).setVisibility(AppContextUtils.isDevChannel(this) ? View.VISIBLE : View.GONE);
        return true;
    }

    @Override
    public void initData() {
        // The account rows only make sense for a signed-in user.
        int visibility = UserModel.isLogined() ? View.VISIBLE : View.GONE;
        phoneLl.setVisibility(visibility);
        safeCenterLl.setVisibility(visibility);
        exportLl.setVisibility(visibility);
        logoutTv.setVisibility(visibility);
    }

    @Override
    public void initListeners() {
        phoneLl.setOnClickListener(this);
        safeCenterLl.setOnClickListener(this);
        exportLl.setOnClickListener(this);
        logoutTv.setOnClickListener(this);
        findViewById(R.id.permission_center_ll).setOnClickListener(this);
        findViewById(R.id.about_us_ll).setOnClickListener(this);
        findViewById(R.id.test_lib_center_ll).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.phone_num_ll) {
            UserProfile profile = UserModel.getUserProfile();
            String phone = profile != null && profile.tBase != null ? profile.tBase.sPhone : null;
            if (TextUtils.isEmpty(phone)) {
                PhoneVerificationActivity.start(this);
            } else {
                ModifyPhoneNumActivity.start(this, phone);
            }
        } else if (id == R.id.safe_center_ll) {
            SafeCenterActivity.Companion.start(this);
        } else if (id == R.id.permission_center_ll) {
            PermissionCenterActivity.Companion.start(this);
        } else if (id == R.id.user_info_export_ll) {
            UserInfoExportActivity.Companion.start(this);
        } else if (id == R.id.about_us_ll) {
            startActivity(new Intent(this, AboutUsActivity.class));
        } else if (id == R.id.test_lib_center_ll) {
            TestLibCenterActivity.Companion.start(this);
        } else if (id == R.id.logout_tv) {
            UserModel.logoutAll(this);
            EventBus.getDefault().post(new LogoutEvent());
            finish();
        }
    }

    @Override
    public int getPageId() {
        return 4;
    }
}
