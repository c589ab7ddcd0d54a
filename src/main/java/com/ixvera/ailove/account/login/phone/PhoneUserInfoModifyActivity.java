/*
 * Lets a user who has just signed in by phone set a nickname, gender and avatar, then saves them
 * as the profile. start passes the uid, access token and phone number as extras, and initData
 * reads them and closes the page if the uid or token is unusable. A tap on submit checks the
 * nickname. If the avatar already has a network path the profile is saved at once; otherwise the
 * avatar is uploaded first and the save continues from the upload callback. updateUserInfo sends
 * the request, keeps the profile the server confirms, broadcasts it and closes the page after the
 * level-task check.
 */
package com.ixvera.ailove.account.login.phone;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.duowan.bi.wup.ZB.EGender;
import com.duowan.bi.wup.ZB.ModUserInfoRsp;
import com.duowan.bi.wup.ZB.UserBase;
import com.duowan.bi.wup.ZB.UserId;
import com.duowan.bi.wup.ZB.UserProfile;
import com.vi.network.util.CachePolicy;
import com.ixtebex.lang.wup.ProtoCallback;
import com.ixtebex.lang.wup.WupResponse;
import com.dralavo.commonutil.fileloader.IDownloadListener;
import com.ixvera.ailove.BaseActivity;
import com.ixvera.ailove.R;
import com.ixvera.ailove.common.WeakHolder;
import com.ixvera.ailove.model.UserModel;
import com.ixvera.ailove.net.ErrorCode;
import com.ixvera.ailove.proto.wup.LevelTaskSync;
import com.ixvera.ailove.proto.wup.SetUserInfoRequest;
import com.ixvera.ailove.utils.CommonUtils;
import com.ixvera.ailove.utils.DensityUtil3;
import com.ixvera.ailove.utils.ImageSelectorUtil;
import com.ixvera.ailove.view.ImageUploadView;
import com.ixvera.ailove.view.ToastHelper;

import org.greenrobot.eventbus.EventBus;

import event2.UserProfileEvent;

/**
 * Description::首次注册登录，修改昵称和头像
 */
public class PhoneUserInfoModifyActivity extends BaseActivity implements View.OnClickListener {
    private TextView submitView;
    private CheckBox maleCheckBox;
    private CheckBox femaleCheckBox;
    private EditText nicknameEdit;
    private ImageUploadView avatarView;

    private long uid;
    private String accessToken = "";
    private String phoneNum = "";
    private String nickname = "";

    /**
     * Gender choice, kept in step with the two checkboxes; true means male, and it stays male
     * until a box is toggled.
     */
    private boolean male = true;

    /**
     * CLEAR_TOP together with SINGLE_TOP means that if this page is already in the task, the pages
     * above it are removed and that instance is reused instead of a second one being stacked.
     */
    public static void start(Context context, long uid, String accessToken, String phoneNum) {
        Intent starter = new Intent(context, PhoneUserInfoModifyActivity.class);
        starter.putExtra("uid", uid);
        starter.putExtra("access_token", accessToken);
        starter.putExtra("phone_num", phoneNum);
        starter.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        context.startActivity(starter);
    }

    @Override
    public void initData() {
        super.initData();

        // A missing uid extra falls back to -1, so it fails the uid check below just as zero or a
        // negative value would.
        uid = getIntent().getLongExtra("uid", -1L);
        accessToken = getIntent().getStringExtra("access_token");
        phoneNum = getIntent().getStringExtra("phone_num");
        // The generated name is only shown as a hint. onClick reads the typed text, so an
        // untouched field still fails the empty-name check.
        if (!TextUtils.isEmpty(phoneNum)) {
            nickname = "Biu-" + System.currentTimeMillis();
            String hint = "昵称 " + nickname;
            nicknameEdit.setHint(hint);
        }

        // The uid and token are written into the request's user id later, so nothing can be saved
        // without them.
        if (uid <= 0 || TextUtils.isEmpty(accessToken)) {
            ToastHelper.showError("用户Uid错误");
            finish();
        }

        // Show the avatar already stored in the saved profile
        if (UserModel.getUserProfile() != null && UserModel.getUserProfile().tBase != null && UserModel.getUserProfile().tBase.sIcon != null) {
            ImageSelectorUtil.loadPathDefaultSize(avatarView.getSimpleDraweeView(), UserModel.getUserProfile().tBase.sIcon);
        }
    }

    @Override
    public void initListeners() {
        submitView.setOnClickListener(this);
        // Makes the two boxes act as one choice: checking one unchecks the other, and unchecking
        // one checks the other. For example, checking female sets male to false and unchecks the
        // male box. That re-enters this listener through the male box's unchecked branch, which
        // keeps male false and checks the female box. The female box is already checked, so
        // nothing further fires.
        CompoundButton.OnCheckedChangeListener onCheckedChangeListener = new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                switch (buttonView.getId()) {
                    case R.id.male_checkbox:
                        if (buttonView.isChecked()) {
                            male = true;
                            femaleCheckBox.setChecked(false);
                        } else {
                            male = false;
                            femaleCheckBox.setChecked(true);
                        }
                        break;

                    case R.id.female_checkbox:
                        if (buttonView.isChecked()) {
                            male = false;
                            maleCheckBox.setChecked(false);
                        } else {
                            male = true;
                            maleCheckBox.setChecked(true);
                        }
                        break;
                }
            }
        };
        maleCheckBox.setOnCheckedChangeListener(onCheckedChangeListener);
        femaleCheckBox.setOnCheckedChangeListener(onCheckedChangeListener);
    }

    @Override
    public int getPageId() {
        return 0;
    }

    @Override
    public boolean initLayout() {
        setContentView(R.layout.phone_userinfo_modify_activity);
        setTitleText("资料填写");
        submitView = findViewById(R.id.submit_tv);
        maleCheckBox = findViewById(R.id.male_checkbox);
        femaleCheckBox = findViewById(R.id.female_checkbox);
        nicknameEdit = findViewById(R.id.nickname_et);
        avatarView = findViewById(R.id.avatar_view);
        // The avatar's tag icon is pinned to the bottom-right of the avatar view, with a 10dp
        // inset on the right and bottom.
        ImageView ivTagIcon = avatarView.getTagIcon();
        ivTagIcon.setBackgroundDrawable(getResources().getDrawable(R.drawable.phone_avatar_modify_icon));

        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        layoutParams.setMargins(0,0, DensityUtil3.dpToPx(10.0F),DensityUtil3.dpToPx(10.0F));
        ivTagIcon.setLayoutParams(layoutParams);
        return true;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Image-picker results are handed to the avatar view, which handles its own selection. The
        // null check covers a result that arrives before initLayout has found the view.
        if (avatarView != null) {
            avatarView.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onClick(View v) {
        // The text is trimmed first, so the space check only catches inner spaces. For example, "
        // Tom " passes as "Tom", while "To m" is rejected.
        String nickname = nicknameEdit.getText().toString().trim();
        boolean checkFail = false;
        if (TextUtils.isEmpty(nickname)) {
            checkFail = true;
            ToastHelper.showError("昵称不能为空");
        } else if (nickname.contains(" ")) {
            checkFail = true;
            ToastHelper.showError("昵称不能包含空格");
        }
        if (checkFail) {
            return;
        }

        // Kept in the field because updateUserInfo may run later from the upload callback and
        // reads the name from here.
        this.nickname = nickname;
        // A non-empty network path means the avatar is already on the server, so the profile is
        // saved directly. Otherwise the picked image is uploaded first.
        String netPath = avatarView.getAvatarNetPath();
        if (!TextUtils.isEmpty(netPath)) {
            showLoading();
            updateUserInfo(netPath);
        } else {
            // The callback is created on the first tap that needs an upload and reused for later
            // taps.
            if (avatarLoadCallback == null) {
                avatarLoadCallback = new AvatarLoadCallback(this);
            }
            showLoading();
            avatarView.uploadAvatar(avatarLoadCallback);
        }
    }

    private AvatarLoadCallback avatarLoadCallback;

    /**
     * Upload listener that resumes the save when the avatar upload ends. It reaches the activity
     * through WeakHolder and does nothing once that reference is gone or the activity is
     * destroyed. Both outcomes lead to updateUserInfo, whose response dismisses the loading view
     * shown in onClick.
     */
    private static class AvatarLoadCallback extends WeakHolder<PhoneUserInfoModifyActivity> implements IDownloadListener {

        public AvatarLoadCallback(PhoneUserInfoModifyActivity reference) {
            super(reference);
        }

        @Override
        public void onLoadingStarted(String imageUri) {

        }

        @Override
        public void onLoadingFailed(String imageUri, String localPath) {
            // A failed upload still saves the profile, just with an empty avatar path.
            if (getReference() == null || getReference().isDestroyed()) {
                return;
            }
            getReference().updateUserInfo("");
        }

        @Override
        public void onLoadingComplete(String imageUri, String localPath) {

            if (getReference() == null || getReference().isDestroyed()) {
                return;
            }

            // The uploaded file's path becomes a picture URL through CommonUtils.buildPicUrl; an
            // empty path gives an empty icon.
            String netPath = TextUtils.isEmpty(localPath) ? "" : CommonUtils.buildPicUrl(localPath);
            getReference().updateUserInfo(netPath);
        }

        @Override
        public void onLoadingProgressUpdate(String imageUri, int percent) {
        }
    }

    /**
     * Starts from the profile UserModel returns, or a new one if there is none. It overwrites the
     * id with this page's uid and token, and the base info with the nickname, phone, given avatar
     * path and chosen gender.
     */
    private void updateUserInfo(String netPath) {
        UserProfile userProfile = UserModel.getUserProfile();
        if (userProfile == null) {
            userProfile = new UserProfile();
        }
        UserId userId = userProfile.tId;
        if (userId == null) {
            userId = com.ixvera.ailove.utils.CommonUtils.createBasicUserId();
        }
        userId.lUid = this.uid;
        userId.sAccessToken = accessToken;
        userProfile.tId = userId;

        UserBase userBase = userProfile.tBase;
        if (userBase == null) {
            userBase = new UserBase();
        }
        userBase.sNickname = nickname;
        userBase.sPhone = phoneNum;
        userBase.sIcon = netPath;
        userBase.eGender = male ? EGender.EG_MALE.value() : EGender.EG_FEMALE.value();

        userProfile.tBase = userBase;

        final UserProfile finalProfile = userProfile;
        SetUserInfoRequest request = new SetUserInfoRequest(userProfile.tId, userProfile, 13);
        requestWup(new ProtoCallback() {
            @Override
            public void onResponse(WupResponse response) {
                // Loading is dismissed on every response before any check runs, which pairs with
                // the showLoading calls in onClick.
                dismissLoading();
                int resultCode = response.getResultCode(SetUserInfoRequest.class);
                ModUserInfoRsp result = response.getResult(SetUserInfoRequest.class);
                // The checks run in order: no network, then a missing result, then success, which
                // needs a non-negative code plus returned base info. Anything else shows the
                // server's message and leaves the page open for another try.
                if (resultCode == ErrorCode.CODE_NO_NETWORK) {
                    ToastHelper.showNetworkError(R.string.net_null);
                    return;
                }

                if (result == null) {
                    ToastHelper.showError("服务端响应失败");
                    return;
                }

                if (resultCode > -1 && result.tBase != null) {
                    // On success the server's base info replaces the locally built one, so the
                    // profile that is saved and posted as a UserProfileEvent holds what the server
                    // returned.
                    finalProfile.tBase = result.tBase;
                } else {
                    ToastHelper.showError(result.sMsg);
                    return;
                }

                ToastHelper.showSuccess("修改成功");
                UserModel.saveUserProfileWithType(finalProfile, UserModel.LoginType.PHONE);
                EventBus.getDefault().post(new UserProfileEvent(finalProfile));
                finishAfterSave();
            }
        }, CachePolicy.ONLY_NET, request);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Forwards permission results so the avatar view can continue its own image-picking flow.
        if (avatarView != null) {
            avatarView.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    /**
     * Closes the page only after the level-task fetch answers, so a level-up animation or message
     * can appear first. The page finishes whatever the result, and the isDestroyed check keeps the
     * animation and toast off a page that is already torn down.
     */
    private void finishAfterSave() {
        LevelTaskSync.fetchLevelTask(6, result -> {
            if (!isDestroyed() && result != null) {
                if (result.success) {
                    LevelTaskSync.showLevelUpAnimation(this);
                } else {
                    ToastHelper.showSuccess(result.message);
                }
            }
            finish();
            return null;
        });
    }
}
