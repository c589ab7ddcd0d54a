package com.ixvera.ailove.me;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.duowan.bi.wup.ZB.UserBase;
import com.duowan.bi.wup.ZB.UserProfile;
import com.facebook.drawee.view.SimpleDraweeView;
import com.ixtebex.lang.utils.NetUtils;
import com.dralavo.commonutil.util.PrefUtil;
import com.umeng.analytics.MobclickAgent;
import com.ixvera.ailove.BaseFragment;
import com.ixvera.ailove.BiMainActivity;
import com.ixvera.ailove.R;
import com.ixvera.ailove.biz.member.BiMemberCenterActivity;
import com.ixvera.ailove.biz.user.UsedMaterialListActivity;
import com.ixvera.ailove.biz.view.MainTabLayout;
import com.ixvera.ailove.common.WeakHolder;
import com.ixvera.ailove.model.UserModel;
import com.ixvera.ailove.proto.wup.EventReportRequest;
import com.ixvera.ailove.utils.AppContextUtils;
import com.ixvera.ailove.utils.CountFormatUtils;
import com.ixvera.ailove.utils.EventReporter;
import com.ixvera.ailove.utils.ImageSelectorUtil;
import com.ixvera.ailove.utils.UnreadMsgCounts;
import com.ixvera.ailove.utils.MaterialFlagUtils;
import com.ixvera.ailove.utils.ScreenUtils;
import com.ixvera.ailove.utils.UnreadMsgUtil;
import com.ixvera.ailove.utils.UrlActionRouter;
import com.ixvera.ailove.view.BadgeView;
import com.ixvera.ailove.view.FixHeightSimpleDraweeView;
import com.ixvera.ailove.view.ToastHelper;
import com.ixvera.ailove.view.ptr.BiPtrFrameLayout;

import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import event2.LogoutEvent;
import event2.MaterialChangedEvent;
import event2.UnreadCountEvent;
import event2.UserInfoChangedEvent;
import event2.UserProfileEvent;

public class MeMainFragment extends BaseFragment implements View.OnClickListener, UnreadMsgUtil.UnreadMsgCountCallback {

    private static class RefreshTask extends WeakHolder<MeMainFragment> implements Runnable {

        public RefreshTask(MeMainFragment meMainFragment) {
            super(meMainFragment);
        }

        @Override
        public void run() {
            MeMainFragment meMainFragment = getReference();
            if (meMainFragment != null && meMainFragment.isAdded()) {
                meMainFragment.unreadMsgUtil.refresh();
                if(meMainFragment.handler != null) {
                    meMainFragment.handler.postDelayed(this, meMainFragment.getRefreshInterval());
                }
            }
        }
    }

    private ImageView settingIv;
    private MainTabLayout mainTabLayout;
    private BiPtrFrameLayout ptrFrameLayout;
    private View toLoginLl;
    private TextView toLoginTv;
    private TextView meTv;
    private TextView userNameTv;
    private TextView followNumTv;
    private TextView fansNumTv;
    private SimpleDraweeView userIconView;
    private BadgeView momentInfoNum;
    private BadgeView privateInfoNum;
    private BadgeView receivedLikeNum;
    private BadgeView newFansNum;
    private BadgeView notificationNum;
    private View followLl, fansLl, userInfoLl, recordVideoLl, commentInfoLl, privateInfoLl, receivedLikeLl, newFansLl;
    private FixHeightSimpleDraweeView userTitleView;
    private View notificationLl, givenFavorLl, newsLl, followFansLl, purchaseMaterialView;
    private View couponCenterLl;
    private UserBase userBase = null;
    private long biId;
    private TextView userBiIdTv;
    private ImageView genderIv;
    private UnreadMsgUtil unreadMsgUtil;
    private int followCount;
    private Handler handler = new Handler(Looper.getMainLooper());
    private RefreshTask refreshTask = new RefreshTask(this);
    private View msgEntranceDivider;
    private View phoneVerRedDot;

    private View memberLl;
    private RelativeLayout userPhotoLayout;

    private View memberPhotoFrame;
    private TextView memberTipsTv;
    private View vipIconView;
    private boolean isVipChecked;


    private void showUserInfo(UserBase base) {
        if (base == null) {
            return;
        }
        userBiIdTv.setText("ID号：" + String.valueOf(biId));
        genderIv.setImageResource(base.eGender == 0 ? R.drawable.icon_male : R.drawable.icon_female);
        genderIv.setBackgroundResource(base.eGender == 0 ? R.drawable.bi_gender_male_bg : R.drawable.bi_gender_female_bg);
        userNameTv.setText(base.sNickname);
        followNumTv.setText(CountFormatUtils.formatCount(base.iFollowNum));
        fansNumTv.setText(CountFormatUtils.formatCount(base.iFansNum));
        followCount = base.iFollowNum;
        if (!TextUtils.isEmpty(base.sTitleUrl)) {
            userTitleView.setImageURI(Uri.parse(base.sTitleUrl));
        }
        if (!TextUtils.isEmpty(base.sIcon)) {

            ImageSelectorUtil.loadImage(userIconView, base.sIcon);
        }


        toLoginLl.setVisibility(View.GONE);
        userInfoLl.setVisibility(View.VISIBLE);
        notificationLl.setVisibility(View.VISIBLE);
        purchaseMaterialView.setVisibility(View.GONE);
        msgEntranceDivider.setVisibility(View.VISIBLE);


        notificationLl.setVisibility(View.GONE);
        givenFavorLl.setVisibility(View.GONE);
        followFansLl.setVisibility(View.GONE);
        commentInfoLl.setVisibility(View.GONE);
        privateInfoLl.setVisibility(View.GONE);
        receivedLikeLl.setVisibility(View.GONE);
        newFansLl.setVisibility(View.GONE);
        genderIv.setVisibility(View.GONE);

        updateMemberLayout(base);
    }

    private boolean copyUserIdOnLongClick(View view) {
        ClipboardManager clipboard = (ClipboardManager) userBiIdTv.getContext().getSystemService(Context.CLIPBOARD_SERVICE);
        ClipData clip = ClipData.newPlainText("Label", String.valueOf(biId));
        clipboard.setPrimaryClip(clip);

        ToastHelper.showText("ID号已复制到剪贴板");

        return true;
    }

    private void updateMemberLayout(UserBase base){
        if(userPhotoLayout == null || base == null){
            return;
        }

        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) userPhotoLayout.getLayoutParams();
        if(params == null){
            return;
        }

        if(base.iUserType == 1){
            params.rightMargin = 0;
            memberPhotoFrame.setVisibility(View.VISIBLE);
            vipIconView.setVisibility(View.VISIBLE);
            memberTipsTv.setText(R.string.biu_member_item_tips_enable);
            memberTipsTv.setTextColor(0xFF999999);
            couponCenterLl.setVisibility(View.GONE);
        }else{
            params.rightMargin = ScreenUtils.dpToPx(10.0F);
            memberPhotoFrame.setVisibility(View.GONE);
            vipIconView.setVisibility(View.GONE);
            memberTipsTv.setText(R.string.biu_member_item_tips_disable);
            memberTipsTv.setTextColor(0xFFFF3333);
            if(isVipChecked){
                couponCenterLl.setVisibility(View.GONE);
            }
        }

        userPhotoLayout.setLayoutParams(params);
    }

    private void updatePhoneVerifyDot() {
        boolean hadVerifiedPhone = PrefUtil.getBoolean(R.string.pref_key_had_verified_phone, false);
        boolean hadPhoneNumberRedDotShow = PrefUtil.getBoolean(R.string.pref_key_phone_verification_red_dot, true);
        if (UserModel.isLogined() && !hadVerifiedPhone && hadPhoneNumberRedDotShow) {
            phoneVerRedDot.setVisibility(View.VISIBLE);
        } else {
            phoneVerRedDot.setVisibility(View.GONE);
        }
    }

    private void setupTestAddressToggle(View rootView) {
        final TextView addressTypeView = rootView.findViewById(R.id.change_address_type);

        if (!AppContextUtils.isDevChannel(getContext())) {
            addressTypeView.setVisibility(View.GONE);
        } else {
            addressTypeView.setVisibility(View.VISIBLE);
            addressTypeView.setText(PrefUtil.getBoolean(R.string.pref_key_is_test_address, false) ? "当前是测试环境" : "当前是正式环境");
            addressTypeView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    boolean isTestAddress = PrefUtil.getBoolean(R.string.pref_key_is_test_address, false);
                    if (isTestAddress) {
                        PrefUtil.putBoolean(R.string.pref_key_is_test_address, !isTestAddress);
                    } else {
                        PrefUtil.putBoolean(R.string.pref_key_is_test_address, !isTestAddress);
                    }
                    addressTypeView.setText(isTestAddress ? "当前是正式环境" : "当前是测试环境");
                }
            });
        }
    }

    @Override
    protected void initViews() {

        unreadMsgUtil = new UnreadMsgUtil();
        unreadMsgUtil.setCountCallback(this);

        settingIv.setOnClickListener(this);
        fansLl.setOnClickListener(this);
        followLl.setOnClickListener(this);
        userInfoLl.setOnClickListener(this);
        userTitleView.setOnClickListener(this);
        recordVideoLl.setOnClickListener(this);
        commentInfoLl.setOnClickListener(this);
        privateInfoLl.setOnClickListener(this);
        receivedLikeLl.setOnClickListener(this);
        newFansLl.setOnClickListener(this);
        notificationLl.setOnClickListener(this);
        purchaseMaterialView.setOnClickListener(this);
        givenFavorLl.setOnClickListener(this);
        newsLl.setOnClickListener(this);
        toLoginTv.setOnClickListener(this);
        memberLl.setOnClickListener(this);
        couponCenterLl.setOnClickListener(this);
        vipIconView.setOnClickListener(this);

        ptrFrameLayout.setPtrHandler(new PtrHandler() {

            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                if (UserModel.isLogined()) {
                    refreshUserFromModel();
                    unreadMsgUtil.refresh();
                } else {
                    initData();
                }
            }

            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
                return in.srain.cube.views.ptr.PtrDefaultHandler.checkContentCanBePulledDown(frame, content, header);
            }
        });

        meTv.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                EventReportRequest.sent ^= true;
                meTv.setTextColor(EventReportRequest.sent ? 0xFFFF0000 : getResources().getColor(R.color.titleBarTextColor));
                ToastHelper.showText(EventReportRequest.sent ? "已开启日志上报" : "已关闭日志上报");
                return false;
            }
        });

        userBiIdTv.setOnLongClickListener(view -> copyUserIdOnLongClick(view));
    }

    @Override
    protected View createView(LayoutInflater inflater) {
        EventBus.getDefault().register(this);
        View rootView = View.inflate(getActivity(), R.layout.me_main_fragment, null);
        setupTestAddressToggle(rootView);
        ptrFrameLayout = rootView.findViewById(R.id.ptr_frame_layout);
        settingIv = rootView.findViewById(R.id.setting_iv);
        toLoginLl = rootView.findViewById(R.id.to_login_ll);
        toLoginTv = rootView.findViewById(R.id.to_login_tv);
        userInfoLl = rootView.findViewById(R.id.user_info_ll);
        followFansLl = rootView.findViewById(R.id.follow_fans_ll);
        followLl = rootView.findViewById(R.id.follow_ll);
        fansLl = rootView.findViewById(R.id.fans_ll);
        userTitleView = rootView.findViewById(R.id.sdv_user_title);
        recordVideoLl = rootView.findViewById(R.id.record_video_ll);
        userBiIdTv = rootView.findViewById(R.id.user_bi_id_tv);
        genderIv = rootView.findViewById(R.id.iv_user_gender);
        userNameTv = rootView.findViewById(R.id.tv_user_name);
        followNumTv = rootView.findViewById(R.id.follow_num_tv);
        fansNumTv = rootView.findViewById(R.id.fans_num_tv);
        meTv = rootView.findViewById(R.id.me_tv);
        userIconView = rootView.findViewById(R.id.sdv_user_icon);
        commentInfoLl = rootView.findViewById(R.id.comment_info_ll);
        privateInfoLl = rootView.findViewById(R.id.private_info_ll);
        receivedLikeLl = rootView.findViewById(R.id.received_like_ll);
        newFansLl = rootView.findViewById(R.id.new_fans_ll);
        notificationLl = rootView.findViewById(R.id.notification_ll);
        purchaseMaterialView = rootView.findViewById(R.id.purchase_material);
        givenFavorLl = rootView.findViewById(R.id.given_favor_ll);
        newsLl = rootView.findViewById(R.id.news_ll);
        momentInfoNum = rootView.findViewById(R.id.moment_info_num);
        privateInfoNum = rootView.findViewById(R.id.private_info_num);
        receivedLikeNum = rootView.findViewById(R.id.received_like_num);
        newFansNum = rootView.findViewById(R.id.new_fans_num);
        notificationNum = rootView.findViewById(R.id.notification_num);
        msgEntranceDivider = rootView.findViewById(R.id.msg_entrance_divider);
        phoneVerRedDot = rootView.findViewById(R.id.phone_ver_red_dot);
        memberLl = rootView.findViewById(R.id.member_ll);
        userPhotoLayout = rootView.findViewById(R.id.user_photo_layout);
        memberPhotoFrame = rootView.findViewById(R.id.member_photo_frame);
        vipIconView = rootView.findViewById(R.id.iv_vip_icon);
        memberTipsTv = rootView.findViewById(R.id.tv_member_item_tips);
        couponCenterLl = rootView.findViewById(R.id.coupon_center_ll);

        if (getActivity() != null) {
            mainTabLayout = ((BiMainActivity) getActivity()).getTabMe();
        }

        return rootView;
    }

    @Override
    protected void initData() {
        if (UserModel.isLogined() && UserModel.getUserProfile() != null && UserModel.getUserProfile().tId != null) {
            userBase = UserModel.getUserProfile().tBase;
            biId = UserModel.getUserProfile().tId.lUid;
            showUserInfo(userBase);

            // 定时刷新未读消息
            handler.postDelayed(refreshTask, 10 * 60 * 1000);
        } else {
            toLoginLl.setVisibility(View.VISIBLE);
            userInfoLl.setVisibility(View.GONE);
            notificationLl.setVisibility(View.GONE);
            purchaseMaterialView.setVisibility(View.GONE);
            msgEntranceDivider.setVisibility(View.GONE);
            memberTipsTv.setText(R.string.biu_member_item_tips_disable);
            memberTipsTv.setTextColor(0xFFFF3333);
        }

        purchaseMaterialView.setVisibility(View.GONE);

        notificationLl.setVisibility(View.GONE);
        followFansLl.setVisibility(View.GONE);
        commentInfoLl.setVisibility(View.GONE);
        privateInfoLl.setVisibility(View.GONE);
        receivedLikeLl.setVisibility(View.GONE);
        newFansLl.setVisibility(View.GONE);
        givenFavorLl.setVisibility(View.GONE);
        genderIv.setVisibility(View.GONE);
        ptrFrameLayout.refreshComplete();

    }

    @Override
    protected void onVisible() {
        if (UserModel.isLogined() && UserModel.getUserProfile() != null && UserModel.getUserProfile().tBase != null) {
            refreshUserFromModel();
            userNameTv.setText(UserModel.getUserProfile().tBase.sNickname);
            unreadMsgUtil.refresh();
            updatePhoneVerifyDot();
        } else {
            initData();
            phoneVerRedDot.setVisibility(View.GONE);
        }
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.to_login_tv:
                UrlActionRouter.gotoLogin(getActivity());
                break;
            case R.id.setting_iv:
                startActivity(new Intent(getActivity(), SettingActivity.class));
                MobclickAgent.onEvent(getActivity(), "memaintabsettingclick");
                break;
            case R.id.record_video_ll:
                Intent seletedVideoIntent = new Intent(getActivity(), LocalEditedBrowseActivity.class);
                startActivity(seletedVideoIntent);
                MobclickAgent.onEvent(getActivity(), "memaintabsavedvideoclick");
                break;
            case R.id.notification_ll:
                if (UserModel.isLogined() && UserModel.getUserProfile() != null) {
                    UrlActionRouter.gotoUserMsgList(getActivity(), 5);
                } else {
                    UrlActionRouter.gotoLogin(getActivity());
                }
                MobclickAgent.onEvent(getActivity(), "memaintabnotificationclick");
                break;
            case R.id.purchase_material:
                if (UserModel.isLogined() && UserModel.getUserProfile() != null) {
                    UsedMaterialListActivity.startWithType(getActivity(), UserModel.getUserUid(), 2);
                } else {
                    UrlActionRouter.gotoLogin(getActivity());
                }
                MobclickAgent.onEvent(getActivity(), "memaintabnotificationclick");
                break;
            case R.id.member_ll:
                EventReporter.onEvent("MeMainMemberItemClick");
            case R.id.iv_vip_icon:
                BiMemberCenterActivity.launch(getContext());
                EventReporter.onEvent("MeMainVipIconClick");
                break;
            default:
                break;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        handler.removeCallbacks(refreshTask);
        refreshTask = null;
    }

    @Subscribe
    public void onEventMainThread(UserProfileEvent userProfileEvent) {
        if (userProfileEvent != null) {
            initData();
            updatePhoneVerifyDot();
        }
    }

    @Override
    public void onUnreadMsgCountCallback(UnreadMsgCounts counts, int total) {
        mainTabLayout.setRedDotVisible(total > 0);
        if (counts == null) {
            counts = new UnreadMsgCounts();
        }
        momentInfoNum.setText(CountFormatUtils.formatCountWithLimit(counts.momentCount, 1000));
        privateInfoNum.setText(CountFormatUtils.formatCountWithLimit(counts.privateMsgCount, 1000));
        receivedLikeNum.setText(CountFormatUtils.formatCountWithLimit(counts.receivedLikeCount, 1000));
        newFansNum.setText(CountFormatUtils.formatCountWithLimit(counts.newFansCount, 1000));
        notificationNum.setText(CountFormatUtils.formatCountWithLimit(counts.notificationCount, 1000));
        ptrFrameLayout.refreshComplete();
    }

    public void refreshUserFromModel() {
        userBase = UserModel.getUserProfile().tBase;
        biId = UserModel.getUserProfile().tId.lUid;
        showUserInfo(userBase);
    }

    @Subscribe
    public void onEventMainThread(UserInfoChangedEvent userInfoChangedEvent) {
        showUserInfo(userInfoChangedEvent.userBase);
    }

    @Subscribe
    public void onEventMainThread(LogoutEvent logoutEvent){
        if(logoutEvent != null){
            initData();
            momentInfoNum.setText(CountFormatUtils.formatCountWithLimit(0, 1000));
            privateInfoNum.setText(CountFormatUtils.formatCountWithLimit(0, 1000));
            receivedLikeNum.setText(CountFormatUtils.formatCountWithLimit(0, 1000));
            newFansNum.setText(CountFormatUtils.formatCountWithLimit(0, 1000));
            notificationNum.setText(CountFormatUtils.formatCountWithLimit(0, 1000));
            phoneVerRedDot.setVisibility(View.GONE);
        }
    }

    @Subscribe
    public void onEventMainThread(UnreadCountEvent unreadCountEvent) {
        if (unreadCountEvent != null) {
            switch (unreadCountEvent.type) {

                //我的作品
                case 1:
                    momentInfoNum.setText(CountFormatUtils.formatCountWithLimit(0, 1000));
                    break;

                //私信
                case 2:
                    int dif = privateInfoNum.getBadgeCount() - unreadCountEvent.count;
                    if(dif < 0) {
                        dif = 0;
                    }
                    privateInfoNum.setText(CountFormatUtils.formatCountWithLimit(dif, 1000));
                    break;

                //收到赞
                case 3:

                    receivedLikeNum.setText(CountFormatUtils.formatCountWithLimit(0, 1000));
                    break;

                //新粉丝
                case 4:
                    newFansNum.setText(CountFormatUtils.formatCountWithLimit(0, 1000));
                    break;

                case 5:
                    notificationNum.setText(CountFormatUtils.formatCountWithLimit(0, 1000));
                    break;

                default:
                    break;
            }
        }
    }

    @Subscribe
    public void onEventMainThread(MaterialChangedEvent changedEvent){
        if(changedEvent != null){
            if(MaterialFlagUtils.isMemberProduct(changedEvent.productId)){
                if(UserModel.isLogined()){
                    UserProfile profile = UserModel.getUserProfile();
                    if(profile != null && profile.tBase != null){
                        updateMemberLayout(profile.tBase);
                    }
                }

            }
        }
    }

    private long getRefreshInterval(){
        return NetUtils.NetType.MOBILE == NetUtils.getNetType() ? 10 * 60 * 1000 : 6 * 60 * 1000;
    }

}
