/*
 * Lists membership plans as MemberCenterPriceItem rows, keeps at most one row checked after a
 * click, and runs the purchase through WeChat pay. The pay button sends logged-out users to login
 * and asks for agreement to the VIP protocol if it is not ticked. Otherwise startPay reads the
 * checked row's id, and requestCreatePayOrder asks the server for pay parameters. The pay listener
 * handles the result; on success it waits two seconds, re-reads user info, marks the user and
 * posts MaterialChangedEvent with the selected id. setActivity has to be called first, because
 * requestCreatePayOrder and onMemberOpened return early without an activity.
 */
package com.ixvera.ailove.biz.member;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.ixtebex.lang.utils.TaskExecutor;
import com.vi.network.util.CachePolicy;
import com.vi.basesdk.pojo.MaterialItem;
import com.ixvera.ailove.BaseActivity;
import com.ixvera.ailove.R;
import com.ixvera.ailove.biz.pay.PayCountCache;
import com.ixvera.ailove.biz.pay.WeChatPayManager;
import com.ixvera.ailove.biz.pay.bean.WeChatPayOrder;
import com.ixvera.ailove.biz.pay.listener.OnWeChatPayListener;
import com.ixvera.ailove.entity.CreatePayOrderRsp;
import com.ixvera.ailove.entity.GetUserInfoRsp;
import com.ixvera.ailove.entity.MemberShipType;
import com.ixvera.ailove.log.LogInfo;
import com.ixvera.ailove.model.UserModel;
import com.ixvera.ailove.net.ErrorCode;
import com.ixvera.ailove.net.ProtoCallback2;
import com.ixvera.ailove.net.ProtoRequest2;
import com.ixvera.ailove.net.ProtoResponse;
import com.ixvera.ailove.net.RequestFactory;
import com.ixvera.ailove.proto.CreateOrderReq;
import com.ixvera.ailove.proto.UserInfoReq2;
import com.ixvera.ailove.proto.wup.EventReportRequest;
import com.ixvera.ailove.statistics.StatisticsUtil;
import com.ixvera.ailove.tool.UserServiceDialog;
import com.ixvera.ailove.utils.AgreementUrls;
import com.ixvera.ailove.utils.EventReporter;
import com.ixvera.ailove.utils.UrlActionRouter;
import com.ixvera.ailove.view.ToastHelper;

import java.util.List;
import java.util.Locale;

import kotlin.Unit;

import pay.PayResult;

import org.greenrobot.eventbus.EventBus;

import event2.MaterialChangedEvent;

public class MemberCenterPriceLayout extends LinearLayout implements MemberCenterPriceItem.MemberCenterPriceItemClickCallback, View.OnClickListener {

    private LinearLayout priceContainer;
    private TextView payButton;
    /**
     * Set by startPay, and used again after payment as the id in MaterialChangedEvent.
     */
    private String selectedPriceId;
    private BaseActivity activity;
    private CheckBox protocolCheckBox;
    /**
     * When set, a successful payment also records a pay count for the material's bi_id, and the
     * statistics event names the material.
     */
    private MaterialItem materialItem;
    private String jumpFrom;

    public void setMaterialItem(MaterialItem materialItem) {
        this.materialItem = materialItem;
    }

    public void setJumpFrom(String jumpFrom) {
        this.jumpFrom = jumpFrom;
    }

    public void setActivity(BaseActivity activity) {
        this.activity = activity;
    }

    public MemberCenterPriceLayout(Context context) {
        this(context, null);
    }

    public MemberCenterPriceLayout(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MemberCenterPriceLayout(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        // The listener is added when the view is built, so this layout receives each pay result
        // that WeChatPayManager reports to its listeners.
        WeChatPayManager.getInstance().addListener(payListener);
        LayoutInflater inflater = LayoutInflater.from(context);
        View componentRoot = inflater.inflate(R.layout.member_center_price_layout, this);
        priceContainer = componentRoot.findViewById(R.id.price_layout);
        payButton = componentRoot.findViewById(R.id.pay_btn);
        protocolCheckBox = componentRoot.findViewById(R.id.vipProtocolCb);
        payButton.setOnClickListener(this);
        // The button text reflects the cached user type at construction; the activity updates it
        // later through setMemberOpen.
        setMemberOpen(UserModel.isSpecialUser());
        setupProtocolText();
    }

    /**
     * A null or empty list keeps the current rows; otherwise the rows are rebuilt in list order,
     * skipping null entries.
     */
    public void showPriceItems(List<MemberShipType> priceTypes) {
        if (priceTypes == null || priceTypes.size() <= 0)
            return;
        priceContainer.removeAllViews();
        for (int i = 0; i < priceTypes.size(); i++) {
            MemberShipType type = priceTypes.get(i);
            if (type != null) {
                MemberCenterPriceItem item = new MemberCenterPriceItem(getContext());
                item.setTag(type.id);
                item.setPriceItemClickCallback(this);
                item.bind(type);
                priceContainer.addView(item);
                // Checks the row built from index 0; if the first element is null it is skipped,
                // and no row is checked here.
                if (i == 0) {
                    item.setPriceChecked(true);
                }
            }
        }
    }

    @Override
    public void onClick(View v) {
        if (v == payButton) {
            if (!UserModel.isLogined()) {
                UrlActionRouter.gotoLogin(getContext());
            } else if (!protocolCheckBox.isChecked()) {
                VipAgreementDialog.Companion.show((Activity) getContext(), (di, i) -> onProtocolDialogResult(di, i));
            } else {
                startPay();
            }
        }
    }

    private void startPay() {
        // Special users are already members, so the method returns silently for them.
        if (UserModel.isSpecialUser() || priceContainer == null)
            return;
        for (int i = 0; i < priceContainer.getChildCount(); i++) {
            MemberCenterPriceItem priceItem = (MemberCenterPriceItem) priceContainer.getChildAt(i);
            if (priceItem.isPriceChecked()) {
                Object tag = priceItem.getTag();
                if (tag instanceof String) {
                    selectedPriceId = (String) tag;
                    requestCreatePayOrder(selectedPriceId);
                    EventReporter.reportEventWithContentDefault("MemberCenterPayClick", selectedPriceId);
                }
                break;
            }
            // The error toast fires only when the loop reaches the last row without a checked one;
            // with three unchecked rows it shows at i = 2, and with no rows nothing is shown.
            if (i == priceContainer.getChildCount() - 1) {
                ToastHelper.showError("请先勾选要购买的VIP类型！");
            }
        }
    }

    private Unit onProtocolDialogResult(DialogInterface dialogInterface, Integer which) {
        // Dialog result 1 is treated as agreement, and any other value unticks the box without
        // paying; Unit is returned because the dialog takes a Kotlin function.
        if (which.intValue() == 1) {
            protocolCheckBox.setChecked(true);
            startPay();
        } else {
            protocolCheckBox.setChecked(false);
        }
        return Unit.INSTANCE;
    }

    private void setupProtocolText() {
        TextView protocol = findViewById(R.id.detail_tv);
        SpannableStringBuilder ssb = new SpannableStringBuilder();
        // The spans below cover indices 8 to 16, the last eight characters of this 16-character
        // sentence, so editing the text means editing those offsets too.
        String common = "在你购买前请查阅用户会员服务协议";
        ssb.append(common);
        ssb.setSpan(new ClickableSpan() {
            @Override
            public void onClick(@NonNull View widget) {
                UrlActionRouter.gotoWebView(getContext(), AgreementUrls.getVipUrl(),
                        getContext().getString(R.string.user_vip_service_protocol));
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                super.updateDrawState(ds);
                // clearShadowLayer drops any shadow the TextView applies, and
                // setUnderlineText(false) hides the default link underline.
                ds.setColor(Color.BLUE);
                ds.setUnderlineText(false);
                ds.clearShadowLayer();
            }
        }, 8, 16, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        ssb.setSpan(new ForegroundColorSpan(Color.parseColor("#ffCCA14C")), 8, 16, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        // LinkMovementMethod lets the ClickableSpan receive taps, and the transparent highlight
        // hides the press flash.
        protocol.setMovementMethod(LinkMovementMethod.getInstance());
        protocol.setText(ssb);
        protocol.setHighlightColor(Color.TRANSPARENT);
    }

    @Override
    public void onPriceItemClickCallback(String productId) {
        // Unchecks every row whose tag differs from the clicked id, so at most the clicked row
        // stays checked; rows with non-String tags are left alone.
        if (priceContainer == null)
            return;
        for (int i = 0; i < priceContainer.getChildCount(); i++) {
            MemberCenterPriceItem priceItem = (MemberCenterPriceItem) priceContainer.getChildAt(i);
            Object tag = priceItem.getTag();
            if (tag instanceof String) {
                String s = (String) tag;
                if (!s.equals(productId)) {
                    priceItem.setPriceChecked(false);
                }
            }
        }
    }

    public void setMemberOpen(boolean isOpen) {
        if (payButton != null) {
            if (isOpen) {
                payButton.setText("会员已开通");
            } else {
                payButton.setText("立即开通");
            }
        }
    }

    private OnWeChatPayListener payListener = new OnWeChatPayListener() {
        @Override
        public void onResult(PayResult result, @NonNull Object extData) {
            String payType = result.orderId;
            long currentUid = UserModel.getUserUid();
            // Code 0 is success, -1 failure and -2 a user cancel; any other code is shown as the
            // message followed by the code in brackets.
            switch (result.code) {
                case 0:
                    ToastHelper.showSuccess("支付成功");
                    // Records one paid use keyed by the order id and the current uid, and another
                    // for the material when the screen was opened for one.
                    PayCountCache.getInstance().putCount(payType, currentUid, 1);
                    if (null != materialItem){
                        PayCountCache.getInstance().putCount(materialItem.bi_id, currentUid, 1);
                    }
                    // The main handler waits 2000 ms before re-reading the user; the loading
                    // message shown here is dismissed in onMemberOpened's response.
                    TaskExecutor.getMainHandler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if (null != activity){
                                activity.showLoadingMessage("开通会员中...");
                            }
                            onMemberOpened();
                        }
                    },2000);
                    break;
                case -1:
                    ToastHelper.showText("支付失败，请重试");
                    // A failed payment also opens the user-service dialog in the host activity.
                    new UserServiceDialog().showInActivity(activity, "UserServiceDialog");
                    EventReportRequest.reportLog(new LogInfo("购买素材结果", payType, currentUid, "支付失败(-1)," + result.toString() + "," + extData));
                    break;
                case -2:
                    ToastHelper.showText("支付已取消");
                    EventReportRequest.reportLog(new LogInfo("购买素材结果", payType, "支付已取消"));
                    EventReporter.onEvent("WeChatPayCanceled");
                    break;
                default:
                    // For example, message x with code -3 is shown as x(-3).
                    String s = String.format(Locale.getDefault(), "%s(%d)", result.message, result.code);
                    ToastHelper.showText(s);
                    EventReportRequest.reportLog(new LogInfo("购买素材结果", payType, s));
                    break;
            }
        }

    };

    /**
     * 会员刚开通的请求处理
     */
    private void onMemberOpened() {
        // Without an activity nothing happens, so no MaterialChangedEvent is posted.
        if (activity == null) {
            return;
        }
        sendRequest(new ProtoCallback2() {
            @Override
            public void onResponse(ProtoResponse response) {
                if (activity.isDestroyed()) {
                    return;
                }
                activity.dismissLoading();
                GetUserInfoRsp rsp = (GetUserInfoRsp) response.getData(UserInfoReq2.class);
                // Whatever the server reports, the user is marked verified and the event is
                // posted; only the toast text changes, asking for an app restart when VIP is not
                // yet confirmed.
                if (response.code == ErrorCode.CODE_OK && rsp != null && rsp.user != null && rsp.user.vipType == 1) {
                    ToastHelper.showSuccess("会员已开通");
                } else {
                    ToastHelper.showSuccess("重启神器App\n会员才能生效");
                }
                UserModel.markUserAsVerified();
                EventBus.getDefault().post(new MaterialChangedEvent(selectedPriceId, UserModel.getUserUid()));
                // The statistics label prefers the material name, then the jump-from label, then
                // memberCenter.
                StatisticsUtil.reportEvent("MemberOpenSuccess", null != materialItem ? materialItem.bi_name : null != jumpFrom ? jumpFrom : "memberCenter");
            }
        }, new UserInfoReq2());

    }

    protected void sendRequest(ProtoCallback2 callback, ProtoRequest2 request) {
        // Requests are tagged with this view's hashCode and always go to the network, bypassing
        // the cache.
        RequestFactory.createTagged(hashCode(), request).execute(CachePolicy.ONLY_NET, callback);
    }

    private void requestCreatePayOrder(String couponId) {
        if (activity == null)
            return;
        activity.showLoading();
        sendRequest(new ProtoCallback2() {
            @Override
            public void onResponse(ProtoResponse response) {
                // A destroyed activity or a null response returns before any UI work.
                if (activity.isDestroyed() || response == null)
                    return;
                activity.dismissLoading();
                CreatePayOrderRsp rsp = (CreatePayOrderRsp) response.getData(CreateOrderReq.class);
                // Only a CODE_OK response that carries payParams builds the pay order; the price
                // id is attached as extData and appears in the request log.
                if (response.code == ErrorCode.CODE_OK && rsp != null && rsp.payParams != null) {
                    WeChatPayOrder weChatOrder = new WeChatPayOrder.Builder()
                            .withAppId(rsp.payParams.appId)
                            .withNonceStr(rsp.payParams.nonceStr)
                            .withPackageValue(rsp.payParams.packageValue)
                            .withPrepayId(rsp.payParams.prepayId)
                            .withPartnerId(rsp.payParams.partnerId)
                            .withTimeStamp(rsp.payParams.timeStamp)
                            .withSignType(rsp.payParams.signType)
                            .withSign(rsp.payParams.sign)
                            .withExtData(couponId)
                            .build();
                    WeChatPayManager.getInstance().sendPayRequest(weChatOrder);
                    EventReportRequest.reportLog(new LogInfo("购买素材请求", couponId, weChatOrder.toString()));
                } else if (response.code == -5) {
                    ToastHelper.showError("请求过于频繁\n请重试~(" + response.code + ")");
                    EventReportRequest.reportLog(new LogInfo("购买素材请求", couponId, "请求过于频繁," + response.message + "," + response.code));
                } else {
                    ToastHelper.showError("获取支付订单失败\n请重试~(" + response.code + ")");
                    EventReportRequest.reportLog(new LogInfo("购买素材请求", couponId, "获取支付订单失败," + response.message + "," + response.code));
                }
            }
        }, new CreateOrderReq(Integer.valueOf(couponId)));
    }
}
