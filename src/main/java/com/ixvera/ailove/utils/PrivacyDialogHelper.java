/*
 * Fills the privacy-update dialog's message view with fixed text containing one blue, clickable
 * span that opens the privacy policy URL in the app's web view. setProtocolUrl writes the shared
 * AgreementUrls.privacyPolicyUrl. The click handler reads that field at tap time, so the most
 * recently set URL is the one opened.
 */
package com.ixvera.ailove.utils;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.TextView;

import com.vi.baseui.R;

public class PrivacyDialogHelper {

	/**
	 * 填充隐私协议更新提示文案，其中《隐私协议》可点击打开网页
	 *
	 * @param activity.
	 * @param dialog.
	 */
	private static void fillPrivacyMessage(final Activity activity, final Dialog dialog) {
		TextView messageTv = dialog.findViewById(R.id.box_alert_dialog_message_tv);
		messageTv.setVisibility(View.VISIBLE);
		SpannableStringBuilder ssb = new SpannableStringBuilder();
		ssb.append("为向您提供更好的服务和更优的客户体验，我们近期对《隐私协议》进行了更新，如有疑问请及时与客服联系。" +
				"\n如果您选择同意并继续使用表白神器提供的服务，则视为您已经同意接受更新后的《隐私协议》内容。" +
				"\n\n查看更新后的《隐私协议》"
		);
		// The span covers fixed character offsets 103 to 109 of the built text. Any change to the
		// wording before that point shifts the link, and the offsets must then be recomputed.
		ssb.setSpan(new ClickableSpan() {
			@Override public void onClick(View widget) {
				UrlActionRouter.gotoWebView(activity,
						AgreementUrls.privacyPolicyUrl, activity.getString(com.ixvera.ailove.R.string.user_privacy_protocol));
			}
			@Override public void updateDrawState(TextPaint ds) {
				super.updateDrawState(ds);
				ds.setColor(Color.BLUE);
				ds.setUnderlineText(false);
				ds.clearShadowLayer();
			}
		}, 103, 109, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		ssb.setSpan(new ForegroundColorSpan(Color.BLUE), 103, 109, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		// LinkMovementMethod lets the ClickableSpan receive taps, and the transparent highlight
		// hides the press background.
		messageTv.setMovementMethod(LinkMovementMethod.getInstance());
		messageTv.setText(ssb);
		messageTv.setHighlightColor(Color.TRANSPARENT);
	}

	static void bindPrivacyDialog(final Activity activity, final Dialog dialog) {
		fillPrivacyMessage(activity, dialog);
	}

	/**
	 * 设置隐私协议URL
	 *
	 * @param url 新的隐私协议URL
	 */
	public static void setProtocolUrl(String url) {
		AgreementUrls.privacyPolicyUrl = url;
	}
}
