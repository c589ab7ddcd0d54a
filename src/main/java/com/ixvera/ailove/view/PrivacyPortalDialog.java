/*
 * Full-screen privacy consent dialog whose text is a static message with two tappable spans that
 * open the terms and privacy pages in a web view. The one-argument constructor delegates to the
 * themed one, which inflates the layout, wires both buttons and builds the spanned text. It then
 * records the host activity, blocks outside taps and swallows the back and menu keys. Either
 * button reports to the optional listener, with 1 for cancel and 2 for confirm, and then
 * dismisses.
 */
package com.ixvera.ailove.view;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.ixvera.ailove.R;
import com.ixvera.ailove.utils.AgreementUrls;
import com.ixvera.ailove.utils.AppContextUtils;
import com.ixvera.ailove.utils.UrlActionRouter;

import org.jetbrains.annotations.NotNull;

public class PrivacyPortalDialog extends Dialog  implements View.OnClickListener {
    /**
     * Built once at class load, so the name from AppContextUtils.getBiName() is fixed for the
     * process. setLinkSpan searches this same string for the link words.
     */
    private static final String privacyMessage = "欢迎使用" + AppContextUtils.getBiName() + "！\n" +
            "表白神器非常重视用户的隐私和个人信息保护。您在使用我们的产品或服务时，我们可能会收集和使用您的相关信息：\n" +
            "\n" +
            "1、您在我们平台上注册账户或使用浏览推荐、社区相关服务时，将会提供与使用服务相关的个人信息（可能包括联络方式、位置、交易等敏感信息）；\n" +
            "\n" +
            "2、未经您同意，我们不会出售或出租您的任何信息；\n" +
            "3、您可以对上述信息进行访问、更正、删除以及撤回同意等。\n" +
            "\n" +
            "\n" +
            "更多详细信息，欢迎您点击查看使用条款和隐私政策，感谢您的信任！";
    /**
     * Only the one-argument constructor resolves this from the context. The themed constructor
     * used alone leaves it null, and the link spans read it at tap time.
     */
    private Activity activity;
    private OnClickListener listener;

    public PrivacyPortalDialog(@NonNull Context context) {
        this(context, R.style.bi_material_dialog);
        activity = AppContextUtils.getActivityFromContext(context);
        setCanceledOnTouchOutside(false);
        setOnKeyListener((di, keyCode, event) -> isBackKey(di, keyCode, event));
    }

    public PrivacyPortalDialog(@NonNull Context context, int themeResId) {
        super(context, themeResId);

        setContentView(R.layout.dialog_privacy_portal_layout);
        DisplayMetrics dm = new DisplayMetrics();
        getWindow().getWindowManager().getDefaultDisplay().getMetrics(dm);
        WindowManager.LayoutParams layoutParams = getWindow().getAttributes();
        // -1 is MATCH_PARENT, so the window fills the screen in both directions.
        layoutParams.width = -1;
        layoutParams.height = -1;
        getWindow().setAttributes(layoutParams);

        findViewById(R.id.confirm_btn).setOnClickListener(this);
        findViewById(R.id.cancel_btn).setOnClickListener(this);

        // Runs before the one-argument constructor assigns activity. That works because the spans
        // only read the field when tapped.
        setupDetailText();
    }

    private void setupDetailText(){
        TextView detailInfoView = findViewById(R.id.detail_tv);

        SpannableStringBuilder spannableString = new SpannableStringBuilder();
        spannableString.append(privacyMessage);
        setLinkSpan(spannableString, "使用条款", new ClickableSpan() {
            @Override
            public void onClick(@NotNull View widget) {
                UrlActionRouter.gotoWebView(activity, AgreementUrls.getUserRegisterUrl()
                        , getContext().getString(R.string.user_permission_protocol));
            }

            @Override
            public void updateDrawState(@NotNull TextPaint ds) {
                super.updateDrawState(ds);
                // Draws the link blue, with no underline and no shadow.
                ds.setColor(Color.BLUE);
                ds.setUnderlineText(false);
                ds.clearShadowLayer();
            }
        });
        setLinkSpan(spannableString, "隐私政策", new ClickableSpan() {
            @Override
            public void onClick(@NotNull View widget) {
                UrlActionRouter.gotoWebView(activity, AgreementUrls.getPrivacyPolicyUrl()
                        , getContext().getString(R.string.user_privacy_protocol));
            }

            @Override
            public void updateDrawState(@NotNull TextPaint ds) {
                super.updateDrawState(ds);
                ds.setColor(Color.BLUE);
                ds.setUnderlineText(false);
                ds.clearShadowLayer();
            }
        });

        detailInfoView.setMovementMethod(LinkMovementMethod.getInstance());
        detailInfoView.setText(spannableString);
        // A transparent highlight hides the selection color LinkMovementMethod shows on tap.
        detailInfoView.setHighlightColor(Color.TRANSPARENT);
    }

    public void setLinkSpan(SpannableStringBuilder spannableStringBuilder, String linkString, ClickableSpan clickableSpan) {
        // Offsets are computed against privacyMessage, so the builder must hold that text starting
        // at index 0. indexOf picks the first match; if the words are absent, start is -1 and
        // setSpan receives an out-of-range index. For example, a four-character link found at 40
        // spans 40 to 44.
        int startIndex = privacyMessage.indexOf(linkString);
        int endIndex = startIndex + linkString.length();
        spannableStringBuilder.setSpan(clickableSpan, startIndex, endIndex, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        ForegroundColorSpan colorSpan = new ForegroundColorSpan(Color.BLUE);
        spannableStringBuilder.setSpan(colorSpan, startIndex, endIndex, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
    }


    public void setListener(OnClickListener listener) {
        this.listener = listener;
    }

    /**
     * Called for every key event, down and up alike. Returning true consumes it.
     */
    private static boolean isBackKey(DialogInterface dialog, int keyCode, KeyEvent event) {
        // 防止Back 导致dialog dismiss
        return keyCode == KeyEvent.KEYCODE_BACK || keyCode == KeyEvent.KEYCODE_MENU;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // The listener runs before dismiss, so it still sees the dialog showing.
            case R.id.cancel_btn:
                if (listener != null) {
                    listener.onClick(this, 1);
                }
                dismiss();
                break;
            case R.id.confirm_btn:
                if (listener != null) {
                    listener.onClick(this, 2);
                }
                dismiss();
                break;
        }
    }

}
