package com.ixvera.ailove.view;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.dralavo.commonutil.util.LogUtil;
import com.ixvera.ailove.BaseActivity;
import com.ixvera.ailove.BiUpgradeService;
import com.ixvera.ailove.R;
import com.ixvera.ailove.entity.ValbeVikRsp;
import com.ixvera.ailove.utils.AppContextUtils;

import app.jsbridge.JsBridge;
import app.valbevik.ApkDownloader;
import mt.service.web.IJsApiModule;
import mt.service.web.IJsSupportWebApi;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The app's web view: JavaScript on, the page's JS API reached through JsBridge (interface
 * "AndroidJSInterfaceV2"), load results told to an IBiWebViewCallback, and downloads the page asks for
 * handed to the upgrade service (reported to the ad response the page was opened for, if any). The
 * page's ui calls work on the title bar of the page that hosts it (bi_overflow_titlebar_layout's views).
 */
public class BiWebView extends WebView {

    public interface IBiWebViewCallback {
        void onWebViewLoadFinished();

        void onWebViewLoadError();
    }

    private IBiWebViewCallback loadListener;
    private ValbeVikRsp valbeVikRsp;
    private boolean pullRefresh;
    private float downY;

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

    /** With pull-to-refresh on, a pull down from the page's top reloads it. */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
            downY = event.getY();
        } else if (event.getActionMasked() == MotionEvent.ACTION_UP && pullRefresh && getScrollY() == 0
                && event.getY() - downY > ViewConfiguration.get(getContext()).getScaledTouchSlop() * 4) {
            reload();
        }
        return super.onTouchEvent(event);
    }

    private void download(String url) {
        String appName = ValbeVikRsp.DEFAULT_APP_NAME;
        if (valbeVikRsp != null) {
            BiUpgradeService.setDownloadListener(valbeVikRsp);
            if (valbeVikRsp.title() != null) {
                appName = valbeVikRsp.title();
            }
        }
        ApkDownloader.Companion.startDownload(getContext(), url, appName);
    }

    /** What the page's JS API may do to the page that shows it. */
    private class PageApi implements IJsSupportWebApi {
        private final Activity activity;
        private long loadStart;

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

        // The page here has no short-cut pay or page callbacks: those calls change nothing.
        @Override
        public void registerCallBack(IJsApiModule.IJSCallback callback) {
        }

        @Override
        public void enablePullRefresh(boolean enable) {
            pullRefresh = enable;
        }

        /** The page loads its content: the host shows its loading until finishWebLoad. */
        @Override
        public void startWebLoad(long time) {
            loadStart = time;
            if (activity instanceof BaseActivity) {
                ((BaseActivity) activity).showLoading();
            }
        }

        @Override
        public void finishWebLoad(long time) {
            LogUtil.log("web page content loaded in " + (time - loadStart) + " ms");
            hideProgressDialog();
        }

        @Override
        public void setNavigationBar(String data, IJsApiModule.IJSCallback callback) {
            setBar(data, callback);
        }

        @Override
        public void setNavigationBarAppearance(String data, IJsApiModule.IJSCallback callback) {
            setBar(data, callback);
        }

        @Override
        public void setTitleWithBackground(String data, IJsApiModule.IJSCallback callback) {
            setBar(data, callback);
        }

        /**
         * Shows the title bar with what data gives of "title", "backgroundColor" and "textColor"
         * (#RRGGBB) and answers code 0; a colour that can't be read answers code -1.
         */
        private void setBar(String data, IJsApiModule.IJSCallback callback) {
            TextView title = activity.findViewById(R.id.bi_titlebar_title_tv);
            JSONObject json = json(data);
            try {
                if (title != null) {
                    View bar = (View) title.getParent();
                    if (json.has("title")) {
                        title.setText(json.optString("title"));
                    }
                    if (json.has("textColor")) {
                        title.setTextColor(Color.parseColor(json.optString("textColor")));
                    }
                    if (json.has("backgroundColor")) {
                        bar.setBackgroundColor(Color.parseColor(json.optString("backgroundColor")));
                    }
                    bar.setVisibility(View.VISIBLE);
                }
                callback.invokeCallback("{\"code\":0}");
            } catch (IllegalArgumentException | StringIndexOutOfBoundsException e) {
                callback.invokeCallback("{\"code\":-1,\"msg\":" + JSONObject.quote(e.getMessage()) + "}");
            }
        }

        /** The call's data, which UiApiModule has read as JSON already. */
        private JSONObject json(String data) {
            try {
                return new JSONObject(data.isEmpty() ? "{}" : data);
            } catch (JSONException e) {
                return new JSONObject();
            }
        }

        /** Shows data's "title" as the bar's right button; a tap answers the callback code 0. */
        @Override
        public void setNavigationRightButton(String data, IJsApiModule.IJSCallback callback) {
            TextView right = activity.findViewById(R.id.bi_titlebar_right_tv);
            if (right != null) {
                right.setText(json(data).optString("title"));
                right.setVisibility(View.VISIBLE);
                right.setOnClickListener(v -> callback.invokeCallback("{\"code\":0}"));
                barVisibility(R.id.bi_titlebar_right_iv, View.GONE);
            }
        }

        @Override
        public void hideNavigationBar() {
            View title = activity.findViewById(R.id.bi_titlebar_title_tv);
            if (title != null) {
                ((View) title.getParent()).setVisibility(View.GONE);
            }
        }

        @Override
        public void hideBackBtn() {
            barVisibility(R.id.bi_titlebar_return_iv, View.GONE);
        }

        @Override
        public void showBackBtn() {
            barVisibility(R.id.bi_titlebar_return_iv, View.VISIBLE);
        }

        @Override
        public void showNobleRightButtonMore() {
            if (activity instanceof BaseActivity) {
                ((BaseActivity) activity).showRightImage(R.drawable.draft_detail_more_menu);
            }
        }

        @Override
        public void hideNobleRightButtonMore() {
            barVisibility(R.id.bi_titlebar_right_iv, View.GONE);
        }

        /** A view of the title bar; a page without one has nothing to change. */
        private void barVisibility(int id, int visibility) {
            View view = activity.findViewById(id);
            if (view != null) {
                view.setVisibility(visibility);
            }
        }

        @Override
        public void onShortCutPayDialog(String data, IJsApiModule.IJSCallback callback) {
        }
    }
}
