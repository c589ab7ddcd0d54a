/*
 * Lets the user choose a gender through two checkboxes kept mutually exclusive, then saves the
 * choice to the server. Tapping the title bar's right text reads the isMale flag, which the
 * checkbox listener keeps current, and passes the matching EGender value to saveGender. saveGender
 * sends a network-only request carrying just the profile id and the new gender. On success it
 * updates the locally stored profile, returns the gender to the caller under the "modify_gender"
 * extra, and closes the screen.
 */
package com.ixvera.ailove.me;

import android.content.Intent;
import android.widget.CheckBox;
import android.widget.CompoundButton;

import com.duowan.bi.wup.ZB.EGender;
import com.duowan.bi.wup.ZB.ModUserInfoRsp;
import com.duowan.bi.wup.ZB.UserBase;
import com.duowan.bi.wup.ZB.UserProfile;
import com.vi.network.util.CachePolicy;
import com.ixtebex.lang.wup.ProtoCallback;
import com.ixtebex.lang.wup.WupResponse;
import com.ixvera.ailove.BaseActivity;
import com.ixvera.ailove.R;
import com.ixvera.ailove.model.UserModel;
import com.ixvera.ailove.net.ErrorCode;
import com.ixvera.ailove.proto.wup.SetUserInfoRequest;
import com.ixvera.ailove.view.ToastHelper;

public class ModifyGenderActivity extends BaseActivity {



    private CheckBox maleCheckbox;
    private CheckBox femaleCheckbox;

    /**
     * Starts as male; if the user never toggles a box, saving sends male whatever the layout first
     * shows.
     */
    private boolean isMale = true;

    @Override
    public int getPageId() {
        return 0;
    }

    @Override
    public void initListeners() {
        CompoundButton.OnCheckedChangeListener listener = new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isSelected) {
                // One listener serves both boxes, and each branch forces the other box to the
                // opposite state. For example, unchecking male checks female, whose callback then
                // sets isMale to false and unchecks male. Male is already unchecked, so no further
                // callback fires and the loop stops with exactly one box checked.
                switch (compoundButton.getId()){
                    case R.id.male_checkbox:
                        if (compoundButton.isChecked()){
                            isMale = true;
                            femaleCheckbox.setChecked(false);
                        }else {
                            isMale = false;
                            femaleCheckbox.setChecked(true);
                        }
                        break;
                    case R.id.female_checkbox:
                        if (compoundButton.isChecked()){
                            isMale = false;
                            maleCheckbox.setChecked(false);
                        }else {
                            isMale = true;
                            maleCheckbox.setChecked(true);
                        }
                        break;
                }
            }
        };

        maleCheckbox.setOnCheckedChangeListener(listener);
        femaleCheckbox.setOnCheckedChangeListener(listener);
    }

    private void saveGender(int gender) {
        UserProfile userProfile = UserModel.getUserProfile();
        showLoadingMessage("正在保存...");
        if (userProfile != null) {
            // Sends a new profile holding only the id and the gender rather than the whole cached
            // profile.
            UserProfile mUserProfile = new UserProfile();
            mUserProfile.tId = userProfile.tId;
            UserBase base = new UserBase();
            base.eGender = gender;
            mUserProfile.tBase = base;

            final SetUserInfoRequest request = new SetUserInfoRequest(mUserProfile, 9);

            requestWup(new ProtoCallback() {

                @Override
                public void onResponse(WupResponse response) {
                    dismissLoading();
                    int innerCode = response.getResultCode(request.getClass());
                    ModUserInfoRsp rsp = response.getResult(request.getClass());

                    // Checks run in this order: no network, then no response body, then a
                    // non-negative code meaning success, else the server's message.
                    if (innerCode == ErrorCode.CODE_NO_NETWORK) {
                        ToastHelper.showNetworkError(R.string.net_null);
                    } else if (rsp == null) {
                        ToastHelper.showError("服务端响应失败");
                    } else if (innerCode > -1) {
                        // The cached profile is changed only after the server accepts the change,
                        // so a failed save leaves local data as it was.
                        userProfile.tBase.eGender = gender;
                        ToastHelper.showSuccess("修改成功");

                        UserModel.saveUserProfile(userProfile);

                        Intent intent = new Intent();
                        intent.putExtra("modify_gender", userProfile.tBase.eGender);

                        setResult(RESULT_OK, intent);
                        finish();
                    } else {
                        ToastHelper.showError(rsp.sMsg);
                    }
                }
            }, CachePolicy.ONLY_NET, request);
        }

    }

    @Override
    public boolean initLayout() {
        setContentView(R.layout.modify_gender_activity);
        setTitleText("修改性别");
        showRightText("保存");
        maleCheckbox = findViewById(R.id.male_checkbox);
        femaleCheckbox = findViewById(R.id.female_checkbox);
        return true;
    }

    @Override
    public void onRightTextClick() {
        EGender gender = null;
        if (isMale) {
            gender = EGender.EG_MALE;
        } else {
            gender = EGender.EG_FEMALE;
        }
        saveGender(gender.value());
    }
}
