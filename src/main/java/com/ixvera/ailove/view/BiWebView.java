package com.ixvera.ailove.view;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.ixvera.ailove.BaseActivity;
import com.ixvera.ailove.BiUpgradeService;
import com.ixvera.ailove.entity.ValbeVikRsp;
import com.ixvera.ailove.utils.AppContextUtils;

import app.jsbridge.JsBridge;
import app.valbevik.UpgradeManager;
import mt.service.web.IJsApiModule;
import mt.service.web.IJsSupportWebApi;

/**
 * The app's web view: JavaScript on, the page's JS API reached through JsBridge (interface
 * "AndroidJSInterfaceV2"), load results told to an IBiWebViewCallback, and downloads the page asks for
 * handed to the upgrade service (reported to the ad response the page was opened for, if any).
 */
public class BiWebView extends WebView {

    public interface IBiWebViewCallback {
        void onWebViewLoadFinished();

        void onWebViewLoadError();
    }

    private IBiWebViewCallback loadListener;
    private ValbeVikRsp valbeVikRsp;

    public BiWebView(Context context) {
        super(context);
    }

    public BiWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BiWebView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setBiWebViewLoadListener(IBiWebViewCallback listener) {
        this.loadListener = listener;
    }

    public void setValbeVikRsp(ValbeVikRsp valbeVikRsp) {
        this.valbeVikRsp = valbeVikRsp;
    }

    @SuppressLint({"SetJavaScriptEnabled", "JavascriptInterface"})
    public void configure() {
        WebSettings settings = getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        settings.setUseWideViewPort(true);
        settings.setLoadWithOverviewMode(true);
        setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                if (loadListener != null) {
                    loadListener.onWebViewLoadFinished();
                }
            }

            @Override
            public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                if (loadListener != null && request.isForMainFrame()) {
                    loadListener.onWebViewLoadError();
                }
            }
        });
        setDownloadListener((url, userAgent, contentDisposition, mimeType, contentLength) -> download(url));
        Activity activity = AppContextUtils.getActivityFromContext(getContext());
        if (activity != null) {
            addJavascriptInterface(new JsBridge(this, new PageApi(activity)), "AndroidJSInterfaceV2");
        }
    }

    private void download(String url) {
        String appName = ValbeVikRsp.DEFAULT_APP_NAME;
        if (valbeVikRsp != null) {
            BiUpgradeService.setDownloadListener(valbeVikRsp);
            if (valbeVikRsp.title() != null) {
                appName = valbeVikRsp.title();
            }
        }
        UpgradeManager.Companion.startDownload(getContext(), url, appName);
    }

    /** What the page's JS API may do to the page that shows it. */
    private class PageApi implements IJsSupportWebApi {
        private final Activity activity;

        PageApi(Activity activity) {
            this.activity = activity;
        }

        @Override
        public Activity getActivity() {
            return activity;
        }

        @Override
        public void setNavigationBarTitle(String title) {
            if (activity instanceof BaseActivity) {
                ((BaseActivity) activity).setTitleText(title);
            }
        }

        @Override
        public void doNavigationBack() {
            if (canGoBack()) {
                goBack();
            } else {
                activity.finish();
            }
        }

        @Override
        public void navigationTo(String url) {
            loadUrl(url);
        }

        @Override
        public void saveFileToLocal(String url) {
            download(url);
        }

        @Override
        public void showProgressDialog(String msg, boolean bool, int containInvite) {
            if (activity instanceof BaseActivity) {
                ((BaseActivity) activity).showLoadingMessage(msg);
            }
        }

        @Override
        public void hideProgressDialog() {
            if (activity instanceof BaseActivity) {
                ((BaseActivity) activity).dismissLoading();
            }
        }

        // The page here has no pull-to-refresh, navigation-bar styling, right buttons, short-cut
        // pay or page callbacks: those calls change nothing.
        @Override
        public void registerCallBack(IJsApiModule.IJSCallback callback) {
        }

        @Override
        public void enablePullRefresh(boolean enable) {
        }

        @Override
        public void startWebLoad(long time) {
        }

        @Override
        public void finishWebLoad(long time) {
        }

        @Override
        public void setNavigationBar(String data, IJsApiModule.IJSCallback callback) {
        }

        @Override
        public void setNavigationBarAppearance(String data, IJsApiModule.IJSCallback callback) {
        }

        @Override
        public void setNavigationRightButton(String data, IJsApiModule.IJSCallback callback) {
        }

        @Override
        public void hideNavigationBar() {
        }

        @Override
        public void setTitleWithBackground(String data, IJsApiModule.IJSCallback callback) {
        }

        @Override
        public void hideBackBtn() {
        }

        @Override
        public void showBackBtn() {
        }

        @Override
        public void showNobleRightButtonMore() {
        }

        @Override
        public void hideNobleRightButtonMore() {
        }

        @Override
        public void onShortCutPayDialog(String data, IJsApiModule.IJSCallback callback) {
        }
    }
}
