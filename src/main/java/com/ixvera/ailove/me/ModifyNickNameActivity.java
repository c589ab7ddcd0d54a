/*
 * Lets the user edit their nickname and saves it to the server. initLayout binds the input field
 * and shows a save action, and initData, which needs that field, fills it from the cached profile
 * and remembers the starting value. onRightTextClick checks the trimmed text and then either
 * closes the page unchanged or calls saveNickname. That method sends only the profile id and the
 * new nickname. When the server accepts, it updates the cached profile and returns the new name to
 * the calling activity.
 */
package com.ixvera.ailove.me;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.widget.EditText;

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

public class ModifyNickNameActivity extends BaseActivity{
    private EditText nicknameInput;

    /**
     * Set only when the cached profile has a non-empty nickname; otherwise it stays null, so the
     * equality check in onRightTextClick never matches and any non-empty input is sent.
     */
    private String originalNickname;

    private void saveNickname(String nickname) {
        // The cached profile is changed in place after success and saved back; if none is cached,
        // no request is sent at all.
        final UserProfile originMine = UserModel.getUserProfile();

        showLoadingMessage("正在保存...");
        if (originMine != null) {
            // Only the id and the new nickname are sent
            UserProfile newMine = new UserProfile();
            newMine.tId = originMine.tId;
            UserBase base = new UserBase();
            base.sNickname = nickname;
            newMine.tBase = base;

            final SetUserInfoRequest request = new SetUserInfoRequest(newMine, 8);
            requestWup(new ProtoCallback() {
                @Override
                public void onResponse(WupResponse response) {
                    ModifyNickNameActivity.this.dismissLoading();
                    // Both code and body are looked up by the request class. The no-network code
                    // is checked first, then a missing body, then the code: zero or above is
                    // success, and a negative code shows the server's message.
                    int resultCode = response.getResultCode(request.getClass());
                    final ModUserInfoRsp rsp =
                            response.getResult(request.getClass());
                    if (resultCode == ErrorCode.CODE_NO_NETWORK) {
                        ToastHelper.showNetworkError(R.string.net_null);
                    } else if (rsp == null) {
                        ToastHelper.showError("服务端响应失败");
                    } else {
                        if (resultCode > -1) {
                            // The local copy changes only after the server accepts, and the new
                            // name goes back to the starting activity under the key
                            // modify_nickname with RESULT_OK.
                            originMine.tBase.sNickname = nickname;
                            ToastHelper.showSuccess("修改成功");
                            UserModel.saveUserProfile(originMine);
                            Intent data = new Intent();
                            data.putExtra("modify_nickname", originMine.tBase.sNickname);
                            setResult(Activity.RESULT_OK, data);
                            finish();
                        } else {
                            ToastHelper.showError(rsp.sMsg);
                        }
                    }
                }
            }, CachePolicy.ONLY_NET, request);
        }
    }

    @Override
    public int getPageId() {
        return 0;
    }

    @Override
    public void initData() {
        if (UserModel.getUserProfile() != null && UserModel.getUserProfile().tBase != null) {
            if (!TextUtils.isEmpty(UserModel.getUserProfile().tBase.sNickname)) {
                originalNickname = UserModel.getUserProfile().tBase.sNickname;
                nicknameInput.setText(originalNickname);
                // Puts the cursor after the last character, e.g. index 5 for a five-character
                // nickname.
                nicknameInput.setSelection(originalNickname.length());
            }
        }
    }

    @Override
    public boolean initLayout() {
        setContentView(R.layout.modify_nickname_activity);
        nicknameInput = findViewById(R.id.nickname_et);

        setTitleText("修改昵称");
        showRightText("保存");
        return true;
    }

    @Override
    public void onRightTextClick() {
        // Trimmed first, so "  Amy " is compared and saved as "Amy", and input of only spaces
        // counts as empty.
        String nickname = nicknameInput.getText().toString().trim();
        if (TextUtils.isEmpty(nickname)) {
            ToastHelper.showError("昵称不能为空");
            return;
        }

        // An unchanged name closes the page without a request and without setting a result.
        if (nickname.equals(originalNickname)) {
            finish();
            return;
        }

        saveNickname(nickname);
    }
}
