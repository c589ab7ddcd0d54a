/*
 * Builds the about screen: BaseActivity's onCreate calls initLayout to inflate the layout and find
 * views, then initData to fill the version label, build the welcome text and start a network
 * request for share data, then initListeners to attach click handlers. One onClick switch routes
 * the buttons and links by view id, while a separate long-click listener on the version label
 * toggles extra build text. The share title, content and URL fields start with defaults and may be
 * replaced by the server response. That response arrives asynchronously through requestWithCache
 * and is cancelled with the activity's other tagged requests on destroy.
 */
package com.ixvera.ailove;

import android.content.Intent;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.vi.network.util.CachePolicy;
import com.ixvera.ailove.common.bean.ImageBean;
import com.ixvera.ailove.entity.AboutShareRsp;
import com.ixvera.ailove.net.ProtoCallback2;
import com.ixvera.ailove.net.ProtoResponse;
import com.ixvera.ailove.net.ResultCallBack;
import com.ixvera.ailove.proto.AboutShareProto;
import com.ixvera.ailove.utils.CommonUtils;
import com.ixvera.ailove.utils.AppUpdateChecker;
import com.ixvera.ailove.utils.EventReporter;
import com.ixvera.ailove.utils.FeedbackHelper;
import com.ixvera.ailove.utils.IpLocationFetcher;
import com.ixvera.ailove.utils.AgreementUrls;
import com.ixvera.ailove.utils.SpanUtils;
import com.ixvera.ailove.utils.UrlActionRouter;
import com.ixvera.ailove.utils.WeChatUtils;

import java.util.ArrayList;

public class AboutUsActivity extends BaseActivity implements View.OnClickListener {

    /**
     * 欢迎文字
     */
    private TextView welcomeText;
    /**
     * 软件版本
     */
    private TextView versionText;
    private ImageView dcodeImage;
    /**
     * 特此推荐
     */
    private Button recommendButton;
    /**
     * 业务合作
     */
    private TextView businessCooperationLink;
    /**
     * 版权保护
     */
    private Button copyrightLink;
    private Button checkUpgradeButton;
    private Button feedbackButton;

    @Override
    public int getPageId() {
        // Page id that BaseActivity passes to ReportUseTimeRequest's start and stop timers in
        // onResume and onPause.
        return 4;
    }

    @Override
    public void initData() {
        // shareUrl must be non-empty before loadShareInfo runs, because the response handler only
        // overwrites the share fields while all three current values are non-empty; the timestamp
        // gives each opening a distinct URL.
        shareUrl = "https://www.vendor.example/?timestamp=" + System.currentTimeMillis();
        loadShareInfo();
        versionText.setText("版本:" + CommonUtils.getPackageInfo().versionName);
        String text1Str = this.getResources().getString(R.string.about_us_welcome_text1);
        // Three segments are joined into one spannable: the outer two are drawn in a fixed dark
        // grey, and the middle one uses agreementSpan as a clickable underlined link.
        SpannableStringBuilder spannable = SpanUtils.buildSpannable(
                new SpanUtils.SpanItem(this.getResources().getString(R.string.about_us_welcome_text0), 0xff262626),
                new SpanUtils.SpanItem(text1Str, agreementSpan),
                new SpanUtils.SpanItem(this.getResources().getString(R.string.about_us_welcome_text2), 0xff262626));
        // LinkMovementMethod is what lets touches on the TextView reach the ClickableSpan; without
        // it the link would be drawn but would not respond.
        welcomeText.setMovementMethod(LinkMovementMethod.getInstance());
        welcomeText.setText(spannable);
        // The welcome text is fully built, but the view stays hidden.
        welcomeText.setVisibility(View.GONE);

        // Asks the shared location fetcher to refresh; this screen does not read its result.
        IpLocationFetcher.getInstance().refresh();
    }

    /**
     * Field initializers run during construction, before onCreate, so this span already exists
     * when initData uses it. Clicking copies the WeChat id and then shows the follow dialog.
     */
    ClickableSpan agreementSpan = new ClickableSpan() {
        @Override
        public void onClick(@NonNull View widget) {
            WeChatUtils.copyWeChatId(AboutUsActivity.this);
            WeChatUtils.showFollowDialog(AboutUsActivity.this);
        }

        @Override
        public void updateDrawState(@NonNull TextPaint ds) {
            // Draws the link in light blue with an underline, replacing the default link look.
            ds.setColor(0xff54A4FF);
            ds.setUnderlineText(true);
        }
    };

    private void loadShareInfo() {
        AboutShareProto proto = new AboutShareProto();
        // ONLY_NET makes the share data come from the network rather than the cache; the request
        // is tagged with this activity's hash code.
        requestWithCache(new ProtoCallback2() {

            @Override
            public void onResponse(ProtoResponse response) {
                AboutShareRsp about = response.getData(AboutShareProto.class);
                // A negative code or a missing body leaves the current values untouched; with the
                // defaults and the timestamp URL all non-empty, a successful first response
                // replaces all three.
                if (response.code >= 0 && about != null) {
                    if (!TextUtils.isEmpty(shareUrl) && !TextUtils.isEmpty(shareTitle) && !TextUtils.isEmpty(shareContent)) {
                        shareTitle = about.title;
                        shareContent = about.content;
                        shareUrl = about.url;
                    }
                }
            }
        }, CachePolicy.ONLY_NET, proto);
    }

    private String shareTitle = "表白神器";
    private String shareContent = "最牛表白神器，酷炫图片一键生成，瞬间变身恋爱达人。";
    private String shareUrl;

    @Override
    public void initListeners() {
        dcodeImage.setOnClickListener(this);
        recommendButton.setOnClickListener(this);
        checkUpgradeButton.setOnClickListener(this);
        feedbackButton.setOnClickListener(this);
        businessCooperationLink.setOnClickListener(this);
        copyrightLink.setOnClickListener(this);
        // Each long press alternates the label text; the listener keeps its own toggle state.
        versionText.setOnLongClickListener(new VersionLongClickListener());
    }

    @Override
    public boolean initLayout() {
        // This is BaseActivity's setContentView override, which wraps the layout with the title
        // bar; setTitleText below needs that title bar bound first, so the order matters.
        setContentView(R.layout.about_us_activity);
        setTitleText("关于我们");
        welcomeText = findViewById(R.id.tv_welcome);
        versionText = findViewById(R.id.tv_version);
        dcodeImage = findViewById(R.id.dcode_iv);
        recommendButton = findViewById(R.id.recommend_tv);
        checkUpgradeButton = findViewById(R.id.check_upgrade_btn);
        feedbackButton = findViewById(R.id.feedback_btn);
        businessCooperationLink = findViewById(R.id.business_cooperation_link);
        copyrightLink = findViewById(R.id.copyright_protection_link);
        // The color selector lets the link change colour with its pressed state.
        businessCooperationLink.setTextColor(getResources().getColorStateList(R.color.business_cooperation_text_color_selector));
        // Reports an "aboutus" event each time the layout is created.
        EventReporter.reportEvent(this, "aboutus");
        return true;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_user_agreement:
                UrlActionRouter.gotoWebView(this, AgreementUrls.getUserRegisterUrl(), getString(R.string.user_permission_protocol));
                break;
            case R.id.btn_user_privacy:
                UrlActionRouter.gotoWebView(this, AgreementUrls.getPrivacyPolicyUrl(), getString(R.string.user_privacy_protocol));
                break;
            // Both the QR image and the recommend button open the image viewer with a one-item
            // list starting at index 0, image save type 2, not a GIF.
            case R.id.dcode_iv:
            case R.id.recommend_tv:
                ImageBean bean = new ImageBean();
                bean.setPath("");
                bean.setImgSaveType(2);
                bean.setGif(false);
                ArrayList<ImageBean> images = new ArrayList<>();
                images.add(bean);
                UrlActionRouter.showImageViewer(this, images, 0, 4);
                break;
            case R.id.check_upgrade_btn:
                // The overlay is dismissed in the callback whatever code or message comes back, so
                // it does not stay up after the check finishes.
                showLoading();
                AppUpdateChecker.checkForUpdate(this, false, new ResultCallBack() {
                    @Override
                    public void onResponse(int code, String msg) {
                        dismissLoading();
                    }
                });
                break;
            case R.id.feedback_btn:
                FeedbackHelper.INSTANCE.openFeedback(this);
                break;
            case R.id.business_cooperation_link:
                Intent intent = new Intent(this, BusinessCooperationActivity.class);
                startActivity(intent);
                break;
            case R.id.copyright_protection_link:
                UrlActionRouter.gotoWebView(this, "", "版权保护指引");
                break;
            default:
                break;
        }
    }

    private class VersionLongClickListener implements View.OnLongClickListener {
        private boolean toggled = false;

        @Override
        public boolean onLongClick(View v) {
            String versionStr = "版本:" + CommonUtils.getPackageInfo().versionName;
            // The first long press appends an underscore and the bi_git_rsa string resource; the
            // next long press restores the plain version text.
            if (!toggled) {
                String rsaStatus;
                rsaStatus = AboutUsActivity.this.getResources().getString(R.string.bi_git_rsa);
                versionStr = versionStr + "_" + rsaStatus;
            }
            versionText.setText(versionStr);
            toggled = !toggled;
            // Returning false leaves the long press unconsumed.
            return false;
        }
    }
}
