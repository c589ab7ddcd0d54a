/*
 * Provides a scrollable profile header that shows one user's data and handles taps on it. The host
 * calls bindClickListeners to wire the views, and bindUserInfo to fill them from a UserBase and
 * store the user id. setActionBarLayout shares this click listener with the top bar, and
 * setUserRelation shows the follow state on both this view and that bar. Taps on profile fields
 * open the editor only when the logged-in user is the one shown; the stored id also feeds the ID
 * copy and the report request.
 */
package com.ixvera.ailove.biz.user.view;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.net.Uri;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.duowan.bi.wup.ZB.UserBase;
import com.facebook.drawee.view.SimpleDraweeView;
import com.dralavo.commonutil.util.LogUtil;
import com.ixvera.ailove.R;
import com.ixvera.ailove.biz.member.BiMemberCenterActivity;
import com.ixvera.ailove.biz.user.UserProfileEditActivity;
import com.ixvera.ailove.model.UserModel;
import com.ixvera.ailove.proto.wup.EvilReportRequest;
import com.ixvera.ailove.utils.ImageSelectorUtil;
import com.ixvera.ailove.utils.AppContextUtils;
import com.ixvera.ailove.utils.ScreenUtils;
import com.ixvera.ailove.utils.CountFormatUtils;
import com.ixvera.ailove.view.DisInterceptNestedScrollView;
import com.ixvera.ailove.view.FixHeightSimpleDraweeView;
import com.ixvera.ailove.view.AlertDialogBuilder;
import com.ixvera.ailove.view.ToastHelper;

public class UserProfileInfoLayout extends DisInterceptNestedScrollView implements View.OnClickListener {

    private TextView ageTv;
    private TextView remarkTv;
    private TextView fansNumTv;
    private TextView idTv;
    private TextView followNumTv;
    private TextView nicknameTv;
    private TextView receivedLikeNumTv;
    private TextView constellationTv;
    private ImageView genderIv;
    private ImageView vipIcon;
    private FixHeightSimpleDraweeView userTitleSdv;
    private View msgAndModLayout;
    private View modifyRelationBtn;
    private View privateLetterBtn;
    private ImageView memberPhotoFrame;
    private LinearLayout userInfoLayout;
    private View reportEvilView;

    private UserProfileActionBarLayout actionBarLayout;
    private TextView relationTextTv;
    private ImageView relationIconIv;

    private View followNumLayout;
    private View fansNumLayout;
    private SimpleDraweeView avatarView;
    /**
     * This is set by bindUserInfo and stays 0 until then, so a copy or a report made before
     * binding would use 0.
     */
    private long userId = 0;
    private UserBase userBase;
    private long userRelation = 0;

    private String followActionStatKey;
    private void initViews() {
        relationTextTv = findViewById(R.id.relation_text_tv);
        relationIconIv = findViewById(R.id.relationship_icon_iv);
        modifyRelationBtn = findViewById(R.id.btn_modify_relation);
        privateLetterBtn = findViewById(R.id.btn_private_letter);
        idTv = findViewById(R.id.id_tv);
        ageTv = findViewById(R.id.age_tv);
        remarkTv = findViewById(R.id.remark_tv);
        nicknameTv = findViewById(R.id.nickname_tv);
        receivedLikeNumTv = findViewById(R.id.received_like_num_tv);
        constellationTv = findViewById(R.id.constellation_tv);
        userTitleSdv = findViewById(R.id.user_title_sdv);
        fansNumTv = findViewById(R.id.fans_num_tv);
        followNumTv = findViewById(R.id.follow_num_tv);
        followNumLayout = findViewById(R.id.follow_num_layout);
        fansNumLayout = findViewById(R.id.fans_num_layout);
        msgAndModLayout = findViewById(R.id.msg_and_mod_rel_layout);
        avatarView = findViewById(R.id.avatar_view);
        genderIv = findViewById(R.id.gender_iv);
        vipIcon = findViewById(R.id.iv_vip_icon);
        userInfoLayout = findViewById(R.id.user_info_layout);
        memberPhotoFrame = findViewById(R.id.member_photo_frame);
        reportEvilView = findViewById(R.id.report_evil);

        // The like count is set to INVISIBLE rather than GONE, so it still takes up its space
        // while its text is updated.
        msgAndModLayout.setVisibility(View.GONE);
        receivedLikeNumTv.setVisibility(View.INVISIBLE);
        findViewById(R.id.follow_fans_layout).setVisibility(View.GONE);
    }

    public UserProfileInfoLayout(Context context) {
        this(context, null);
    }

    public UserProfileInfoLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Inflation must come before initViews, because every findViewById there looks up a child
        // of this layout.
        inflate(context, R.layout.user_profile_info_layout, this);
        initViews();
    }

    /**
     * No view reacts to taps until this is called. One listener serves all of them, and onClick
     * tells them apart by view id.
     */
    public void bindClickListeners(boolean isSelf) {
        modifyRelationBtn.setOnClickListener(this);
        privateLetterBtn.setOnClickListener(this);
        userTitleSdv.setOnClickListener(this);
        followNumLayout.setOnClickListener(this);
        fansNumLayout.setOnClickListener(this);
        nicknameTv.setOnClickListener(this);
        idTv.setOnClickListener(this);
        constellationTv.setOnClickListener(this);
        ageTv.setOnClickListener(this);
        remarkTv.setOnClickListener(this);
        vipIcon.setOnClickListener(this);
        avatarView.setOnClickListener(this);
        reportEvilView.setOnClickListener(this);
        // This is a long press, not a click, so a plain tap on the ID still goes to the editor
        // check in onClick.
        idTv.setOnLongClickListener(view -> copyUserId(view));
    }

    private boolean copyUserId(View view) {
        ClipboardManager cm = (ClipboardManager) idTv.getContext().getSystemService(Context.CLIPBOARD_SERVICE);
        // The copy uses the stored numeric userId, so the "ID号：" prefix shown on screen is not
        // included.
        ClipData mClipData = ClipData.newPlainText("Label", String.valueOf(userId));
        cm.setPrimaryClip(mClipData);
        ToastHelper.showText("ID号已复制到剪贴板");
        // Returning true consumes the long press, so the normal click on idTv does not also fire.
        return true;
    }

    /**
     * For a null user only the id and the null UserBase are stored; none of the views change.
     */
    public void bindUserInfo(UserBase user, long userId, boolean isSelf) {
        this.userId = userId;
        this.userBase = user;
        if (user != null) {
            if (isSelf) {
                // Both branches hide the message/relation group; the only difference is that the
                // report entry is shown for other users.
                msgAndModLayout.setVisibility(View.GONE);
                reportEvilView.setVisibility(View.GONE);
            } else {
                msgAndModLayout.setVisibility(View.GONE);
                reportEvilView.setVisibility(View.VISIBLE);
            }

            idTv.setText("ID号：" + String.valueOf(userId));
            ageTv.setText(user.sAge);
            setRecLike(user.iLikeNum);
            genderIv.setVisibility(View.GONE);

            remarkTv.setText(user.sRemark);
            nicknameTv.setText(user.sNickname);
            constellationTv.setText(user.sConstellation);

            // Age and constellation still get their text above but are hidden here, along with the
            // gender icon.
            ageTv.setVisibility(View.GONE);
            constellationTv.setVisibility(View.GONE);
            remarkTv.setVisibility(TextUtils.isEmpty(user.sRemark) ? View.GONE : View.VISIBLE);
            followNumTv.setText(CountFormatUtils.formatCount(user.iFollowNum));
            fansNumTv.setText(CountFormatUtils.formatCount(user.iFansNum));
            // The title image and the avatar load only for non-empty URLs; otherwise whatever
            // image was shown before stays.
            if (!TextUtils.isEmpty(user.sTitleUrl)) {
                userTitleSdv.setImageURI(Uri.parse(user.sTitleUrl));
            }

            LogUtil.debug("user icon: " + user.sIcon);

            if (!TextUtils.isEmpty(user.sIcon)) {
                ImageSelectorUtil.loadImageUrl(avatarView, user.sIcon);
            }

            // The cast needs userInfoLayout's parent to be a RelativeLayout; if the params are
            // null, the member frame, VIP icon and margin are all left untouched.
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) userInfoLayout.getLayoutParams();
            if (layoutParams != null) {
                // For example, iUserType 1 shows the member frame and VIP icon and sets a 50dp top
                // margin; any other value hides both and uses 30dp.
                if (userBase.iUserType == 1) {
                    memberPhotoFrame.setVisibility(View.VISIBLE);
                    vipIcon.setVisibility(View.VISIBLE);
                    layoutParams.topMargin = ScreenUtils.dip2px(50.0F);
                } else {
                    memberPhotoFrame.setVisibility(View.GONE);
                    vipIcon.setVisibility(View.GONE);
                    layoutParams.topMargin = ScreenUtils.dip2px(30.0F);
                }
                // The params are set again so that the changed margin takes effect in the next
                // layout pass.
                userInfoLayout.setLayoutParams(layoutParams);
            }
        }
    }

    public void setRecLike(int likeNum) {
        receivedLikeNumTv.setText(CountFormatUtils.formatCount(likeNum));
    }

    private void showReportDialog() {
        AlertDialogBuilder alertDialog = new AlertDialogBuilder(AppContextUtils.getActivityFromContext(getContext()));
        alertDialog.setMessageText("要举报该用户吗？")
                .setOkText("举报")
                .setCancelText("取消");
        alertDialog.setButtonListener(new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface di, int position) {
                // Position 1 is the "举报" button, which sends a report for the stored userId; the
                // cancel button sends nothing.
                if (position == 1) {
                    EvilReportRequest.reportEvil(0, 3, userId, 0L);
                }
            }
        });
        alertDialog.show();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.age_tv:
            case R.id.avatar_view:
            case R.id.id_tv:
            case R.id.constellation_tv:
            case R.id.nickname_tv:
            case R.id.remark_tv:
                // These fields are edit shortcuts only on one's own profile: the user must be
                // logged in and their uid must equal the bound userId.
                if (UserModel.isLogined() && UserModel.getUserUid() == userId) {
                    UserProfileEditActivity.start(getContext());
                }
                break;
            case R.id.iv_vip_icon:
                BiMemberCenterActivity.launch(getContext());
                break;
            case R.id.report_evil:
                showReportDialog();
                break;
            // Any other registered id, such as the follow and fans count layouts, falls through
            // with no action.
            default:
                break;
        }
    }

    /**
     * This routes the bar's relation and message buttons to this view's onClick, so both bars
     * share one handler.
     */
    public void setActionBarLayout(UserProfileActionBarLayout actionBarLayout) {
        this.actionBarLayout = actionBarLayout;
        if (actionBarLayout != null) {
            actionBarLayout.modifyRelationBtn.setOnClickListener(this);
            actionBarLayout.privateLetterBtn.setOnClickListener(this);
        }
    }

    /**
     * It needs a bar from setActionBarLayout first, because the bar's button text is updated too.
     * The codes are 0 follow, 1 followed, 2 follows me and 3 mutual. For example, relation 3 shows
     * the friend icon and "相互关注" in 0xFFFFC000 on the white bordered background. Any other value
     * is stored but changes no view.
     */
    public void setUserRelation(int relation) {
        userRelation = relation;
        if (relation == 0) {
            relationIconIv.setImageResource(R.drawable.icon_follow);
            relationTextTv.setText("关注");
            relationTextTv.setTextColor(0xFF262626);
            modifyRelationBtn.setBackgroundResource(R.drawable.bi_btn_yellow_bg_selector);
            actionBarLayout.modifyRelationBtn.setText("+关注");
        } else if (relation == 1) {
            relationIconIv.setImageResource(R.drawable.icon_followed);
            relationTextTv.setText("已关注");
            relationTextTv.setTextColor(0xFFFFC000);
            modifyRelationBtn.setBackgroundResource(R.drawable.bi_btn_white_bg_yellow_bd_selector);
            actionBarLayout.modifyRelationBtn.setText("已关注");
        } else if (relation == 2) {
            relationIconIv.setImageResource(R.drawable.icon_fans);
            relationTextTv.setText("关注了我");
            relationTextTv.setTextColor(0xFF262626);
            modifyRelationBtn.setBackgroundResource(R.drawable.bi_btn_yellow_bg_selector);
            actionBarLayout.modifyRelationBtn.setText("关注了我");
        } else if (relation == 3) {
            relationIconIv.setImageResource(R.drawable.icon_friend);
            relationTextTv.setText("相互关注");
            relationTextTv.setTextColor(0xFFFFC000);
            modifyRelationBtn.setBackgroundResource(R.drawable.bi_btn_white_bg_yellow_bd_selector);
            actionBarLayout.modifyRelationBtn.setText("相互关注");
        }
    }

    public void setFollowActionStatKey(String followActionStatKey) {
        this.followActionStatKey = followActionStatKey;
    }
}
