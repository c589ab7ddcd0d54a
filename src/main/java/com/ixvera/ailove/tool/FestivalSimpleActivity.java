/*
 * Shows a holiday promotion page from a bundled HTML asset above a pay bar, and sells the "MEMBER"
 * item through WeChat Pay. In initLayout, payListener is registered with WeChatPayManager, the bar
 * is drawn from PayCountCache, and the server is asked for the real purchase state if the user is
 * logged in. A tap on the bar sends a logged-out user to login, sends a buyer to BiMainActivity,
 * and otherwise calls requestWeChatOrder, which turns the server's order into a WeChatPayOrder and
 * sends it. A successful pay result calls queryPayState again. queryPayState writes 1 (bought) or
 * 2 (unpaid) into PayCountCache and then redraws the bar. The listener is removed in onDestroy.
 */
package com.ixvera.ailove.tool;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.ixvera.ailove.BaseActivity;
import com.ixvera.ailove.BiMainActivity;
import com.ixvera.ailove.R;
import com.ixvera.ailove.biz.pay.PayCountCache;
import com.ixvera.ailove.biz.pay.WeChatPayManager;
import com.ixvera.ailove.biz.pay.bean.WeChatPayOrder;
import com.ixvera.ailove.biz.pay.listener.OnWeChatPayListener;
import com.ixvera.ailove.entity.GetPayOrderRsp;
import com.ixvera.ailove.entity.GetPayResult;
import com.ixvera.ailove.log.LogInfo;
import com.ixvera.ailove.model.UserModel;
import com.ixvera.ailove.net.ErrorCode;
import com.ixvera.ailove.net.ProtoCallback2;
import com.ixvera.ailove.net.ProtoResponse;
import com.ixvera.ailove.proto.GetOrderResultProto;
import com.ixvera.ailove.proto.PayOrderProto;
import com.ixvera.ailove.proto.wup.EventReportRequest;
import com.ixvera.ailove.utils.CommonUtils;
import com.ixvera.ailove.utils.EventReporter;
import com.ixvera.ailove.utils.UrlActionRouter;
import com.ixvera.ailove.view.ToastHelper;

import event2.MaterialChangedEvent;
import pay.PayResult;

import java.util.Locale;

import org.greenrobot.eventbus.EventBus;

public class FestivalSimpleActivity extends BaseActivity {
	
	private WebView webView;
	/**
	 * Clickable bar that starts a purchase or opens the main screen, depending on the cached
	 * state.
	 */
	private FrameLayout payLayout;
	/**
	 * Exactly one of needPayText and hasPayText is visible; refreshPayViews keeps them in step.
	 */
	private TextView needPayText;
	private TextView hasPayText;
	
	/**
	 * Asks the server for the buy state of materialId for user tid and stores the answer in
	 * PayCountCache, so refreshPayViews and the click handler can read it later.
	 */
	private void queryPayState(final String materialId, final long tid) {
		// A tid of 0 or below, or an empty id, returns before the loading indicator is shown.
		if (tid <= 0 || TextUtils.isEmpty(materialId)) {
			return;
		}
		showLoading();
		requestNet(new ProtoCallback2() {
			@Override
			public void onResponse(ProtoResponse resp) {
				// Stops here if the screen is already destroyed, so the views are not touched.
				if (isDestroyed()) {
					return;
				}
				dismissLoading();
				if (null == resp) {
					ToastHelper.showError("获取支付状态失败，请重试");
					return;
				}
				GetPayResult payResult = (GetPayResult) resp.getData(GetOrderResultProto.class);
				// The call succeeds only with a code of at least CODE_OK and parsed data; a
				// buy_state other than 0 or 1 changes nothing.
				if (resp.code >= ErrorCode.CODE_OK && payResult != null) {
					final int buyState = payResult.buy_state;
					if (buyState == 0) {
						//尚未支付
						PayCountCache.getInstance().putCount(materialId, tid, 2);
						refreshPayViews();
						EventReporter.onEvent("NeedPayMaterialShow");
					} else if (buyState == 1) {
						//已经购买
						PayCountCache.getInstance().putCount(materialId, tid, 1);

						// The cache is written before the event is posted, so EventBus subscribers
						// that react to the unlock read the new count.
						EventBus.getDefault().post(new MaterialChangedEvent(materialId, tid));
						refreshPayViews();
					}
				} else {
					ToastHelper.showError("获取支付状态失败，请重试~");
				}
			}
		}, new GetOrderResultProto(materialId, tid));
	}
	
	/**
	 * Receives every WeChat pay result while registered, between initLayout and onDestroy.
	 */
	private OnWeChatPayListener payListener = new OnWeChatPayListener() {
		@Override
		public void onResult(PayResult result, @NonNull Object extra) {
			// The result's productType is used as the material id, and the current user's uid as
			// tid.
			final String materialId = result.productType;
			final long tid = UserModel.getUserUid();
			// 0 means success, -1 failure and -2 cancel; any other code shows the message with its
			// code, for example message "timeout" with code 5 shows "timeout(5)".
			switch (result.code) {
				case 0:
					ToastHelper.showSuccess("支付成功，素材已解锁");
					if ("MEMBER".equals(materialId)) {
						ToastHelper.showText("重启APP后广告才能消失哦");
					}
					
					EventReportRequest.reportLog(new LogInfo("购买素材结果", materialId, "支付成功"));
					//以服务端订单状态为准解锁素材
					queryPayState(materialId, tid);
					EventReporter.onEvent("WeChatPaySuccess");
					EventReporter.reportEvent(FestivalSimpleActivity.this, "FestivalPagePaySuccess");
					break;
				case -1:
					ToastHelper.showText("支付失败，请重试");
					EventReportRequest.reportLog(new LogInfo("购买素材结果", materialId, tid, "支付失败(-1)," + result.toString() + "," + extra));
					EventReporter.onEvent("WeChatPayFailed");
					break;
				case -2:
					ToastHelper.showText("支付已取消");
					EventReportRequest.reportLog(new LogInfo("购买素材结果", materialId, "支付已取消"));
					EventReporter.onEvent("WeChatPayCanceled");
					EventReporter.reportEvent(FestivalSimpleActivity.this, "FestivalPagePayCancel");
					break;
				default:
					String log = String.format(Locale.getDefault(), "%s(%d)", result.message, result.code);
					ToastHelper.showText(log);
					EventReportRequest.reportLog(new LogInfo("购买素材结果", materialId, log));
					break;
			}
		}
	};
	
	/**
	 * Asks the server to create an order for materialId, with the device id and uid, then hands
	 * the signed fields to WeChatPayManager, which reports back through payListener.
	 */
	private void requestWeChatOrder(String materialId) {
		showLoading();
		PayOrderProto proto = new PayOrderProto(materialId, CommonUtils.getHdidOrEmpty(), UserModel.getUserUid());
		requestNet(new ProtoCallback2() {
			@Override
			public void onResponse(ProtoResponse resp) {
				if (isDestroyed() || resp == null) {
					return;
				}
				dismissLoading();
				GetPayOrderRsp orderRsp = (GetPayOrderRsp) resp.getData(PayOrderProto.class);
				int code = resp.code;
				if (code >= ErrorCode.CODE_OK && orderRsp != null) {
					// Copies each server field into the builder one to one, with paySign going
					// into the sign. The material id rides along as ext data.
					WeChatPayOrder order = new WeChatPayOrder.Builder()
							.withAppId(orderRsp.appId)
							.withNonceStr(orderRsp.nonceStr)
							.withPackageValue(orderRsp.packageValue)
							.withPrepayId(orderRsp.prepayId)
							.withPartnerId(orderRsp.partnerId)
							.withTimeStamp(orderRsp.timeStamp)
							.withSignType(orderRsp.signType)
							.withSign(orderRsp.paySign)
							.withExtData(materialId)//通知回调传回去
							.build();
					WeChatPayManager.getInstance().sendPayRequest(order);
					EventReportRequest.reportLog(new LogInfo("购买素材请求", materialId, UserModel.getUserUid(), order.toString()));
				} else if (code == -5) {
					ToastHelper.showError("请求过于频繁\n请重试~(" + resp.code + ")");
					EventReportRequest.reportLog(new LogInfo("购买素材请求", materialId, "请求过于频繁," + resp.message + "," + resp.code));
				} else {
					ToastHelper.showError("获取支付订单失败\n请重试~(" + resp.code + ")");
					EventReportRequest.reportLog(new LogInfo("购买素材请求", materialId, "获取支付订单失败," + resp.message + "," + resp.code));
				}
			}
		}, proto);
	}
	
	/**
	 * Only the "MEMBER" count is read, whichever material was last queried. A logged-out user
	 * always sees the need-pay text.
	 */
	private void refreshPayViews() {
		boolean isLogined = UserModel.isLogined();
		if (isLogined) {
			int count = PayCountCache.getInstance().getCount("MEMBER", UserModel.getUserUid());
			if (count == 1) {
				hasPayText.setVisibility(View.VISIBLE);
				needPayText.setVisibility(View.GONE);
			} else {
				needPayText.setVisibility(View.VISIBLE);
				hasPayText.setVisibility(View.GONE);
			}
		} else {
			needPayText.setVisibility(View.VISIBLE);
			hasPayText.setVisibility(View.GONE);
		}
	}
	
	public static void start(Context context) {
		Intent intent = new Intent(context, FestivalSimpleActivity.class);
		context.startActivity(intent);
	}
	
	@Override
	public boolean initLayout() {
		// The views must be found before refreshPayViews runs, because it sets their visibility.
		setContentView(R.layout.festival_simple_activity);
		payLayout = findViewById(R.id.pay_layout);
		needPayText = findViewById(R.id.txt_need_pay);
		hasPayText = findViewById(R.id.txt_has_pay);
		webView = findViewById(R.id.webview);
		setTitleText("假期限时大礼包");
		WebSettings settings = webView.getSettings();
		// Single-column layout with zoom turned off keeps the page fitted to the screen width.
		settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
		settings.setBuiltInZoomControls(false);
		settings.setSupportZoom(false);
		webView.loadUrl("file:///android_asset/假期限时大礼包.html");
		// Shows the cached state at once; the server query below may correct it later.
		refreshPayViews();
		payLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				boolean isLogined = UserModel.isLogined();
				if (isLogined) {
					int count = PayCountCache.getInstance().getCount("MEMBER", UserModel.getUserUid());
					// Any count other than 1, including the 2 cached for unpaid, starts a new
					// order.
					if (count != 1) {
						requestWeChatOrder("MEMBER");
						EventReporter.reportEventWithContentDefault("FestivalPagePayFrom", "banner");
					} else {
						//已经支付
						Intent intent = new Intent(FestivalSimpleActivity.this, BiMainActivity.class);
						startActivity(intent);
						finish();
					}
				} else {
					UrlActionRouter.gotoLogin(FestivalSimpleActivity.this);
				}
				// The click is reported on every branch, including the login redirect.
				EventReporter.reportEvent(FestivalSimpleActivity.this, "FestivalPageBuyBtnClick");
			}
		});
		// Registered here so results arrive for orders sent from this screen; onDestroy undoes it.
		WeChatPayManager.getInstance().addListener(payListener);
		if (UserModel.isLogined()) {
			queryPayState("MEMBER", UserModel.getUserUid());
		}
		
		EventReporter.reportEvent(this, "FestivalPageShow");
		return true;
	}
	
	@Override
	public int getPageId() {
		return 0;
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Unregistering stops the manager from calling back into a destroyed screen.
		WeChatPayManager.getInstance().removeListener(payListener);
	}
}
