/*
 * Full-screen notice dialog with fixed text containing one tappable span that opens the
 * user-register agreement URL in a web view. Its construction mirrors PrivacyPortalDialog. The
 * themed constructor builds the layout, buttons and text. The one-argument constructor then sets
 * the activity, blocks outside taps and consumes the back and menu keys. The buttons report 1 for
 * cancel and 2 for confirm to the optional listener before dismissing.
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

public class PrivacyTipsDialog extends Dialog  implements View.OnClickListener {
    /**
     * Set only by the one-argument constructor, and read by the span at tap time.
     */
    private Activity activity;
    private OnClickListener listener;

    public PrivacyTipsDialog(@NonNull Context context) {
        this(context, R.style.bi_material_dialog);
        activity = AppContextUtils.getActivityFromContext(context);
        setCanceledOnTouchOutside(false);
        setOnKeyListener((di, keyCode, event) -> isBackKey(di, keyCode, event));
    }

    public PrivacyTipsDialog(@NonNull Context context, int themeResId) {
        super(context, themeResId);

        setContentView(R.layout.dialog_privacy_tips_layout);
        DisplayMetrics dm = new DisplayMetrics();
        getWindow().getWindowManager().getDefaultDisplay().getMetrics(dm);
        WindowManager.LayoutParams layoutParams = getWindow().getAttributes();
        // Both values are -1 (MATCH_PARENT), which makes the window full screen.
        layoutParams.width = -1;
        layoutParams.height = -1;
        getWindow().setAttributes(layoutParams);

        findViewById(R.id.confirm_btn).setOnClickListener(this);
        findViewById(R.id.cancel_btn).setOnClickListener(this);

        setupDetailText();
    }

    private void setupDetailText(){
        TextView detailInfoView = findViewById(R.id.detail_tv);

        SpannableStringBuilder spannableString = new SpannableStringBuilder();
        spannableString.append("在您使用表白神器各项产品与服务前，请您务必同意使用条款和隐私政策，感谢您的信任！\n" +
                "若您仍不同意本隐私政策，很遗憾我们将无法为您提供服务， 感谢您的理解！");
        // The span covers the fixed offsets 25 to 32 of the literal above, end exclusive. Any edit
        // to that text before or inside that range moves the link onto other characters.
        spannableString.setSpan(new ClickableSpan() {
            @Override
            public void onClick(@NonNull View widget) {
                UrlActionRouter.gotoWebView(activity, AgreementUrls.getUserRegisterUrl()
                , getContext().getString(R.string.user_permission_protocol));
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                super.updateDrawState(ds);
                ds.setColor(Color.BLUE);
                ds.setUnderlineText(false);
                ds.clearShadowLayer();
            }
        }, 25,32, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        // Uses the same range as the clickable span, so both must change together.
        ForegroundColorSpan colorSpan = new ForegroundColorSpan(Color.BLUE);
        spannableString.setSpan(colorSpan, 25, 32, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        detailInfoView.setMovementMethod(LinkMovementMethod.getInstance());
        detailInfoView.setText(spannableString);
        // A transparent highlight removes the tap highlight LinkMovementMethod would draw.
        detailInfoView.setHighlightColor(Color.TRANSPARENT);
    }


    public void setListener(OnClickListener listener) {
        this.listener = listener;
    }

    /**
     * Applied to every key event. Returning true consumes it, so neither key cancels the dialog.
     */
    private static boolean isBackKey(DialogInterface dialog, int keyCode, KeyEvent event) {
        // 防止Back 导致dialog dismiss
        return keyCode == KeyEvent.KEYCODE_BACK || keyCode == KeyEvent.KEYCODE_MENU;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // The listener is called before dismiss, with which set to 1 here and 2 for confirm.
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
