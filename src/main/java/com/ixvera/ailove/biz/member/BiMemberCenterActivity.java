/*
 * Shows the membership center screen: a header that switches between a member view (avatar,
 * nickname, expiry) and a non-member slogan, above a MemberCenterPriceLayout that lists plans and
 * runs payment. Launch extras pass a material item or a jump-from label to the price layout. Two
 * network calls then start: one loads membership types into the price layout, the other, for
 * special users only, confirms VIP status and expiry. Profile and material-changed events from
 * EventBus re-run refreshUserState and set the pay button to its opened text. The activity
 * registers with EventBus in initLayout and unregisters in onDestroy.
 */
package com.ixvera.ailove.biz.member;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.duowan.bi.wup.ZB.UserProfile;
import com.facebook.drawee.view.SimpleDraweeView;
import com.vi.basesdk.pojo.MaterialItem;
import com.ixvera.ailove.BaseActivity;
import com.ixvera.ailove.R;
import com.ixvera.ailove.entity.GetUserInfoRsp;
import com.ixvera.ailove.entity.MemberShipTypesRsp;
import com.ixvera.ailove.model.UserModel;
import com.ixvera.ailove.net.ErrorCode;
import com.ixvera.ailove.net.ProtoCallback2;
import com.ixvera.ailove.net.ProtoResponse;
import com.ixvera.ailove.proto.MembershipTypesProto;
import com.ixvera.ailove.proto.UserInfoReq2;
import com.ixvera.ailove.utils.AppContextUtils;
import com.ixvera.ailove.utils.FeedbackHelper;
import com.ixvera.ailove.utils.ImageSelectorUtil;
import com.ixvera.ailove.utils.MaterialFlagUtils;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import event2.MaterialChangedEvent;
import event2.UserProfileEvent;

public class BiMemberCenterActivity extends BaseActivity{
	/**
	 * Each launcher ignores a null context; this one starts the screen with no extras, so the
	 * price layout keeps a null material item and a null jump-from label.
	 */
	public static void launch(Context context) {
		if(context == null)
			return;

		Intent intent = new Intent(context, BiMemberCenterActivity.class);
		context.startActivity(intent);
	}

	/**
	 * The material item travels as a Serializable extra under ext_material_item; initData reads it
	 * back, and once membership is bought its presence makes the screen finish itself.
	 */
	public static void launchWithMaterialItem(Context context, MaterialItem materialItem) {
		if(context == null)
			return;

		Intent intent = new Intent(context, BiMemberCenterActivity.class);
		intent.putExtra("ext_material_item", materialItem);
		context.startActivity(intent);
	}

	/**
	 * The price layout uses the jump-from label only as the statistics label after a successful
	 * purchase, and only when no material item is set.
	 */
	public static void launchWithJumpFrom(Context context, String jumpFrom) {
		if(context == null)
			return;

		Intent intent = new Intent(context, BiMemberCenterActivity.class);
		intent.putExtra("ext_jump_from", jumpFrom);
		context.startActivity(intent);
	}
    private MemberCenterPriceLayout priceLayout;
    private ImageView vipIcon;
    private SimpleDraweeView memberPhoto;
    private TextView memberNickname;
    private TextView expirationTime;
    private TextView sloganTitle;
    private TextView sloganSubtitle;
    private ImageView memberHeader;
    private ImageView memberPhotoFrame;
    private TextView feedbackButton;
    private RelativeLayout sloganLayout;

    @Override
    public int getPageId() {
        return 4;
    }

    @Override
    public void initData() {
        // priceLayout must already have been found by initLayout, because the extras are forwarded
        // to it here.
        Intent intent = getIntent();
        if (intent != null) {
            materialItem = (MaterialItem) intent.getSerializableExtra("ext_material_item");
            if (null != materialItem){
                priceLayout.setMaterialItem(materialItem);
            }
            String jumpFrom = intent.getStringExtra("ext_jump_from");
            if (null != jumpFrom) {
                priceLayout.setJumpFrom(jumpFrom);
            }
        }
        // The user-state refresh and the membership-type request run independently, and both
        // responses call dismissLoading.
        refreshUserState();
        requestMemberTypes();
    }

    @Override
    public void initListeners() {
        super.initListeners();
        feedbackButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                FeedbackHelper.INSTANCE.openFeedback(BiMemberCenterActivity.this);
            }
        });


    }

    /**
     * Set only from the launch extra; non-null means the screen was opened to buy a material, and
     * a member-product change then finishes the screen.
     */
    private MaterialItem materialItem;

    @Override
    public boolean initLayout() {
        setContentView(R.layout.bi_member_center_activity);
        // Registration happens here and is undone in onDestroy, so events posted while the
        // activity lives reach the two subscribers below.
        EventBus.getDefault().register(this);
        setTitle(R.string.biu_member_str);
        priceLayout = findViewById(R.id.member_center_price_layout);
        // The price layout needs the activity to show loading, open dialogs and check isDestroyed
        // during its pay flow.
        priceLayout.setActivity(this);
        vipIcon = findViewById(R.id.vip_icon);
        memberPhoto = findViewById(R.id.member_photo);
        memberNickname = findViewById(R.id.member_nickname);
        expirationTime = findViewById(R.id.expiration_time);
        memberHeader= findViewById(R.id.member_header);
        memberPhotoFrame = findViewById(R.id.member_photo_frame);
        feedbackButton = findViewById(R.id.feedback_btn);
        sloganLayout = findViewById(R.id.member_slogan_rl);
        sloganTitle = findViewById(R.id.member_slogan_tv1);
        sloganSubtitle = findViewById(R.id.member_slogan_tv2);
        return true;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Subscribe
    public void onEventMainThread(UserProfileEvent event) {
        if (event != null) {
            // Only iUserType 1 counts as a member; any other profile update leaves the screen
            // unchanged.
            if (event.profile != null && event.profile.tBase != null && event.profile.tBase.iUserType == 1){
                refreshUserState();
                priceLayout.setMemberOpen(true);
            }
        }
    }

    @Subscribe
    public void onEventMainThread(MaterialChangedEvent event) {
        // The price layout posts this after a payment, with the chosen price id as materialId;
        // only ids that MaterialFlagUtils treats as member products update the screen.
        if (event != null && MaterialFlagUtils.isMemberProduct(event.materialId)) {
            refreshUserState();
            priceLayout.setMemberOpen(true);
            // When the screen was opened for a material purchase, it closes so the caller can
            // continue with that material.
            if(null != materialItem){
                finish();
            }
        }
    }

    private void requestMemberTypes() {
        showLoading();
        requestNet(new ProtoCallback2() {
            @Override
            public void onResponse(ProtoResponse response) {
                // The callback can arrive after the activity is gone, so the views are not touched
                // in that case.
                if (isDestroyed()) {
                    return;
                }
                dismissLoading();
                MemberShipTypesRsp rsp = (MemberShipTypesRsp) response.getData(MembershipTypesProto.class);
                // A negative response code or a missing type list leaves the price layout without
                // rows.
                if ((response.code > -1) && (rsp.types != null)) {
                    priceLayout.showPriceItems(rsp.types);
                }
            }
        }, new MembershipTypesProto());
    }

    private void refreshUserState() {
        // Special users get the member header filled from the cached profile, and then
        // requestUserInfo confirms VIP status with the server; a missing profile or tBase leaves
        // the views as they are.
        if (UserModel.isSpecialUser()) {
            UserProfile userProfile = UserModel.getUserProfile();
            if (userProfile == null || userProfile.tBase == null)
                return;
            memberHeader.setImageResource(R.drawable.member_center_header_enable);
            sloganLayout.setVisibility(View.GONE);
            vipIcon.setVisibility(View.VISIBLE);
            memberPhoto.setVisibility(View.VISIBLE);
            memberPhotoFrame.setVisibility(View.VISIBLE);
            memberNickname.setVisibility(View.VISIBLE);
            expirationTime.setVisibility(View.VISIBLE);
            ImageSelectorUtil.loadPathDefaultSize(memberPhoto, userProfile.tBase.sIcon);
            memberNickname.setText(userProfile.tBase.sNickname);
            requestUserInfo();
        } else {
            showNonMemberState();
        }
    }

    /**
     * UI:
     * 未开通会员;头部有slogan,头像、等级icon、昵称、说明隐藏
     */
    private void showNonMemberState() {
        vipIcon.setVisibility(View.GONE);
        memberPhoto.setVisibility(View.GONE);
        memberPhotoFrame.setVisibility(View.GONE);
        memberNickname.setVisibility(View.GONE);
        expirationTime.setVisibility(View.GONE);
        sloganLayout.setVisibility(View.VISIBLE);
        memberHeader.setImageResource(R.drawable.member_center_header_enable);
        sloganTitle.setText(AppContextUtils.getBiName() + "专属会员");
        sloganSubtitle.setShadowLayer(2, 0, 0, Color.YELLOW);
    }

    /**
     * This request does not call showLoading itself; its dismissLoading closes the indicator
     * opened by requestMemberTypes.
     */
    private void requestUserInfo() {
        requestNet(new ProtoCallback2() {
            @Override
            public void onResponse(ProtoResponse response) {
                if (isDestroyed()) {
                    return;
                }
                dismissLoading();
                GetUserInfoRsp rsp = (GetUserInfoRsp) response.getData(UserInfoReq2.class);
                // Only a CODE_OK response whose user has vipType 1 keeps the member view; anything
                // else, including a null body, falls through to showNonMemberState.
                if (response.code == ErrorCode.CODE_OK && rsp != null) {
                    //用户存在且是会员
                    if (rsp.user != null && rsp.user.vipType == 1) {
                        // A non-empty vipEndTime is shown with the expiry suffix; an empty one
                        // means lifetime membership, shown as the lifetime string at 14sp.
                        if (!TextUtils.isEmpty(rsp.user.vipEndTime)) {
                            expirationTime.setText(String.format("%s 到期", rsp.user.vipEndTime));
                        } else {
                            expirationTime.setText(R.string.lifetime_member);
                            expirationTime.setTextSize(14);
                        }
                        return;
                    }
                }
                showNonMemberState();
            }
        }, new UserInfoReq2());
    }

}
