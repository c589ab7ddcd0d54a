/*
 * Binds one feed ad into a list row laid out like a user moment: an avatar, a title, a
 * description, three counters and either one image or a two- or three-cell grid. initViews must
 * run first, because bindAdItem and registerAdInteraction read the child views it looks up.
 * bindAdItem takes the ad id from the wrapped comment's moment and fetches the ad object from the
 * feed ad manager. It then fills the views and finally registers the row with the ad, so clicks
 * and exposures are reported to the statistics helper with the list position.
 */
package com.ixvera.ailove.xfixed.discovery.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bytedance.sdk.openadsdk.TTFeedAd;
import com.bytedance.sdk.openadsdk.TTImage;
import com.bytedance.sdk.openadsdk.TTNativeAd;
import com.duowan.bi.wup.ZB.MomComment;
import com.duowan.bi.wup.ZB.Moment;
import com.facebook.drawee.view.SimpleDraweeView;
import com.ixvera.ailove.R;
import com.ixvera.ailove.statistics.UserStatHelper;
import com.ixvera.ailove.utils.AdSelector;
import com.ixvera.ailove.utils.ImageSelectorUtil;
import com.ixvera.ailove.utils.MiscUtils;
import com.ixvera.ailove.utils.ScreenUtils;
import com.ixvera.ailove.view.ShowMoreTextView;
import com.ixvera.ailove.view.VideoCoverDraweeView;
import com.ixvera.ailove.xfixed.discovery.bean.FromType;
import com.belvoza.bi.ad.toutiao.TouTiaoFeedAdManager;

import java.util.ArrayList;
import java.util.List;

import listitem.ListItemWrapper;

public class MomentAdHolder extends MomentItemBinder {
    ///////////////////////////////////////////////////////////////////////////
    //
    // 子view
    //
    ///////////////////////////////////////////////////////////////////////////
    private View rootView;
    private SimpleDraweeView avatarView;		// 头像
    private TextView nicknameView;			// 昵称
    private ShowMoreTextView contentView;	// 内容

    private VideoCoverDraweeView draweeView; // 视频、图片
    private ViewGroup materialLayout;
    private View bottomDivider; // shadow

    private TextView favorsText; 		// 点赞文字
    private TextView shareText; 		// 分享文字
    private TextView commentsText; 		// 评论文字

    private ViewGroup favorsLayout;	// 点赞布局
    private ViewGroup shareLayout;		// 分享
    private ViewGroup commentsLayout;		// 评论布局

    private ImageView favorsAnimView;	// 点赞动画

    private LinearLayout gridLayout;
    private SimpleDraweeView gridItem0;
    private SimpleDraweeView gridItem1;
    private SimpleDraweeView gridItem2;
    ///////////////////////////////////////////////////////////////////////////
    //
    // 数据内容
    //
    ///////////////////////////////////////////////////////////////////////////

    private MomComment comment;
    private int position = -2;

    // 来源页面
    private FromType fromType = FromType.NULL;

    private Context context7;

    public MomentAdHolder(Context context, ExtendedMomentAdapter adapter, int pos) {
        super(context, adapter);
        context7 = context;
        this.position = pos;
    }

    //region touTiao feed ad
    private void registerAdInteraction(final TTFeedAd ttFeedAd, final int pos) {
        // A null ad registers nothing. Null fields are filtered out because findViewById returns
        // null when the layout lacks an id. One filtered list serves as both the click views and
        // the creative views.
        if(null != ttFeedAd) {
            View[] viewsAll = new View[]{rootView, avatarView, nicknameView, favorsLayout, shareLayout, commentsLayout, materialLayout};
            List<View> clickViews = new ArrayList<>();
            for(View view: viewsAll) {
                if(null != view) {
                    clickViews.add(view);
                }
            }
            List<View> creativeViews = new ArrayList<>(clickViews); // 响应视图，会为响应视图设置触摸事件，视图可以响应点击请求。不能为null
            // rootView is cast to ViewGroup, so the inflated row root has to be one. Both click
            // callbacks report the same two events: a list click tagged with the default extern
            // id, and a feed click carrying pos as a string. onAdShow reports only an exposure.
            ttFeedAd.registerViewForInteraction((ViewGroup) rootView, clickViews, creativeViews, new TTNativeAd.AdInteractionListener() {
                @Override
                public void onAdClicked(View view, TTNativeAd ttNativeAd) {
                    UserStatHelper.reportEventWithLabelKeyValue("MainListAdsClick", "Community", "JRTT", AdSelector.getDefaultExternId());
                    UserStatHelper.reportEventWithKeyValue("FeedAdsClick", "Community", String.valueOf(pos));
                }

                @Override
                public void onAdCreativeClick(View view, TTNativeAd ttNativeAd) {
                    UserStatHelper.reportEventWithLabelKeyValue("MainListAdsClick", "Community", "JRTT", AdSelector.getDefaultExternId());
                    UserStatHelper.reportEventWithKeyValue("FeedAdsClick", "Community", String.valueOf(pos));
                }

                @Override
                public void onAdShow(TTNativeAd ttNativeAd) {
                    UserStatHelper.reportEventWithLabelKeyValue("MainListAdsExposure", "Community", "JRTT", AdSelector.getDefaultExternId());
                }
            });
        }
    }
    /**
     * Returns without touching any view when the comment, its moment or its ad is missing, when
     * the manager has no ad for that id, or when the interaction type is -1. In those cases the
     * row keeps what it showed before. Interaction is registered with the pos passed here, not the
     * position given to the constructor.
     */
    public void bindAdItem(ListItemWrapper listItem, int pos) {
        comment = listItem.getComment();
        if(null == comment || null == comment.tMoment || null == comment.tMoment.tAd) {
            return;
        }
        TTFeedAd ttFeedAd = TouTiaoFeedAdManager.getInstance().getFeedAd(comment.tMoment.tAd.lAdId);
        // -1 表示无效的交互类型
        if(null == ttFeedAd || ttFeedAd.getInteractionType() == -1) {
            return;
        }

        // 底部shadow 头像 昵称 内容
        bottomDivider.setVisibility(listItem.isShowDivider() ? View.VISIBLE : View.GONE);
        ImageSelectorUtil.loadPathDefaultSize(avatarView, ttFeedAd.getIcon().getImageUrl());

        nicknameView.setText(ttFeedAd.getTitle());

        contentView.setText(ttFeedAd.getDescription());
        // The description view is hidden for a null or empty description.
        contentView.setVisibility(TextUtils.isEmpty(ttFeedAd.getDescription()) ? View.GONE : View.VISIBLE);

        // 动画 点赞 分享 评论
        favorsAnimView.setImageResource(R.drawable.ic_favor_uncheck);
        // The favor icon and text are reset to the unchecked, inactive look on every bind, so no
        // checked state from an earlier item carries over.
        favorsText.setActivated(false);
        // The three counters do not come from the ad. Each bind draws new numbers from
        // MiscUtils.randomInt, with bounds 10 and 50 for favors and 10 and 30 for share and
        // comments.
        favorsText.setText(String.format("%s", MiscUtils.randomInt(10, 50)));
        shareText.setText(String.format("%s", MiscUtils.randomInt(10, 30)));
        commentsText.setText(String.format("%s", MiscUtils.randomInt(10, 30)));

        // 图片 视频
        List<TTImage> picList = ttFeedAd.getImageList();

        // The layout depends on the image count: one image goes into the single drawee with the
        // grid hidden, two or three fill grid cells with the single view hidden, and none hides
        // both.
        if(null != picList && picList.size() > 0) { // 有图片素材

            if(picList.size() == 1) { // 一张图片
                gridLayout.setVisibility(View.GONE);
                materialLayout.setVisibility(View.VISIBLE);
                draweeView.setShowCoverImage(false);
                ImageSelectorUtil.loadPathDefaultSize(draweeView, picList.get(0).getImageUrl());
            } else {
                if(picList.size() == 3) {
                    ImageSelectorUtil.loadPathDefaultSize(gridItem0, picList.get(0).getImageUrl());
                    ImageSelectorUtil.loadPathDefaultSize(gridItem1, picList.get(1).getImageUrl());
                    ImageSelectorUtil.loadPathDefaultSize(gridItem2, picList.get(2).getImageUrl());
                    gridItem0.setVisibility(View.VISIBLE);
                    gridItem1.setVisibility(View.VISIBLE);
                    gridItem2.setVisibility(View.VISIBLE);
                    // TODO 如果宫格大小改变，这里也要修改
                }

                if(picList.size() == 2) {
                    ImageSelectorUtil.loadPathDefaultSize(gridItem0, picList.get(0).getImageUrl());
                    ImageSelectorUtil.loadPathDefaultSize(gridItem1, picList.get(1).getImageUrl());
                    gridItem0.setVisibility(View.VISIBLE);
                    gridItem1.setVisibility(View.VISIBLE);
                    // With two images the third cell is INVISIBLE rather than GONE, so it keeps
                    // its space and the two visible cells stay one column wide each.
                    gridItem2.setVisibility(View.INVISIBLE);
                }
                materialLayout.setVisibility(View.GONE);
                gridLayout.setVisibility(View.VISIBLE);
                LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) gridLayout.getLayoutParams();
                // The grid height equals one cell's width: screen width minus 10dp on each side
                // and two 5dp gaps, divided by three. For example, 1080px at density 3 gives (1080
                // - 60 - 30) / 3 = 330px.
                params.height = ((ScreenUtils.getScreenWidth() - ScreenUtils.dip2px(10.0F) * 2) - (ScreenUtils.dip2px(5.0F) * 2)) / 3 ;
                gridLayout.setLayoutParams(params);
            }

        } else {
            materialLayout.setVisibility(View.GONE);
            gridLayout.setVisibility(View.GONE);
        }

        // Registration runs last, after every view has its content.
        registerAdInteraction(ttFeedAd, pos);
    }


    //endregion

    @Override
    public void initViews(View view) {
        // The root is kept both as the container passed at registration and as one of the click
        // views.
        this.rootView = view;

        // 底部分割线 头像 昵称 内容
        bottomDivider = view.findViewById(R.id.bottom_divider);
        avatarView = view.findViewById(R.id.moment_avatar);
        nicknameView = view.findViewById(R.id.moment_nickname);
        contentView = view.findViewById(R.id.moment_content);

        draweeView = view.findViewById(R.id.moment_drawee_view);
        materialLayout = view.findViewById(R.id.moment_material_layout);

        // 互动 点赞 分享 评论
        favorsText = view.findViewById(R.id.moment_favors);
        shareText = view.findViewById(R.id.moment_share);
        commentsText = view.findViewById(R.id.moment_comments);
        favorsLayout = view.findViewById(R.id.moment_favors_layout);
        shareLayout = view.findViewById(R.id.moment_share_layout);
        commentsLayout = view.findViewById(R.id.moment_comments_layout);
        favorsAnimView = view.findViewById(R.id.moment_favors_anim);

        gridLayout = view.findViewById(R.id.gridview_layout);
        gridItem0 = view.findViewById(R.id.grid_item0);
        gridItem1 = view.findViewById(R.id.grid_item1);
        gridItem2 = view.findViewById(R.id.grid_item2);
    }

    public void setFromType(FromType fromType) {
        this.fromType = fromType;
    }

}
