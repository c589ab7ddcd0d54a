/*
 * Shows one material for editing, picks a content fragment by its category type, and decides
 * whether the user may use it or must first unlock it. The item comes from the launching intent or
 * is fetched by id, and bindMaterial then installs the fragment and the bottom pager.
 * checkAccessBeforeDraw runs a fixed chain of gates: share, comment, app install, login, grade,
 * picture share, VIP, ad and single purchase. Purchase state is kept in PayCountCache per product
 * id and user, filled by server checks and by the WeChat pay listener, and changes are broadcast
 * with MaterialChangedEvent. Stay timing goes into a shared StatMaster record that is started in
 * showFragment, restamped on resume and accumulated on pause.
 */
package com.ixvera.ailove.tool;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.RequiresApi;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.flyco.tablayout.SlidingTabLayout;
import com.ixtebex.lang.utils.NetUtils;
import com.ixtebex.lang.utils.TaskExecutor;
import com.vi.network.util.CachePolicy;
import com.vi.network.util.DataFrom;
import com.google.android.material.appbar.AppBarLayout;
import com.dralavo.commonutil.util.LogUtil;
import com.dralavo.commonutil.util.Method;
import com.dralavo.commonutil.util.PrefUtil;
import com.dralavo.commonutil.util.ViewUtil;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;
import com.umeng.analytics.MobclickAgent;
import com.video.yplayer.utils.NetworkUtils2;
import com.vi.basesdk.pojo.MaterialItem;
import com.ixvera.ailove.BaseActivity;
import com.ixvera.ailove.R;
import com.ixvera.ailove.biz.member.BiMemberCenterActivity;
import com.ixvera.ailove.biz.pay.PayCountCache;
import com.ixvera.ailove.biz.pay.WeChatPayManager;
import com.ixvera.ailove.biz.pay.bean.WeChatPayOrder;
import com.ixvera.ailove.biz.pay.listener.OnWeChatPayListener;
import com.ixvera.ailove.biz.user.UsedMaterialListActivity;
import com.ixvera.ailove.entity.GetPayOrderRsp;
import com.ixvera.ailove.entity.GetPayResult;
import com.ixvera.ailove.entity.GetUserInfoRsp;
import com.ixvera.ailove.entity.ShareEntity;
import com.ixvera.ailove.log.LogInfo;
import com.ixvera.ailove.model.UserModel;
import com.ixvera.ailove.net.ErrorCode;
import com.ixvera.ailove.net.ProtoCallback2;
import com.ixvera.ailove.net.ProtoResponse;
import com.ixvera.ailove.proto.CustomMaterialReportedProto;
import com.ixvera.ailove.proto.DelUserMaterialProto;
import com.ixvera.ailove.proto.GetOrderResultLegacyProto;
import com.ixvera.ailove.proto.GetOrderResultProto;
import com.ixvera.ailove.proto.GiveFreeMaterialReq;
import com.ixvera.ailove.proto.MaterialDetailProto;
import com.ixvera.ailove.proto.OwnCustomMaterialReq;
import com.ixvera.ailove.proto.PayOrderProto;
import com.ixvera.ailove.proto.UnlockMaterialReq;
import com.ixvera.ailove.proto.UserInfoReq2;
import com.ixvera.ailove.proto.wup.EventReportRequest;
import com.ixvera.ailove.proto.wup.ReportBiCostTime;
import com.ixvera.ailove.proto.wup.ReportUseBiFromRequest;
import com.ixvera.ailove.proto.wup.ShareReportRequest;
import com.ixvera.ailove.statistics.CacheKey2;
import com.ixvera.ailove.statistics.StatHelper;
import com.ixvera.ailove.statistics.StatMaster;
import com.ixvera.ailove.statistics.StatisticsUtil;
import com.ixvera.ailove.tool.adapter.MaterialEditBottomPagerAdapter;
import com.ixvera.ailove.tool.callback.IFullExpand;
import com.ixvera.ailove.tool.callback.IRefreshCompleted;
import com.ixvera.ailove.tool.callback.IUpdateCommentCount;
import com.ixvera.ailove.tool.callback.IWatchActivityScroll;
import com.ixvera.ailove.tool.localvideoedit.EditItemHolder;
import com.ixvera.ailove.tool.localvideoedit.MaterialLocalVideoEditFragment;
import com.ixvera.ailove.tool.view.MaterialEditGradeJudgeLayout;
import com.ixvera.ailove.utils.AdSelector;
import com.ixvera.ailove.utils.CommonUtils;
import com.ixvera.ailove.utils.MaterialFlagUtils;
import com.ixvera.ailove.utils.PermissionDialogUtils;
import com.ixvera.ailove.utils.ShareUtils;
import com.ixvera.ailove.utils.UrlActionRouter;
import com.ixvera.ailove.utils.EventReporter;
import com.ixvera.ailove.view.AlertDialogBuilder;
import com.ixvera.ailove.view.BiContentErrorRefreshView;
import com.ixvera.ailove.view.LoadingOverlay;
import com.ixvera.ailove.view.LoginTipsDialog;
import com.ixvera.ailove.view.MaterialAppLockLayout;
import com.ixvera.ailove.view.MaterialCommentLayout;
import com.ixvera.ailove.view.MaterialEditRootLayout;
import com.ixvera.ailove.view.MenuPopupWindow;
import com.ixvera.ailove.view.ShareLayout;
import com.ixvera.ailove.view.ToastHelper;
import com.ixvera.ailove.view.ptr.BiPtrFrameLayout;
import com.ixvera.platform.loginlite.protoj.ProUserInfo;

import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import appmarket.PackageCheckHelper;

import logging.Logger;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.jetbrains.annotations.NotNull;

import event2.FinishEvent;
import event2.MaterialChangedEvent;
import event2.MaterialDeleteEvent;
import event2.MaterialEventMessage;
import event2.ShareResultEvent;
import event2.UserProfileEvent;
import pay.PayResult;

/**
 * Acts as the click handler for the lock overlays and the error view, takes refresh and
 * comment-count callbacks from its fragments, and collapses the app bar when a fragment asks for
 * full expansion.
 */
public class MaterialEditActivity extends BaseActivity implements
        View.OnClickListener, IRefreshCompleted, IUpdateCommentCount, IFullExpand,
        ViewTreeObserver.OnGlobalLayoutListener {

    /**
     * Current material. It is set from the intent extra or the detail response before bindMaterial
     * runs, and almost every gate and pay path reads it, so most of them return early when it is
     * null.
     */
    protected MaterialItem materialItem;

    /**
     * Set only in loadMaterial's success path, true when the response type contains "GIF".
     */
    protected boolean isGif = false;

    private ShareLayout shareLayout;

    /**
     * Set only when the share lock's WeChat moments target (arg 2) is chosen, so that the next
     * successful ShareResultEvent unlocks the share lock. It is cleared again after use.
     */
    private boolean shareUnlockPending = false;

    private MaterialCommentLayout commentLayout;

    private MaterialAppLockLayout appLockLayout;//App解锁页面

    /**
     * Set when the comment-lock button is tapped and reset in onResume. onStop uses it to decide
     * whether to schedule the delayed comment unlock.
     */
    protected boolean commentClicked = false;

    private FrameLayout h5Container;//h5容器

    private CoordinatorLayout coordinatorLayout;

    private BiPtrFrameLayout pullToRefreshLayout;

    private AppBarLayout appBarLayout;

    private MaterialEditRootLayout rootLayout;

    private SlidingTabLayout tabStrip;

    private ViewPager contentViewPager;

    private MaterialEditBottomPagerAdapter bottomPagerAdapter;

    /**
     * Every host callback that must reach the editor goes through this reference: activity
     * results, permission results, flings and scroll offsets.
     */
    private MaterialEditBaseFragment currentFragment;// 正在显示的内容编辑Fragment，包括原生和H5

    private MenuPopupWindow menuPopupWindow;

    /**
     * Where the page was opened from, read from "bi_item_from_flag". It is passed to the content
     * fragments and stored in the stay-time stat record.
     */
    private int fromFlag = 0;
    /**
     * Read from "bi_item_from_action" and defaulting to 4. A value of 5 suppresses the guide
     * dialog in showDoubleElevenGuide.
     */
    private int fromAction = 4;//默认为4

    private BiContentErrorRefreshView contentErrorView;

    private View.OnFocusChangeListener focusChangeListener;

    /**
     * The camera and crop output URIs survive recreation through onSaveInstanceState and onCreate,
     * under the keys "extra_output_camera" and "extra_output_crop".
     */
    private Uri cameraUri;
    private Uri cropUri;

    /**
     * Receives QQ share results, routed here from onActivityResult. Only onComplete changes state:
     * it marks the picture share lock as done and closes its dialog if that lock is active,
     * otherwise it marks the material share lock done and hides the share overlay. Both flags
     * persist in PrefUtil per bi_id, so the lock stays open across launches.
     */
    public IUiListener qqShareListener = new IUiListener() {
        @Override
        public void onComplete(Object o) {
            ToastHelper.showSuccess("qq分享完成");
            if (materialItem != null) {
                // The picture share lock is checked first, so a single QQ share clears at most one
                // lock.
                if (isPicShareLocked()) {
                    PrefUtil.putBoolean("pic_share_lock_" + materialItem.bi_id, true);
                    if (unlockDialog != null && unlockDialog.isShowing()) {
                        unlockDialog.dismiss();
                    }
                } else if (isMaterialShareLocked()) {
                    PrefUtil.putBoolean("material_id_" + materialItem.bi_id, true);
                    shareLayout.setVisibility(View.GONE);
                    MobclickAgent.onEvent(MaterialEditActivity.this, "shareqzoneunlock");
                }
            }

        }

        @Override
        public void onCancel() {
            ToastHelper.showText("qq分享取消了");
        }

        @Override
        public void onError(UiError uiError) {
            ToastHelper.showError("qq分享错误");
        }
    };

    /**
     * Returned by getLoadTimestamp. It is -1 unless assigned elsewhere.
     */
    private long loadTimestamp = -1;

    /**
     * True when the app bar is fully collapsed. The scroll runnable in initListeners checks it to
     * avoid scrolling an already collapsed header.
     */
    private boolean isCollapsed = false;

    /**
     * 是否为自定义素材
     */
    private boolean isCustomMaterial = false;

    /**
     * Created lazily by showLoginDialog and reused. It is dismissed on any UserProfileEvent and in
     * onDestroy.
     */
    protected LoginTipsDialog loginDialog;

    /**
     * The picture share unlock dialog, built in showPicShareDialog. The share result handlers
     * dismiss it, and so do back presses and onDestroy.
     */
    private ShareDialog unlockDialog;

    /**
     * A page-enter event is reported only for gated materials (pay, VIP, reward or ad unlock). The
     * category click event from reportClick is reported for every non-null item.
     */
    private void reportPageEnter(MaterialItem item) {
            if (item != null) {
                if (MaterialFlagUtils.isPayRequired(item)
                        || MaterialFlagUtils.isVipRequired(item)
                        || MaterialFlagUtils.isRewardRequired(item) || MaterialFlagUtils.isAdUnlocked(item)) {
                    StatisticsUtil.reportEvent("MaterialEditPageEnter", item.bi_name);
                }
                reportClick(item);

            }
    }

    /**
     * 素材详情页面点击统计
     *
     * @param item
     */
    private void reportClick(MaterialItem item) {
        if (item != null) {
            if ("pic".equals(item.bi_cate_type)
                    || "gif".equals(item.bi_cate_type)) {//点击图片素材
                StatisticsUtil.reportEvent("MaterialListImgClick", item.bi_name);
            } else if ("custom".equals(item.bi_cate_type)) {//点击自定义素材
                StatisticsUtil.reportEvent("MaterialListVideoClick", item.bi_name);

            } else if ("video".equals(item.bi_cate_type) ||
                    "local_sdk_video".equals(item.bi_cate_type)) {//点击视频素材
                StatisticsUtil.reportEvent("MaterialListVideoClick", item.bi_name);
            }
        }
    }

    /**
     * Static and shared by every instance of this activity, and reachable through
     * getEditItemHolder. It is set on load and cleared in onDestroy, so a second open instance
     * clearing it affects the first one.
     */
    private static final EditItemHolder editItemHolder = new EditItemHolder();


    /**
     * Contract for editors that can drop focus from their form fields.
     */
    public interface IFormEditFocusClear {
        void clearEditFocus();
    }

    private MaterialEditGradeJudgeLayout gradeJudgeLayout;

    /**
     * Coupon count from the last successful checkPurchaseStatus response. It stays -1 until then
     * and is handed to the coupon member pay dialog.
     */
    private int couponNum = -1;

    /**
     * Loads the lock ad picked by AdSelector when a material still needs payment. Type 40 loads a
     * reward ad and type 41 a full-screen ad, both with false as the second argument, whereas
     * tryUnlockWithAd and the reward dialog pass true. Other types do nothing.
     */
    private void handleAdLock(MaterialItem item) {
        if (item != null) {
            int adType = AdSelector.getAdTypeToShow(item);
            switch (adType) {
                case 40:
                    TTADLockHelper.getInstance2().loadRewardAd(this, false, item);
                    break;
                case 41:
                    TTADLockHelper.getInstance2().loadFullScreenAd(this, false, item);
                    break;
                default:
                    break;
            }
        }
    }


    /**
     * 处理微信支付
     *
     * @param productId 商品编号
     */
    @RequiresApi(api = Build.VERSION_CODES.HONEYCOMB)
    private void dispatchPay(String productId) {
        // Chooses the pay UI in priority order: festival dialog, then the pay-or-ad dialog, then
        // the single-purchase dialog, then the coupon member dialog, and only then a direct order.
        // An item matching several flags gets the first one.
        if (materialItem != null) {
            if (MaterialFlagUtils.isToastType815(materialItem)) {//活动弹窗
                showFestivalDialog(materialItem);
            } else if (MaterialFlagUtils.isAdRequired(materialItem)) {//激励广告弹窗
                showRewardAdDialog();
            } else if (MaterialFlagUtils.isDoubleGoodsToast(materialItem)) {//处理单买
                showMaterialPayDialog();
            } else if (MaterialFlagUtils.isCouponToast(materialItem)) {//VIP优惠券
                showCouponMemberPay();
            } else {//普通付费
                requestPayOrder(productId);
            }
        }
    }

    /**
     * With pause false it only restamps the start time. With pause true it adds the elapsed
     * seconds to the stored total. For example, a start stamp of 1000 s, a pause at 1060 s and a
     * stored time of 30 record 90. Nothing happens when startPageStats has not yet created the
     * record.
     */
    private void recordViewDuration(boolean pause) {
        if (materialItem != null && !TextUtils.isEmpty(materialItem.bi_id)) {
            CacheKey2 cacheKey2 = ReportBiCostTime.getMaterialEditStatKey();
            ReportBiCostTime cb = (ReportBiCostTime) StatMaster.get(cacheKey2);
            if(cb!=null){
                // Seconds since the epoch are cast to int. The stat record stores its stamps as
                // int.
                int now = (int) (System.currentTimeMillis() / 1000);
                cb.setType(1);
                if (pause) {
                    int duration = now-cb.getResult();
                    int typeTime = cb.getTime();
                    StatHelper.updateRecord(cacheKey2,
                            materialItem.bi_id,
                            typeTime+duration,
                            1,
                            fromFlag);
                }
                // Restamped after every update, so the next pause counts only from this moment and
                // periods are not counted twice.
                cb.setResult(now);
            }
        }
    }

    /**
     * Asks the server to unlock productId with a coupon. A code of 1 or more marks the product as
     * bought for this user and broadcasts MaterialChangedEvent so views refresh. Any other code
     * only shows a failure toast.
     */
    private void useCoupon(final String productId) {
        if (productId != null) {
            showLoadingMessage("优惠券使用中...");
            requestNet(new ProtoCallback2() {
                @Override
                public void onResponse(ProtoResponse response) {
                    dismissLoading();
                    if (response.code >= 1) {
                        PayCountCache.getInstance().putCount(productId, UserModel.getUserUid(), 1);
                        EventBus.getDefault().post(new MaterialChangedEvent(productId, UserModel.getUserUid()));
                        EventReporter.reportEventWithContentDefault("UseCouponSuccess", productId);
                    } else {
                        ToastHelper.showError(R.string.use_coupon_fail);
                    }
                }
            }, new UnlockMaterialReq(UserModel.getUserUid(), productId));
        }
    }

    /**
     * Returns {level, title} parsed from bi_level in "level/title" form, falling back to the
     * default pair when the level is missing. For example, "3/Expert" becomes {"3","Expert"}, and
     * a bare "3" keeps the default title with level "3".
     */
    private String[] getLevelRequirement(MaterialItem item) {
        String[] result = new String[]{"1", "装B新人-1"};
        if (item == null || TextUtils.isEmpty(item.bi_level)) {
            return result;
        }
        String levelStr = item.bi_level;
        if (!TextUtils.isEmpty(levelStr)) {
            String[] arr = levelStr.split("/");
            System.arraycopy(arr, 0, result, 0, arr.length);
        }
        return result;
    }

    /**
     * 检查用户是否已经购买
     *
     * @param bi_id id
     */
    private void checkPurchaseStatus(final String bi_id, final long uid, final boolean showNow) {
        if (uid > 0 && !TextUtils.isEmpty(bi_id) && materialItem != null) {
            showLoading();
            requestNet(new ProtoCallback2() {
                @Override
                @RequiresApi(api = Build.VERSION_CODES.HONEYCOMB)
                public void onResponse(ProtoResponse response) {
                    // The callback can arrive after the activity is gone, so it returns before
                    // touching dialogs.
                    if (isDestroyed()) {
                        return;
                    }
                    dismissLoading();
                    if (response != null) {
                        GetPayResult payRsp = (GetPayResult) response.getData(GetOrderResultProto.class);
                        if (response.code >= ErrorCode.CODE_OK && payRsp != null) {
                            couponNum = payRsp.coupons_num;
                            // The cache stores 2 here and 1 for bought, while handleSinglePay
                            // treats 0 as unknown. Any value other than 0 and 1 sends the user
                            // straight to payment.
                            if (payRsp.buy_state == 0) {
                                PayCountCache.getInstance().putCount(bi_id, uid, 2);
                                EventReporter.onEvent("NeedPayMaterialShow");

                                if (materialItem != null) {
                                    handleAdLock(materialItem);
                                    if (showNow) {//是否现在显示购买框
                                        dispatchPay(materialItem.bi_id);
                                    } else {
                                        showDoubleElevenGuide();
                                    }
                                }
                            } else if (payRsp.buy_state == 1) {
                                PayCountCache.getInstance().putCount(bi_id, uid, 1);
                                EventBus.getDefault().post(new MaterialChangedEvent(bi_id, uid));
                            }
                        } else {
                            ToastHelper.showError("获取支付状态失败，请重试~");
                        }
                    } else {
                        ToastHelper.showError("获取支付状态失败，请重试");
                    }
                }
            },new GetOrderResultProto(bi_id, uid));
        } else {
            Log.e(TAG, "查询状态失败,uid < 0 || bi_id=null");
        }
    }


    /**
     * 检查用户是否已经购买 - WaterPay
     *
     * @param bi_id id
     */
    private void checkWaterPayStatus(final String bi_id, final long uid, final boolean showNow) {
        if (uid > 0 && !TextUtils.isEmpty(bi_id)) {
            showLoading();
            requestNet(new ProtoCallback2() {
                @Override
                @RequiresApi(api = Build.VERSION_CODES.HONEYCOMB)
                public void onResponse(ProtoResponse response) {
                    if (isDestroyed()) {
                        return;
                    }
                    dismissLoading();
                    if (response != null) {
                        GetPayResult payRsp = (GetPayResult) response.getData(GetOrderResultProto.class);
                        if (response.code >= ErrorCode.CODE_OK && payRsp != null) {
                            if (payRsp.buy_state == 0) {
                                PayCountCache.getInstance().putCount(bi_id, uid, 2);
                                EventReporter.onEvent("NeedPayMaterialShow");

                                if (materialItem != null) {
                                    handleAdLock(materialItem);
                                }

                                if (showNow && materialItem != null) {
                                    dispatchPay(materialItem.bi_id);
                                } else {
                                    showDoubleElevenGuide();
                                }
                            } else if (payRsp.buy_state == 1) {
                                PayCountCache.getInstance().putCount(bi_id, uid, 1);
                                EventBus.getDefault().post(new MaterialChangedEvent(bi_id, uid));
                            }
                        } else {
                            ToastHelper.showError("获取支付状态失败，请重试~");
                        }
                    } else {
                        ToastHelper.showError("获取支付状态失败，请重试");
                    }
                }
            },new GetOrderResultLegacyProto(bi_id, uid));
        } else {
            Log.e(TAG, "查询状态失败,uid < 0 || bi_id=null");
        }
    }

    /**
     * 请求支付订单并发起微信支付
     *
     * @param productId 商品编号
     */
    private void requestPayOrder(final String productId) {
        showLoading();
        requestNet(new ProtoCallback2() {
            @Override
            public void onResponse(ProtoResponse response) {
                // With a null response or a destroyed activity it returns before dismissLoading,
                // so the loading overlay is left as it is.
                if (isDestroyed() || response == null) {
                    return;
                }
                dismissLoading();
                GetPayOrderRsp payOrderRsp = (GetPayOrderRsp) response.getData(PayOrderProto.class);
                if (response.code >= ErrorCode.CODE_OK && payOrderRsp != null) {
                    WeChatPayOrder order = new WeChatPayOrder.Builder()
                            .withAppId(payOrderRsp.appId)
                            .withNonceStr(payOrderRsp.nonceStr)
                            .withPackageValue(payOrderRsp.packageValue)
                            .withPrepayId(payOrderRsp.prepayId)
                            .withPartnerId(payOrderRsp.partnerId)
                            .withTimeStamp(payOrderRsp.timeStamp)
                            .withSignType(payOrderRsp.signType)
                            .withSign(payOrderRsp.paySign)
                            .withExtData(productId)
                            .build();
                    WeChatPayManager.getInstance().sendPayRequest(order);

                    EventReportRequest.reportLog(new LogInfo("购买素材请求", productId, order.toString()));
                } else if (response.code == -5) {
                    ToastHelper.showError("请求过于频繁\n请重试~(" + response.code + ")");
                    EventReportRequest.reportLog(new LogInfo("购买素材请求", productId, "请求过于频繁," + response.message + "," + response.code));
                } else {
                    ToastHelper.showError("获取支付订单失败\n请重试~(" + response.code + ")");
                    EventReportRequest.reportLog(new LogInfo("购买素材请求", productId, "获取支付订单失败," + response.message + "," + response.code));
                }
            }
        },new PayOrderProto(productId, CommonUtils.getVersionInfo(), UserModel.getUserUid()));
    }

    /**
     * 免费赠送素材
     *
     * @param productId 商品编号
     */
    private void giveMaterial(final String productId) {
        if (productId != null) {
            showLoadingMessage("赠送中...");
            requestNet(new ProtoCallback2() {
                @Override
                public void onResponse(ProtoResponse response) {
                    dismissLoading();
                    if (response.code >= 1) {
                        //弹出对话框
                        showGiftSuccess();
                        EventReporter.onEvent("DoubleElevenMaterialGivenSuccess");
                    } else {
                        ToastHelper.showError(R.string.give_material_fail);
                    }
                }
            },new GiveFreeMaterialReq(productId));

        }
    }

    /**
     * Returns the level pair only when bit 8 of bi_required is set and the user's level is below
     * the required one, otherwise null. A missing profile counts as level 1. For example, level 2
     * against "3/…" with bit 8 set returns the pair. A non-numeric level falls back to the current
     * level, so nothing is lacking.
     */
    private String[] getGradeRequirement(MaterialItem item) {
        int curLevel;
        if (UserModel.getUserProfile() == null || UserModel.getUserProfile().tBase == null) {
            curLevel = 1;
        } else {
            curLevel = UserModel.getUserProfile().tBase.iLevel;
        }
        String[] levelStr = getLevelRequirement(item);
        int needLevel;
        try {
            needLevel = Integer.valueOf(levelStr[0]);
        } catch (NumberFormatException e) {
            needLevel = curLevel;
            e.printStackTrace();
        }
        boolean lack = (item.bi_required & 8) != 0
                && curLevel < needLevel;

        return lack ? levelStr : null;
    }

    private GestureDetector gestureDetector;

    //初始化手势监听
    private void initGestureDetector() {
        // Flings pass their final event to the current fragment. Returning false leaves the fling
        // unconsumed, so normal touch dispatch goes on.
        GestureDetector.SimpleOnGestureListener listener = new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
                if (null == e1 || null == e2) {
                    Logger.log(TAG, "onFling null == e1 || null == e2");
                    return false;
                }
                if (currentFragment != null) {
                    currentFragment.checkTouchEvent(e2);
                }
                return false;
            }
        };
        gestureDetector = new GestureDetector(MaterialEditActivity.this, listener);
    }

    /**
     * 显示评论解锁
     *
     * @return
     */
    private boolean showCommentLock() {
        if (materialItem == null) {
            return false;
        }
        boolean commentClick = PrefUtil.getBoolean("comment_material_id_" + materialItem.bi_id, false);
        boolean show = (materialItem.bi_required & 4) != 0
                && !commentClick;
        if (show) {
            commentLayout.setVisibility(View.VISIBLE);
            commentLayout.setDescriptionHtml();
            commentLayout.setCommentBtnClickListener(this);
            commentLayout.setCloseBtnClickListener(this);
        }
        return show;
    }

    //声望,等级限制
    private boolean showGradeJudge() {
        if (materialItem != null) {
            if ((materialItem.bi_required & 8) != 0
                    && !UserModel.isLogined()) {
                showLoginDialog();
                return true;
            }

            String[] levelStr = getGradeRequirement(materialItem);
            boolean show;
            if (levelStr != null) {
                gradeJudgeLayout.setGradeUpgradeDesc(levelStr[1]);
                show = true;
            } else {
                show = false;
            }
            gradeJudgeLayout.setVisibility(show ? View.VISIBLE : View.GONE);
            return show;
        }
        return false;
    }

    /**
     * Blocks only when the package named in app_condition is not installed and bit 0x10 of
     * bi_required is set. An installed package, or a missing app_condition, never blocks.
     */
    private boolean showAppLock() {
        if (materialItem != null && materialItem.app_condition != null) {
            try {
                getPackageManager().getPackageInfo(materialItem.app_condition.package_name, 0);
                return false;
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
                boolean lack = (materialItem.bi_required & 0x10) != 0;
                if (lack) {
                    appLockLayout.setVisibility(View.VISIBLE);
                    appLockLayout.setLogoURL(materialItem.app_condition.logo);
                    appLockLayout.setAppName(materialItem.app_condition.title);
                    appLockLayout.setCommentBtnClickListener(this);
                    appLockLayout.setCloseBtnClickListener(this);
                }
                return lack;
            }
        }
        return false;
    }


    //付费包月
    private boolean handleSubscribePay() {
        boolean showSubscribe = MaterialFlagUtils.isVipRequired(materialItem);
        if (showSubscribe) {
            if (!UserModel.isLogined()) {//未登陆跳转登陆界面
                UrlActionRouter.gotoLogin(MaterialEditActivity.this);
                return true;
            }
            if (UserModel.isSpecialUser()) {
                return false;
            }
            showMemberPay(materialItem);
            EventReporter.onEvent("PayBtnClick");
            return true;
        }
        return false;
    }

    /**
     * 显示分享解锁
     *
     * @return
     */
    private boolean showShareLock() {
        boolean show = isMaterialShareLocked();
        if (show) {
            shareLayout.setVisibility(View.VISIBLE);
            shareLayout.setonCloseListener(new Method.Func<Void>() {
                @Override
                public Void invoke() {
                    shareLayout.setVisibility(View.GONE);
                    return null;
                }
            });
            shareLayout.setOnShareClickListener(new Method.Func1<Integer, Void>() {
                @Override
                public Void invoke(Integer arg) {
                    ShareEntity entity = new ShareEntity();
                    entity.shareObjectType = ShareEntity.ObjectType_WEB;
                    entity.url = materialItem.bi_share.url;
                    entity.title = materialItem.bi_share.title;
                    entity.description = materialItem.bi_share.content;
                    // Report type 1 stays for WeChat moments, and arg 1 (QQ zone) changes it to 3.
                    // Any other arg leaves the entity without an app target.
                    int type = 1;//分享类型
                    if (arg == 1) {
                        type = 3;
                        entity.appTarget = ShareEntity.APP_QQ;
                        entity.qqTarget = ShareEntity.QQ_ZONE;
                    } else if (arg == 2) {
                        shareUnlockPending = true;//微信朋友圈分享
                        entity.appTarget = ShareEntity.APP_WX;
                        entity.wxTarget = ShareEntity.WX_QUAN;
                    }
                    entity.shareFrom = ShareEntity.SHARE_FROM_MATERIAL_SHARE_LOCK;

                    try {
                        ShareUtils.share(MaterialEditActivity.this, entity);
                        // The share is reported to the server only when a user profile is loaded.
                        if (UserModel.getUserProfile() != null) {
                            ShareReportRequest req = new ShareReportRequest(0, type, materialItem.bi_id);
                            MaterialEditActivity.this.requestWup(null, CachePolicy.ONLY_NET, req);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        ToastHelper.showError("错误代码：1937");
                        MobclickAgent.onEvent(MaterialEditActivity.this, "error", "Material_Edit_Share_ERR");
                    }

                    return null;
                }
            });

            return true;
        }
        return false;
    }

    /**
     * 付费或观看激励广告解锁弹窗
     */
    private void showRewardAdDialog() {
        if (materialItem != null) {
            PayWithRewardADDialogFragment rewardDialog = new PayWithRewardADDialogFragment();
            Bundle bundle = new Bundle();
            bundle.putSerializable("arg_material_item", materialItem);
            rewardDialog.setArguments(bundle);
            rewardDialog.setClickListener(new PayWithRewardADDialogFragment.PayWithRewardADClickListener() {
                @Override
                public void onPayClick(final String productId) {
                    requestPayOrder(productId);
                    rewardDialog.dismissAllowingStateLoss();
                }

                @Override
                public void onRewardADClick(String materialId) {
                    if (AdSelector.isType41(materialItem)) {
                        TTADLockHelper.getInstance2().loadFullScreenAd(MaterialEditActivity.this, true, materialItem);
                    } else if (AdSelector.hasToast40Ad(materialItem)) {
                        TTADLockHelper.getInstance2().loadRewardAd(MaterialEditActivity.this, true, materialItem);
                    }
                    rewardDialog.dismissAllowingStateLoss();
                }
            });
            rewardDialog.showInActivity(this, "PayWithRewardADDialogFragment");
        }
    }

    /**
     * 显示图片分享解锁
     *
     * @return
     */
    private boolean showPicShareDialog() {
        boolean show = isPicShareLocked();
        if (show) {
            unlockDialog = new ShareDialog(this);
            if (loadingDialog == null) {
                loadingDialog = new LoadingOverlay(this);
            }
            unlockDialog.setLoadingDialog(loadingDialog);
            unlockDialog.show();
        }
        return show;
    }

    /**
     * 绑定数据源
     *
     * @param item MaterialItem
     */
    private void bindMaterial(MaterialItem item) {
        if (item == null) {
            return;
        }
        materialItem = item;
        String biCateType = item.bi_cate_type;
        //设置根据素材类型而不同的Fragment
        if ("video".equals(biCateType)) {
            currentFragment = MaterialVideoEditFragment.newInstance(item, fromFlag);
        } else if ("av_mix".equals(biCateType)) {
            currentFragment = MaterialDubbingEditFragment.newInstance(item, fromFlag);
        } else if ("html5".equals(biCateType)) {
            currentFragment = MaterialEditH5Fragment.newInstance(item, item.bi_preview_h5url, 1);
        } else if ("custom".equals(biCateType)) {//自定义素材
            currentFragment = MaterialCustomFragment.newInstance(item);
            showRightImage(R.drawable.draft_detail_more_menu);
        } else if ("local_sdk_video".equals(biCateType) ||
                "local_sdk_pic".equals(biCateType) ||
                "local_sdk_gif".equals(biCateType)) {
            currentFragment = MaterialLocalVideoEditFragment.newInstance(item, fromFlag);
        } else if("local_pic".equals(biCateType)){
            currentFragment = ImgFaceBlendFragment.newInstance(item);
        } else {
            currentFragment = MaterialEditFragment.newInstance(item);
        }

        //对于付费素材，需要在右上角显示【?】
        if (MaterialFlagUtils.isPayRequired(materialItem)) {
            showRightImage(R.drawable.ic_ask);
        }

        if (NetUtils.getNetType() == NetUtils.NetType.NULL) {
            currentFragment.setFormChanged(true);
            setPtrVisibility(View.INVISIBLE);
            ToastHelper.showError("网络不可用~");
        } else {
            currentFragment.setFormChanged(false);
            setPtrVisibility(View.VISIBLE);
        }

        //构建Adapter
        if (bottomPagerAdapter == null) {
            bottomPagerAdapter = new MaterialEditBottomPagerAdapter(getSupportFragmentManager());

            bottomPagerAdapter.setItem(item, true);

            contentViewPager.setAdapter(bottomPagerAdapter);
            // Binds the tab strip to the newly set adapter. onUpdateCommentCount returns early
            // while the pager has no adapter.
            onUpdateCommentCount(0);
        } else {
            bottomPagerAdapter.setItem(item, true);
        }

        if (currentFragment != null) {
            showFragment(currentFragment);
            //数据到位后上报统计数据
            findViewById(R.id.header_layout).post(new Runnable() {
                @Override
                public void run() {
                    reportMaterialExposure();
                }
            });
        }
    }

    /**
     * 上报素材曝光
     */
    private void reportMaterialExposure() {
        Map<String, String> map = new HashMap<>();
        map.put("material_name", materialItem.bi_name);
        map.put("material_id", materialItem.bi_id);
        map.put("is_pay", MaterialFlagUtils.isPayRequired(materialItem) ? "1" : "0");
        map.put("is_ad", MaterialFlagUtils.isAdRequired(materialItem)
                || MaterialFlagUtils.hasFlag0x100(materialItem) ? "1" : "0");
        StatisticsUtil.reportEventWithMap("13202", map);
    }

    /**
     * 统计数据功能上报 - 素材编辑页面来源
     */
    private void startSessionStats() {
        CacheKey2 cacheKey2 = ReportUseBiFromRequest.getStat();
        ReportUseBiFromRequest request = (ReportUseBiFromRequest) StatMaster.get(cacheKey2);
        StatMaster.sendKeyed(cacheKey2, request);
    }

    /**
     * 显示fragment
     *
     * @param fragment Fragment
     */
    private void showFragment(Fragment fragment) {
        if (!isDestroyed()) {
            startPageStats();
            if (fragment instanceof MaterialEditH5Fragment) {//如果是H5页面显示
                getSupportFragmentManager().beginTransaction()
                        .replace(R.id.h5_ff, fragment)
                        .commitAllowingStateLoss();
            } else {
                rootLayout.removeView(h5Container);
                if (!fragment.isAdded()) {
                    getSupportFragmentManager().beginTransaction()
                            .replace(R.id.header_layout, fragment)
                            .commitAllowingStateLoss();
                } else {
                    getSupportFragmentManager().beginTransaction()
                            .show(fragment)
                            .commitAllowingStateLoss();
                }
            }


        }
    }


    /**
     * Created lazily and shared with callers. The listener ignores every focus change.
     */
    public View.OnFocusChangeListener getFocusChangeListener() {
        if (focusChangeListener == null) {
            focusChangeListener = new View.OnFocusChangeListener() {
                @Override
                public void onFocusChange(View view, boolean b) {
                    // 不做处理
                }
            };
        }
        return focusChangeListener;
    }

    /**
     * Launches with a full item under "bi_item_detail", which initData binds directly without a
     * detail request.
     */
    public static void start(Context context, MaterialItem materialItem, String TAG) {
        Intent intent = new Intent(context, MaterialEditActivity.class);
        intent.putExtra("bi_item_detail", materialItem);
        context.startActivity(intent);
    }

    public boolean isNotCustomMaterial() {
        return !isCustomMaterial;
    }

    /**
     * Fetches detail by id from the network, using the custom request or the normal one. On
     * success both paths set the title, hide the error view, bind, run the pay and water-pay
     * checks and report entry, and only the normal path stores the item in editItemHolder. A
     * failed network response shows the retry view. A failure from any other source closes the
     * page.
     */
    private void loadMaterial(String materialId) {
        if (isCustomMaterial) {//加载自定义素材
            //加载详情
            requestWithCache(new ProtoCallback2() {
                @Override
                public void onResponse(ProtoResponse response) {
                    dismissLoading();
                    MaterialItem resp = (MaterialItem) response.getData(OwnCustomMaterialReq.class);
                    if (response.code >= 0 && resp != null) {
                        isGif = !TextUtils.isEmpty(resp.type) && resp.type.contains("GIF");

                        setTitleText(resp.bi_name == null ? "" : resp.bi_name);

                        setContentErrorVisibility(View.GONE);
                        bindMaterial(resp);

                        if (MaterialFlagUtils.isPayRequired(materialItem)) {
                            if (UserModel.isLogined()) {
                                checkPurchaseStatus(materialItem.bi_id, UserModel.getUserUid(), false);
                            } else {
                                showDoubleElevenGuide();
                            }
                        }

                        if (MaterialFlagUtils.isRewardRequired(materialItem)
                                && UserModel.isLogined()) {
                            checkWaterPayStatus(materialItem.getWaterPayBiId(), UserModel.getUserUid(), false);
                        }

                        reportPageEnter(resp);
                    } else {
                        if (response.from == DataFrom.Net) {
                            if (response.code == ErrorCode.CODE_NO_NETWORK) {
                                ToastHelper.showNetworkError(R.string.net_null);
                            } else {
                                ToastHelper.showError("加载数据失败");
                            }
                            setContentErrorVisibility(View.VISIBLE);
                        } else {
                            ToastHelper.showError("加载数据失败");
                            finish();
                        }

                    }
                }
            },CachePolicy.ONLY_NET, new OwnCustomMaterialReq(materialId));
        } else {//加载普通素材
            //加载详情
            requestWithCache(new ProtoCallback2() {
                @Override
                public void onResponse(ProtoResponse response) {
                    dismissLoading();
                    MaterialItem resp = (MaterialItem) response.getData(MaterialDetailProto.class);
                    if (response.code >= 0 && resp != null) {
                        editItemHolder.setEditItem(resp);

                        isGif = !TextUtils.isEmpty(resp.type) && resp.type.contains("GIF");

                        setTitleText(resp.bi_name == null ? "" : resp.bi_name);

                        setContentErrorVisibility(View.GONE);
                        bindMaterial(resp);
                        if (MaterialFlagUtils.isPayRequired(materialItem)) {
                            if (UserModel.isLogined()) {
                                checkPurchaseStatus(materialItem.bi_id, UserModel.getUserUid(), false);
                            } else {
                                showDoubleElevenGuide();//如果用户未登陆显示弹窗
                            }
                        }

                        if (MaterialFlagUtils.isRewardRequired(materialItem)
                                && UserModel.isLogined()) {
                            checkWaterPayStatus(materialItem.getWaterPayBiId(), UserModel.getUserUid(), false);
                        }
                        reportPageEnter(resp);
                    } else {
                        if (response.from == DataFrom.Net) {
                            if (response.code == ErrorCode.CODE_NO_NETWORK) {
                                ToastHelper.showNetworkError(R.string.net_null);
                            } else {
                                ToastHelper.showError("加载数据失败");
                            }
                            setContentErrorVisibility(View.VISIBLE);
                        } else {
                            ToastHelper.showError("加载数据失败");
                            finish();
                        }

                    }
                }
            },CachePolicy.ONLY_NET, new MaterialDetailProto(materialId));
        }
    }

    /**
     * The error view's click reloads by intent id through onClick.
     */
    private void setContentErrorVisibility(int visibility) {
        contentErrorView.setVisibility(visibility);
    }

    private void setPtrVisibility(int visibility) {
        pullToRefreshLayout.setVisibility(visibility);
    }

    /**
     * Only "bi_item_id" is used for reloading, so a page opened with just a detail extra finishes
     * if it ever reaches here.
     */
    private void loadMaterialFromIntent(Intent intent) {
        String biId = intent.getStringExtra("bi_item_id");
        if (!TextUtils.isEmpty(biId)) {
            loadMaterial(biId);
        } else {
            finish();
        }
    }

    /**
     * Bit 1 of bi_required marks login-required materials.
     */
    private boolean requiresLogin() {
        return materialItem != null
                && (materialItem.bi_required & 1) != 0;
    }

    public void showLoginDialog() {
        if (loginDialog == null) {//显示登陆对话框
            loginDialog = new LoginTipsDialog(this);
            loginDialog.setLoginClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    UrlActionRouter.gotoLogin(MaterialEditActivity.this);
                }
            });
        }
        loginDialog.show();
    }

    /**
     * 检查访问权限(是否需要登陆)
     *
     * @param showDialog
     * @return
     */
    @RequiresApi(api = Build.VERSION_CODES.HONEYCOMB)
    public boolean checkAccessBeforeDraw(boolean showDialog) {
        if (showShareLock()) {
            return false;
        }

        if (showCommentLock()) {
            return false;
        }

        if (showAppLock()) {
            return false;
        }

        if (requiresLogin() && !UserModel.isLogined() && showDialog) {
            showLoginDialog();
            return false;
        }

        if (showGradeJudge()) {
            return false;
        }

        if (showPicShareDialog()) {
            return false;
        }

        if (handleSubscribePay()) return false;

        if(tryUnlockWithAd()) return false;

        if (handleSinglePay()) return false;

        if(materialItem != null){
            MobclickAgent.onEvent(this, "bidrawimage", materialItem.bi_name);
        }
        return true;
    }

    /**
     * 尝试广告解锁
     * @return
     */
    public boolean tryUnlockWithAd() {
        if (!UserModel.isSpecialUser() &&
                materialItem != null && MaterialFlagUtils.isAdUnlocked(materialItem)) {//处理观看广告后解锁内容
            EventReporter.reportEventWithContentDefault("MaterialEditADLockClick", materialItem.bi_name);
            if (AdSelector.isType41(materialItem)) {
                //全屏广告
                TTADLockHelper.getInstance2().loadFullScreenAd(MaterialEditActivity.this, true, materialItem);
                ToastHelper.showIconToast("视频观看完成才能\n解锁素材",
                        R.drawable.material_edit_ad_lock_icon1,
                        Toast.LENGTH_LONG);
                return true;
            } else if (AdSelector.isType40(materialItem)) {
                //普通激励广告
                TTADLockHelper.getInstance2().loadRewardAd(MaterialEditActivity.this, true, materialItem);
                ToastHelper.showIconToast("视频观看完成才能\n解锁素材",
                        R.drawable.material_edit_ad_lock_icon1,
                        Toast.LENGTH_LONG);
                return true;
            }
        }
        return false;
    }

    /**
     * 只是用WP方式处理
     * @return
     */
    @RequiresApi(api = Build.VERSION_CODES.HONEYCOMB)
    public boolean handleWaterPay() {
        boolean showWaterPay = MaterialFlagUtils.isRewardRequired(materialItem);
        if (showWaterPay) {
            if (!UserModel.isLogined()) {//未登陆跳转登陆界面
                UrlActionRouter.gotoLogin(MaterialEditActivity.this);
                return true;
            }
            int purchase = PayCountCache.getInstance().getCount(materialItem.getWaterPayBiId(), UserModel.getUserUid());
            if (purchase == 1) {//已经支付
                return false;
            } else if (purchase == 0) {//状态未知，进行支付状态检查
                checkWaterPayStatus(materialItem.getWaterPayBiId(), UserModel.getUserUid(), true);
                return true;
            } else {
                dispatchPay(materialItem.getWaterPayBiId());
                StatisticsUtil.onEvent("PayWaterBtnClick");
            }
            return true;
        }
        return false;
    }

    //单个付费->先登陆，然后检查是否支付过，最后在处理付费逻辑
    @RequiresApi(api = Build.VERSION_CODES.HONEYCOMB)
    private boolean handleSinglePay() {
        if (MaterialFlagUtils.isPayRequired(materialItem)) {

            if (!UserModel.isLogined()) {//未登陆跳转登陆界面
                UrlActionRouter.gotoLogin(MaterialEditActivity.this);
                return true;
            }
            int purchase = PayCountCache.getInstance().getCount(materialItem.bi_id, UserModel.getUserUid());
            if (purchase == 1) {//已经支付
                return false;
            } else if (purchase == 0) {//状态未知，进行支付状态检查
                checkPurchaseStatus(materialItem.bi_id, UserModel.getUserUid(), true);
                return true;
            } else {
                //根据情况显示对应支付
                dispatchPay(materialItem.bi_id);
                EventReporter.onEvent("PayBtnClick");
            }
            return true;
        }
        return false;
    }

    @Override
    public int getPageId() {
        return 0;
    }

    @Override
    public void initData() {
        startSessionStats();
        Intent intent = getIntent();
        fromFlag = intent.getIntExtra("bi_item_from_flag", 0);
        fromAction = intent.getIntExtra("bi_item_from_action", 4);
        isCustomMaterial = intent.getBooleanExtra("is_custom_material", false);
        if (intent.hasExtra("bi_item_detail")) {
            MaterialItem item = (MaterialItem) intent.getSerializableExtra("bi_item_detail");
            materialItem = item;
            if (item != null) {
                editItemHolder.setEditItem(item);
                setTitleText(materialItem.bi_name == null ? "" : materialItem.bi_name);
                bindMaterial(materialItem);
                if (MaterialFlagUtils.isPayRequired(materialItem)) {
                    if (UserModel.isLogined()) {
                        checkPurchaseStatus(materialItem.bi_id, UserModel.getUserUid(), false);
                    } else {
                        showDoubleElevenGuide();
                    }
                }
                if (MaterialFlagUtils.isRewardRequired(materialItem) && UserModel.isLogined()) {
                    checkWaterPayStatus(materialItem.getWaterPayBiId(), UserModel.getUserUid(), false);
                }
                reportPageEnter(materialItem);
            } else {
                setPtrVisibility(View.INVISIBLE);
                loadMaterialFromIntent(intent);
            }
        } else if (intent.hasExtra("bi_item_id")) {
            setPtrVisibility(View.INVISIBLE);
            loadMaterialFromIntent(intent);
        } else {
            finish();
        }
    }

    @Override
    public void initListeners() {
        // Removed in onDestroy. Pay results reach this activity only while it is registered here.
        WeChatPayManager.getInstance().addListener(wechatPayListener);
        rootLayout.getViewTreeObserver().addOnGlobalLayoutListener(this);
        contentErrorView.setOnClickRefreshListener(this);
        appBarLayout.addOnOffsetChangedListener(new AppBarLayout.OnOffsetChangedListener() {
            @Override
            public void onOffsetChanged(AppBarLayout layout, int verticalOffset) {
                // Stored so the scroll runnable can compute how far to scroll. For example, a
                // total scroll range of 300 and an offset of -300 mark the bar as collapsed.
                appBarOffset = verticalOffset;
                isCollapsed = verticalOffset != 0 && Math.abs(verticalOffset) >= layout.getTotalScrollRange();
                if (currentFragment instanceof IWatchActivityScroll) {
                    ((IWatchActivityScroll) currentFragment).onScroll(verticalOffset);
                }
                if (bottomPagerAdapter != null
                        && bottomPagerAdapter.getCurrentFragment() instanceof IWatchActivityScroll) {
                    ((IWatchActivityScroll) bottomPagerAdapter.getCurrentFragment()).onScroll(verticalOffset);
                }
            }
        });
        // checkCanDoRefresh always returns false, so pulling never starts a refresh.
        // onRefreshCompleted still ends one if it is running.
        pullToRefreshLayout.setPtrHandler(new PtrHandler() {
            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
                return false;
            }

            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                pullToRefreshLayout.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        pullToRefreshLayout.refreshComplete();
                    }
                }, 500);
            }
        });
        // On every layout change the pending scroll is cancelled and posted again 200 ms later, so
        // a burst of layouts leads to one scroll. The scroll feeds a nested pre-scroll of max(0,
        // offset + screen width) to the app bar behavior. For example, an offset of -100 with a
        // width of 1080 scrolls by 980.
        rootLayout.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            // 布局变化后将顶部区域滚动到编辑区域
            Runnable scrollRunnable = new Runnable() {
                @Override
                public void run() {
                    if (!isDestroyed() && ViewUtil.isViewValid(rootLayout)) {
                        Log.e("test getScrollY", "" + coordinatorLayout.getScrollY());
                        Log.e("test getScrollY", "" + appBarLayout.getScrollY());
                        Log.e("test getHeight", "" + appBarLayout.getHeight());
                        if (currentFragment != null && !isCollapsed) {
                            int widthPixels = getResources().getDisplayMetrics().widthPixels;
                            CoordinatorLayout.Behavior behavior = (AppBarLayout.Behavior) ((CoordinatorLayout.LayoutParams) appBarLayout
                                    .getLayoutParams()).getBehavior();
                            if (behavior != null) {
                                int max = Math.max(0, appBarOffset + widthPixels);
                                behavior.onNestedPreScroll(coordinatorLayout, appBarLayout, null, 0, max, new int[2]);
                            }
                            Log.e("test scrollTo", "" + widthPixels);
                        }
                    }
                }
            };

            @Override
            public void onGlobalLayout() {
                rootLayout.removeCallbacks(scrollRunnable);
                rootLayout.postDelayed(scrollRunnable, 200);
            }
        });
    }

    @Override
    public boolean initLayout() {
        setContentView(R.layout.material_edit_activity);
        h5Container = findViewById(R.id.h5_ff);
        shareLayout = findViewById(R.id.share_layout);
        commentLayout = findViewById(R.id.comment_layout);
        appLockLayout = findViewById(R.id.app_lock_layout);
        gradeJudgeLayout = findViewById(R.id.grade_judge_layout);
        contentErrorView = findViewById(R.id.content_refresh);
        tabStrip = findViewById(R.id.tabstrip);
        coordinatorLayout = findViewById(R.id.are_user_spase);
        contentViewPager = findViewById(R.id.content_viewpager);
        appBarLayout = findViewById(R.id.appbar);
        pullToRefreshLayout = findViewById(R.id.pull_to_refresh_framelayout);
        rootLayout = findViewById(R.id.act_root_view);
        initGestureDetector();
        return true;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        LogUtil.log("resultCode " + resultCode + "; requestCode " + requestCode);
        if (resultCode != Activity.RESULT_OK) {
            return;
        }
        if (requestCode == 108) {
            return;
        }
        if (requestCode == 10103 || requestCode == 10104) {
            Tencent.onActivityResultData(requestCode, resultCode, data, qqShareListener);
            return;
        }

        if (currentFragment != null) {
            currentFragment.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onBackPressed() {
        if (shareLayout.getVisibility() == View.VISIBLE) {
            shareLayout.setVisibility(View.GONE);
        } else if (commentLayout.getVisibility() == View.VISIBLE) {
            commentLayout.setVisibility(View.GONE);
        } else if (appLockLayout.getVisibility() == View.VISIBLE) {
            appLockLayout.setVisibility(View.GONE);
        } else if (gradeJudgeLayout.getVisibility() == View.VISIBLE) {
            gradeJudgeLayout.setVisibility(View.GONE);
        } else if (unlockDialog != null && unlockDialog.isShowing()) {
            unlockDialog.dismiss();
        } else {
            super.onBackPressed();
        }
    }

    private static final String TAG = "MaterialEditActivity";

    @Override
    public void onClick(View v) {
        if (commentLayout.closeButton == v) {
            commentLayout.setVisibility(View.GONE);
        } else if (commentLayout.commentButton == v) {
            boolean packageInstalled = PackageCheckHelper.isPackageInstalled(this, getPackageName());
            if (!packageInstalled) {
                return;
            }
            commentClicked = true;
            if (materialItem != null) {
                MobclickAgent.onEvent(this, "commentlockclickevent", materialItem.bi_name);
            }
        } else if (contentErrorView == v) {
            loadMaterialFromIntent(getIntent());
        } else if (appLockLayout.closeButton == v) {
            appLockLayout.setVisibility(View.GONE);
        } else if (appLockLayout.commentButton == v) {
            try {
                Intent action = new Intent();
                action.setAction(Intent.ACTION_VIEW);

                action.setData(Uri.parse(materialItem.app_condition.download_url));
                startActivity(action);
            } catch (Exception e) {
                e.printStackTrace();
            }
            appLockLayout.setVisibility(View.GONE);
        }
    }

    @Override
    @RequiresApi(api = Build.VERSION_CODES.CUPCAKE)
    public void onClickRightImage(View v) {
        if (materialItem != null && MaterialFlagUtils.isPayRequired(materialItem)) {
            UrlActionRouter.gotoWebView(this, "https://api.appvendor.example/app/index.php?r=pet/materialExplain", "说明");
            EventReporter.onEvent("PayDescEntryClick");
        } else {
            if (menuPopupWindow != null && menuPopupWindow.isShowing()) {
                menuPopupWindow.dismiss();
                menuPopupWindow = null;
            } else {
                String[] menuStrs;
                int[] menuIcons;
                // Ownership is checked again when delete is tapped, because the item may change
                // while the menu is open.
                if (isOwnMaterial()) {
                    menuStrs = new String[]{"删　除"};
                    menuIcons = new int[]{R.drawable.ic_menu_remove};
                } else {
                    menuStrs = new String[]{"举　报"};
                    menuIcons = new int[]{R.drawable.ic_menu_report};
                }
                MenuPopupWindow.Builder builder = new MenuPopupWindow.Builder(this);
                builder.setItemsAndIcons(menuStrs, menuIcons);
                builder.setOnItemClickListener(new MenuPopupWindow.OnItemClickListener() {
                    @Override
                    public void onItemClick(int position, CharSequence title) {
                        if ("删　除".contentEquals(title)) {
                            if (isOwnMaterial()) {
                                MaterialEditActivity.this.confirmDelete();
                            }
                        } else if ("举　报".contentEquals(title)) {//进入举报界面
                            // Reporting requires login. Logged-out users are sent to the login
                            // page instead.
                            if (UserModel.isLogined()) {
                                showReportDialog();
                            } else {
                                UrlActionRouter.gotoLogin(MaterialEditActivity.this);
                            }

                        }
                    }
                });
                menuPopupWindow = builder.build();
                menuPopupWindow.setTouchable(true);
                menuPopupWindow.setOutsideTouchable(true);
                menuPopupWindow.showAsDropDown(v);
            }
        }
    }

    /**
     * Compares the user's numeric uid as text with the item's uid string. For example, uid 12345
     * matches "12345".
     */
    private boolean isOwnMaterial() {
        return materialItem != null && ("" + UserModel.getUserUid()).equals(materialItem.uid);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registration is balanced by the unregister call in onDestroy. Without it, the @Subscribe
        // handlers below would never fire.
        EventBus.getDefault().register(this);
        EventReporter.onEvent("MaterialEditOpenEvent");
        if (savedInstanceState != null) {
            cameraUri = savedInstanceState.getParcelable("extra_output_camera");
            cropUri = savedInstanceState.getParcelable("extra_output_crop");
            LogUtil.log("mCameraUri = " + cameraUri + ",cropTempUri = " + cropUri);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        editItemHolder.setEditItem(null);
        EventBus.getDefault().unregister(this);
        commentHandler.removeMessages(0);
        WeChatPayManager.getInstance().removeListener(wechatPayListener);
        dismissLoginDialog();
        dismissUnlockDialog();
        StatMaster.remove(ReportBiCostTime.getMaterialEditStatKey());
        gestureDetector = null;
    }

    protected void dismissLoginDialog() {
        if (null != loginDialog) {
            if (loginDialog.isShowing()) {
                loginDialog.dismiss();
            }
        }
    }

    private void dismissUnlockDialog() {
        if (null != unlockDialog) {
            if (unlockDialog.isShowing()) {
                unlockDialog.dismiss();
            }
        }
    }

    @Subscribe
    public void onEventMainThread(UserProfileEvent event) {
        if (event != null) {
            dismissLoginDialog();
            if (materialItem != null) {
                if (MaterialFlagUtils.isVipRequired(materialItem)
                        && UserModel.isSpecialUser()) {//付费素材 - 如果已经可以解锁了
                    EventBus.getDefault().post(new MaterialChangedEvent(materialItem.bi_id, UserModel.getUserUid()));
                }
                if (MaterialFlagUtils.isAdRequired(materialItem)) {//处理广告素材的逻辑
                    checkPurchaseStatus(materialItem.bi_id, UserModel.getUserUid(), false);
                }
                if (MaterialFlagUtils.isPayRequired(materialItem)) {
                    // The pay check waits for a profile with base info, which is a sign that the
                    // user is really logged in.
                    if (event.profile != null && event.profile.tBase != null) {
                        checkPurchaseStatus(materialItem.bi_id, UserModel.getUserUid(), false);
                    }
                }

                if (MaterialFlagUtils.isRewardRequired(materialItem)) {
                    checkWaterPayStatus(materialItem.getWaterPayBiId(), UserModel.getUserUid(), false);
                }
            }
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        recordViewDuration(true);
    }

    @Override
    public void onRefreshCompleted() {
        if (null != pullToRefreshLayout) {
            pullToRefreshLayout.refreshComplete();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (currentFragment != null) {
            currentFragment.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    @Override
    protected void onResume() {
        // Returning within four seconds cancels the scheduled comment unlock, so the user must
        // stay away long enough for it to count.
        super.onResume();
        commentClicked = false;
        commentHandler.removeMessages(0);
        recordViewDuration(false);
    }

    @Override
    protected void onSaveInstanceState(@NotNull Bundle outState) {
        super.onSaveInstanceState(outState);
        LogUtil.log("mCameraUri = " + cameraUri + ",cropTempUri = " + cropUri);
        outState.putParcelable("extra_output_camera", cameraUri);
        outState.putParcelable("extra_output_crop", cropUri);
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Schedules the comment unlock 4000 ms after leaving, but only when the comment button was
        // tapped first.
        if (commentClicked) {
            commentHandler.sendEmptyMessageDelayed(0, 1000 * 4);
        }
    }

    @Override
    public void onUpdateCommentCount(int total) {
        if (isDestroyed()) {
            return;
        }
        if (contentViewPager == null || contentViewPager.getAdapter() == null) {
            return;
        }
        if (tabStrip != null) {
            tabStrip.setViewPager(contentViewPager, new String[]{"热门"});
        }
    }

    /**
     * Locked while bit 2 of bi_required is set, share info exists, and no share was saved for this
     * bi_id.
     */
    private boolean isMaterialShareLocked() {
        if (materialItem != null) {
            boolean hasShared = PrefUtil.getBoolean("material_id_" + materialItem.bi_id, false);
            return (materialItem.bi_required & 2) != 0
                    && materialItem.bi_share != null
                    && !hasShared;
        }
        return false;
    }

    /**
     * Locked while bit 0x20 is set and the picture-share flag for this bi_id is unset.
     */
    private boolean isPicShareLocked() {
        if (materialItem != null) {
            boolean picShared = PrefUtil.getBoolean("pic_share_lock_" + materialItem.bi_id, false);
            return (materialItem.bi_required & 0x20) != 0
                    && !picShared;
        }
        return false;
    }


    /**
     * Limits the guide dialog to one showing per activity instance.
     */
    private boolean doubleElevenGuideShown;

    /**
     * Message 0 records the comment unlock for the current bi_id and hides the overlay. It is
     * created on the main thread, so the message runs there.
     */
    private final Handler commentHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 0 && materialItem != null) {
                PrefUtil.putBoolean("comment_material_id_" + materialItem.bi_id, true);
                commentLayout.setVisibility(View.GONE);
            }
        }
    };
    /**
     * Handles every WeChat pay result, keyed by result.productType. On code 0, member products
     * mark both the product and the material as bought. The coupon pack schedules a coupon use 1 s
     * later, and the yearly member plan marks the water-pay id or the material id and then
     * refreshes membership 2 s later. A water-pay product marks its id. Any other product counts
     * as a normal purchase and may trigger a gift. Code -2 is a cancel and -1 a failure, and both
     * are reported.
     */
    private final OnWeChatPayListener wechatPayListener = new OnWeChatPayListener() {
        @Override
        public void onResult(PayResult result, @NonNull Object extData) {
            String productId = result.productType;
            long uid = UserModel.getUserUid();

            switch (result.code) {
                case 0:
                    ToastHelper.showSuccess("支付成功，素材已解锁");
                    if ("MEMBER".equals(productId)) {
                        PayCountCache.getInstance().putCount(productId, uid, 1);
                        PayCountCache.getInstance().putCount(materialItem.bi_id, uid, 1);
                        ToastHelper.showText("重启APP后广告才能消失哦");
                        EventBus.getDefault().post(new MaterialChangedEvent(productId, uid));
                    } else if ("MATERIAL_COUPON_FIVE".equals(productId)) {
                        PayCountCache.getInstance().putCount("MATERIAL_COUPON_FIVE",
                                uid, 1);
                        // The delay gives the server time to record the coupon purchase before the
                        // coupon is spent on this material.
                        TaskExecutor.getMainHandler().postDelayed(() -> useCouponAfterDelay(), 1000);
                        EventReporter.reportEventWithContentDefault("BuyCouponSuccessDirect",
                                materialItem.bi_id);
                    } else if ("MEMBER_ONE_YEAR".equals(productId)) {//购买VIP
                        PayCountCache.getInstance().putCount(productId, uid, 1);
                        if (MaterialFlagUtils.isRewardRequired(materialItem)) {
                            PayCountCache.getInstance().putCount(materialItem.getWaterPayBiId(), uid, 1);
                        } else {
                            PayCountCache.getInstance().putCount(materialItem.bi_id, uid, 1);
                        }
                        TaskExecutor.getMainHandler().postDelayed(() -> showMemberOpening(), 2000);
                    } else if (MaterialFlagUtils.isRewardRequired(materialItem)
                            && productId.equals(materialItem.getWaterPayBiId())) {
                        PayCountCache.getInstance().putCount(materialItem.getWaterPayBiId(), uid, 1);
                        EventBus.getDefault().post(new MaterialChangedEvent(materialItem.getWaterPayBiId(), uid));
                    } else {//普通购买
                        // Materials with coupon toasts also get the free gift request after a
                        // normal purchase.
                        if (MaterialFlagUtils.hasCouponToasts(materialItem)) {
                            //赠送素材
                            giveMaterial(productId);
                        }
                        PayCountCache.getInstance().putCount(productId, uid, 1);
                        EventBus.getDefault().post(new MaterialChangedEvent(productId, uid));
                    }
                    //上报支付结果日志
                    EventReportRequest.reportLog(new LogInfo("购买素材结果", productId, "支付成功"));
                    if(MaterialFlagUtils.isToastType815(materialItem)){
                        if("MEMBER".equals(productId)){
                            EventReporter.reportEventWithContentDefault("FestivalUnlockSuccess",
                                    "活动付费");
                        } else {
                            EventReporter.reportEventWithContentDefault("FestivalUnlockSuccess",
                                    "单个付费");
                        }
                    } else {
                        if (MaterialFlagUtils.isRewardRequired(materialItem)
                                && productId.equals(materialItem.getWaterPayBiId())) {
                            //WP支付成功(打点)
                            StatisticsUtil.onEvent("WeChatWaterPaySuccess");
                        } else {
                            EventReporter.onEvent("WeChatPaySuccess");
                        }
                    }
                    break;
                case -2:
                    ToastHelper.showText("支付已取消");
                    EventReportRequest.reportLog(new LogInfo("购买素材结果", productId, "支付已取消"));
                    EventReporter.onEvent("WeChatPayCanceled");
                    break;

                case -1:

                    ToastHelper.showText("支付失败，请重试");
                    // A failed payment also opens the user service dialog.
                    UserServiceDialog userServiceDialog = new UserServiceDialog();
                    userServiceDialog.showInActivity(MaterialEditActivity.this, "UserServiceDialog");

                    EventReportRequest.reportLog(new LogInfo("购买素材结果", productId, uid, "支付失败(-1)," + result.toString() + "," + extData));
                    if(MaterialFlagUtils.isToastType815(materialItem)){
                        if("MEMBER".equals(productId)){
                            EventReporter.reportEventWithContentDefault("FestivalUnlockFailed",
                                    "活动付费");
                        } else {
                            EventReporter.reportEventWithContentDefault("FestivalUnlockFailed",
                                    "单个付费");
                        }
                    } else {
                        if (MaterialFlagUtils.isRewardRequired(materialItem)
                                && productId.equals(materialItem.getWaterPayBiId())) {
                            StatisticsUtil.onEvent("WeChatWaterPayFailed");
                        } else {
                            EventReporter.onEvent("WeChatPayFailed");
                        }
                    }
                    break;
                default:
                    // Unknown codes show the SDK message with its code, for example "message(3)".
                    String message = String.format(Locale.getDefault(), "%s(%d)",
                            result.message,
                            result.code);
                    ToastHelper.showText(message);
                    EventReportRequest.reportLog(new LogInfo("购买素材结果", productId, message));
                    break;
            }


        }

        private void useCouponAfterDelay() {
            useCoupon(materialItem.bi_id);
        }

        private void showMemberOpening() {
            showLoadingMessage("开通会员中...");
            refreshMemberState();
        }
    };

    /**
     * 确认删除
     */
    private void confirmDelete() {
        new AlertDialogBuilder(this)
                .setTitleText("提示")
                .setMessageText("你确定要删除吗？")
                .setOkText("确定")
                .setCancelText("取消")
                .setCancelTextColor(0xFF999999)
                .setButtonListener(new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        onDeleteConfirm(dialog, which);
                    }
                })
                .show();
    }

    /**
     * Dialogue确认删除
     *
     * @param dialog DialogInterface
     * @param which  int
     */
    private void onDeleteConfirm(DialogInterface dialog, int which) {
        // Button index 0 deletes. Any other index just closes the dialog.
        if (which == 0) {
            deleteMaterial();
        } else {
            dialog.dismiss();
        }
    }

    /**
     * 删除服务器上的素材
     */
    private void deleteMaterial() {
        // Uses the bound item's id or, before the load finishes, the intent id. On success it
        // broadcasts MaterialDeleteEvent with that id and closes the page. Failure toasts tell no
        // network apart from server errors.
        showLoadingMessage("请等待……");
        long uid = UserModel.getUserUid();
        String biId;
        if (materialItem == null) {
            biId = getIntent().getStringExtra("bi_item_id");
        } else {
            biId = materialItem.bi_id;
        }
        DelUserMaterialProto req = new DelUserMaterialProto(uid, biId);
        final String targetId = biId;
        requestWithCache(new ProtoCallback2() {
            @Override
            public void onResponse(ProtoResponse response) {
                // A destroyed activity skips everything, including dismissLoading.
                if (!isDestroyed()) {
                    if (response.code >= 0) {
                        EventBus.getDefault().post(new MaterialDeleteEvent(targetId));
                        ToastHelper.showSuccess("删除成功");
                        finish();
                    } else if (!NetworkUtils2.isNetworkAvailable(MaterialEditActivity.this)) {
                        ToastHelper.showError(R.string.net_null);
                    } else {
                        ToastHelper.showError(
                                String.format(Locale.getDefault(), "删除失败(%s)", Integer.valueOf(response.code)));
                    }
                    dismissLoading();
                }
            }
        },CachePolicy.ONLY_NET, req);
    }


    @Subscribe
    public void onEventMainThread(ShareResultEvent event) {
        if (event != null && event.code == 0) {
            if (isPicShareLocked()
                    && unlockDialog != null
                    && unlockDialog.isShowing()) {
                PrefUtil.putBoolean("pic_share_lock_" + materialItem.bi_id, true);
                unlockDialog.dismiss();
            } else if (shareUnlockPending) {
                PrefUtil.putBoolean("material_id_" + materialItem.bi_id, true);
                shareLayout.setVisibility(View.GONE);
                MobclickAgent.onEvent(MaterialEditActivity.this, "sharewxcircleunlock");
                shareUnlockPending = false;//使用后重置
            }
        }
    }

    @Subscribe
    public void onEventMainThread(MaterialEventMessage mEvent) {
        if (materialItem != null && MaterialFlagUtils.isPayRequired(materialItem)) {
            if (UserModel.isLogined() && TextUtils.equals(mEvent.materialId, materialItem.bi_id)) {
                UserServiceDialog userServiceDialog = new UserServiceDialog();
                userServiceDialog.showInActivity(MaterialEditActivity.this, "UserServiceDialog");
            }
        }
    }




    @Subscribe
    public void onEventMainThread(FinishEvent event) {
        finish();
    }




    /**
     * Creates the shared stay-time record if it is missing and stamps the start second and the
     * source flag. It runs on every showFragment, so each bind restarts the timer.
     */
    private void startPageStats() {
        if (materialItem != null && !TextUtils.isEmpty(materialItem.bi_id)) {
            CacheKey2 cacheKey2 = ReportBiCostTime.getMaterialEditStatKey();
            int now = (int) (System.currentTimeMillis() / 1000);
            ReportBiCostTime cb = (ReportBiCostTime) StatMaster.get(cacheKey2);
            if(null == cb){
                cb = new ReportBiCostTime();
                StatMaster.put(cacheKey2, cb);
            }
            cb.setType(1);
            cb.setResult(now);
            cb.setFlag(fromFlag);
        }
    }

    /**
     * 显示举报弹窗
     */
    private void showReportDialog() {
        PermissionDialogUtils.showDefaultConfirmDialog(this, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (which == 0) {
                    showLoadingMessage("请等待……");
                    long uid = UserModel.getUserUid();
                    String biId = materialItem != null ? materialItem.bi_id : getIntent().getStringExtra("bi_item_id");
                    CustomMaterialReportedProto req = new CustomMaterialReportedProto(uid, biId);
                    final String targetId = biId;
                    requestNet(new ProtoCallback2() {
                        @Override
                        public void onResponse(ProtoResponse response) {
                            if (!isDestroyed()) {
                                if (response.code >= 0) {
                                    EventBus.getDefault().post(new MaterialDeleteEvent(targetId));
                                    ToastHelper.showSuccess("举报成功");
                                } else if (!NetworkUtils2.isNetworkAvailable(MaterialEditActivity.this)) {
                                    ToastHelper.showError(R.string.net_null);
                                } else {
                                    ToastHelper.showError(
                                            String.format(Locale.getDefault(), "举报失败(%s)", Integer.valueOf(response.code)));
                                }
                                dismissLoading();
                            }
                        }
                    },req);

                }
            }
        });
    }

    /**
     * 显示会员付费弹窗
     */
    private void showMemberPay(MaterialItem materialItem) {
        if (materialItem != null) {
            showMemberPayDialog(materialItem);
        }
    }

    /**
     * Member products open the member center with this item. Any other product starts a direct
     * order. The dialog closes after either choice.
     */
    private void showMemberPayDialog(final MaterialItem item) {

        if (item != null) {
            final MemberPayDialogFragment dialog = new MemberPayDialogFragment();
            Bundle bundle = new Bundle();
            bundle.putSerializable("arg_material_item", item);
            dialog.setArguments(bundle);
            dialog.setPayClickListener(
                    new MemberPayDialogFragment.MemberPayClickListener() {
                        @Override
                        public void onPayClick(final String productId) {
                            //选择支付
                            if (MaterialFlagUtils.isMemberProduct(productId)) {//开通会员
                                BiMemberCenterActivity.launchWithMaterialItem(MaterialEditActivity.this, item);
                            } else {
                                requestPayOrder(productId);
                            }
                            dialog.dismissAllowingStateLoss();
                        }
                    }
            );
            dialog.showInActivity(this, "MemberPayDialogFragment");
        }

    }

    @RequiresApi(api = Build.VERSION_CODES.HONEYCOMB)
    private void showFestivalDialog(final MaterialItem item) {
        if (item != null) {
            final FestivalDialogFragment dialog = new FestivalDialogFragment();
            dialog.setMaterialItem(item);
            dialog.setOnDialogItemClickListener(new FestivalDialogFragment.OnDialogItemClickListener() {
                @Override
                public void onItemClick(String productId) {
                    requestPayOrder(productId);
                    dialog.dismiss();
                }
            });
            dialog.show(getFragmentManager(), "df");
        }
    }

    /**
     * Passes couponNum, which is -1 before any purchase check has filled it.
     */
    private void showCouponMemberPay() {
        if (materialItem != null) {
            CouponMemberPayDialogFragment fragment = new CouponMemberPayDialogFragment();
            Bundle bundle = new Bundle();
            bundle.putSerializable("arg_material_item", materialItem);
            bundle.putSerializable("arg_coupon_num", couponNum);
            fragment.setArguments(bundle);
            fragment.setPayClickListener((productId, withCoupon) -> onCouponPaySelected(fragment, productId, withCoupon));
            fragment.showInActivity(this, "CouponMemberPayDialogFragment");
        }
    }

    /**
     * withCoupon spends a coupon through useCoupon instead of paying.
     */
    private void onCouponPaySelected(CouponMemberPayDialogFragment fragment, String productId, boolean withCoupon) {
        if (!withCoupon) {
            requestPayOrder(productId);
        } else {
            useCoupon(productId);
        }
        fragment.dismissAllowingStateLoss();
    }

    private void showMaterialPayDialog() {
        if (materialItem != null) {
            MaterialPayDialogFragment fragment = new MaterialPayDialogFragment();
            Bundle bundle = new Bundle();
            bundle.putSerializable("arg_material_item", materialItem);
            fragment.setArguments(bundle);
            fragment.setPayClickListener(productId -> onMaterialPaySelected(fragment, productId));
            fragment.showInActivity(this, "MaterialPayDialogFragment");
        }
    }

    private void onMaterialPaySelected(MaterialPayDialogFragment fragment, String productId) {
        requestPayOrder(productId);
        fragment.dismissAllowingStateLoss();
    }


    /**
     * Shows the guide at most once per instance, only for items flagged by isToast1111AndPay. It
     * is skipped when fromAction is 5 or when a logged-in user is special.
     */
    private void showDoubleElevenGuide() {
        if (materialItem != null && MaterialFlagUtils.isToast1111AndPay(materialItem)
                && fromAction != 5
                && !doubleElevenGuideShown
                && (!UserModel.isLogined() || !UserModel.isSpecialUser())) {
            new DoubleElevenMaterialGuideDialogFragment()
                    .showInActivity(this, "DoubleElevenMaterialGuideDialogFragment");
            doubleElevenGuideShown = true;
        }
    }

    private void showGiftSuccess() {
        new AlertDialogBuilder(this)
                .setTitleText(R.string.give_material_success_title)
                .setMessageText(R.string.give_material_success_msg)
                .setCancelText(R.string.to_look)
                .setCancelTextColor(0xFF333333)
                .setOkText(R.string.continue_make)
                .setOkTextColor2(0xFF333333)
                .setButtonListener(new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        onGiftDialogClick(dialog, which);
                    }
                })
                .show();
    }

    private void onGiftDialogClick(DialogInterface dialog, int which) {
        // Button 0 opens the user's material list in mode 2 when a profile is loaded, and then
        // closes the dialog.
        if (which == 0) {
            if (UserModel.isLogined() && UserModel.getUserProfile() != null) {
                UsedMaterialListActivity.startWithType(MaterialEditActivity.this,
                        UserModel.getUserUid(), 2);
                EventReporter.onEvent("DoubleElevenLookGivenMaterial");
            }
            dialog.dismiss();
        }
    }

    /**
     * Latest vertical offset of the app bar, 0 when fully expanded and negative as it collapses.
     */
    private int appBarOffset;

    /**
     * 开通会员后刷新会员状态
     */
    private void refreshMemberState() {
        requestNet(new ProtoCallback2() {
            @Override
            public void onResponse(ProtoResponse response) {
                if (!isDestroyed()) {
                    dismissLoading();
                    GetUserInfoRsp rsp = (GetUserInfoRsp) response.getData(UserInfoReq2.class);
                    ProUserInfo user;
                    if (response.code == ErrorCode.CODE_OK && rsp != null && (user = rsp.user) != null
                            && user.vipType == 1) {
                        ToastHelper.showSuccess("会员已开通");
                    } else {
                        ToastHelper.showSuccess("重启神器App\n会员才能生效");
                    }
                    UserModel.refreshUserInfo();
                    EventBus.getDefault().post(new MaterialChangedEvent("MEMBER_ONE_YEAR", UserModel.getUserUid()));
                    StatisticsUtil.reportEvent("MemberOpenSuccessDirect", materialItem.bi_name);
                }
            }
        }, new UserInfoReq2());
    }

    /**
     * Position 0 reports the comment tab and any other position the recommend tab.
     */
    private void reportTabClick(int position) {
        EventReporter.reportEventWithContent(this, "MaterialEditTabClick",
                position == 0 ? "素材编辑页面评论Tab" : "素材编辑页面推荐Tab");
    }

    /**
     * Gives other classes the shared holder of the item being edited.
     */
    public static EditItemHolder getEditItemHolder() {
        return editItemHolder;
    }

    public int getFromFlag() {
        return fromFlag;
    }

    public MaterialItem getMaterialItem() {
        return materialItem;
    }

    public long getLoadTimestamp() {
        return loadTimestamp;
    }

    @Override
    public void onGlobalLayout() {

    }


    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        boolean detector = gestureDetector.onTouchEvent(ev);
        if (detector) {
            return true;
        }
        return super.dispatchTouchEvent(ev);
    }

    @Override
    public void shouldFullExpandFragment() {
        appBarLayout.setExpanded(false);
    }
}
