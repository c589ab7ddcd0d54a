/*
 * Shows a half-height WebView dialog whose flow is picked by intent extras. "function" fills a
 * bundled HTML template with a JS function name and exposes the bridge as "jsi". "url" loads a
 * remote page with the bridge as "AndroidJSInterfaceV2". Bridge callbacks send a result through
 * Event and finish the activity. onDestroy sends failOf to all listeners on every destroy,
 * including after a result has been sent.
 */
package com.ixvera.platform.loginlite;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;

import com.ixvera.platform.loginlite.utils.DensityUtil;
import com.ixvera.platform.loginlitesdk.R;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;

import org.json.JSONObject;

public class DialogActivity extends Activity {

    private WebView mWebView;
    /**
     * Navigations whose URL starts with this prefix are swallowed by shouldOverrideUrlLoading, so
     * the WebView never loads them.
     */
    private String tag = "native://webview?";
    private  boolean isVerify = false;
    /**
     * Used only so onDestroy can drop any pending callbacks.
     */
    private Handler mHandler = new Handler();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Tapping outside closes the dialog, which leads to the failure broadcast in onDestroy.
        setFinishOnTouchOutside(true);
        setContentView(R.layout.activity_dialog);
        isVerify = false;
        Intent intent = getIntent();
        mWebView = this.findViewById(R.id.webview_verify);
            /*
            设置背景色透明
             */
        mWebView.setBackgroundColor(0);
        // Half the window height, e.g. 1920 px gives 960; a non-positive height leaves the layout
        // height unchanged.
        int height = DensityUtil.getWindowHeight(this);

        if (height > 0) {
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) mWebView.getLayoutParams();
            params.height = height >> 1;
            params.width = ViewGroup.LayoutParams.MATCH_PARENT;
            mWebView.setLayoutParams(params);
        }

        String model = "";
        // Each line is appended with "\n"; if reading fails, model stays "" and the function flow
        // loads an empty page.
        try (InputStream is = getAssets().open("yy_login_h5_validation.html")) {
            StringBuilder builder = new StringBuilder();
            InputStreamReader reader = new InputStreamReader(is);;
            BufferedReader bufferedReader = new BufferedReader(reader);
            String line;
            while ((line = bufferedReader.readLine()) != null)
            {
                builder.append(line);
                builder.append("\n");
            }
            model = builder.toString();
        }catch(Exception ex){
            ex.printStackTrace();
        }

        mWebView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                if (url.startsWith(DialogActivity.this.tag)) {
                    return true;
                }
                return super.shouldOverrideUrlLoading(view, url);
            }
        });

        WebSettings settings = mWebView.getSettings();
        settings.setSupportZoom(true);
        settings.setJavaScriptEnabled(true);
        settings.setBuiltInZoomControls(false);
        settings.setUseWideViewPort(true); // 设置此属性，可任意比例缩放

        settings.setDomStorageEnabled(true);

        settings.setMixedContentMode(WebSettings.MIXED_CONTENT_NEVER_ALLOW);
        if(intent != null){
            String jsFunction =  intent.getStringExtra("function");
            LoginLog.i("jsFunction: " + jsFunction);
            if(!TextUtils.isEmpty(jsFunction)){
                isVerify = true;
                // Every "%s" in the template becomes the function name.
                model = model.replace("%s", jsFunction);

                mWebView.loadDataWithBaseURL(null, model, "text/html", "utf-8", null);
                mWebView.addJavascriptInterface(new WebJsBridge(), "jsi");
            }
            /*
            for webview jsbridge
             */
            String url = intent.getStringExtra("url");
            LoginLog.i("url: " + url);
            // When both extras are given, this branch runs second and loads the URL over the
            // template page.
            if(!TextUtils.isEmpty(url)){
                isVerify = false;
                // The remote page gets an opaque white background instead of the transparent one
                // set earlier.
                mWebView.setBackgroundColor(Color.parseColor("#FFFFFF"));
                mWebView.addJavascriptInterface(new WebJsBridge(), "AndroidJSInterfaceV2");
                mWebView.loadUrl(url);
            }
        }

    }

    @Override
    public void onDestroy() {
        // The failure broadcast goes out before the WebView is torn down.
        Event.Inform<Object> msg = Event.Inform.failOf();
        Event.getInstance().sendAll(msg);
        super.onDestroy();
        mHandler.removeCallbacksAndMessages(null);
        // The WebView is detached from its parent before destroy is called.
        ViewGroup parent = (ViewGroup) mWebView.getParent();
        if (parent != null) {
            parent.removeView(mWebView);
        }

        mWebView.stopLoading();

        WebSettings webSettings = mWebView.getSettings();
        webSettings.setJavaScriptEnabled(false);

        mWebView.clearHistory();
        mWebView.clearView();
        mWebView.removeAllViews();
        mWebView.setTag(null);
        mWebView.destroyDrawingCache();
        try {
            mWebView.destroy();
            mWebView = null;
        } catch (Throwable ex) {
            LoginLog.i(ex.getMessage());
        }

    }

    @Override
    protected void onPause() {
        super.onPause();
        mWebView.onPause();
        // pauseTimers applies to all WebViews in the process, not only this one; onResume calls
        // resumeTimers.
        mWebView.pauseTimers();
    }

    @Override
    protected void onResume() {
        super.onResume();
        mWebView.onResume();
        mWebView.resumeTimers();
    }

    private final class WebJsBridge {

        @JavascriptInterface
        public void invoke(String module, String funcName, String jsonStr, String callbackName) {
            LoginLog.i("module: " + module + ",funcName" + funcName + ",jsonStr:" + jsonStr);
            if(module.equals("ui") && funcName.equals("lgnBindMobileSuccess")){
                try{
                    JSONObject object = new JSONObject(jsonStr);
                    String uid = object.getString("uid");
                    String credit = object.getString("credit");
                    if(TextUtils.isEmpty(uid) || TextUtils.isEmpty(credit)){
                        return;
                    }
                    Event.Inform<Object> msg = new Event.Inform<>();
                    msg.code = 10;
                    Event.BindPhoneBean bindPhoneBean = new Event.BindPhoneBean();
                    bindPhoneBean.uid = uid;
                    bindPhoneBean.credit = credit;
                    bindPhoneBean.json = jsonStr;
                    msg.data = bindPhoneBean;
                    Event.getInstance().send( msg);
                    DialogActivity.this.finish();
                }catch (Exception e){
                    e.printStackTrace();
                    LoginLog.i("exception: " + e.getMessage());
                }
            }
        }

        @JavascriptInterface
        public void verifyCallback(String dynCode) {
            LoginLog.i("verifyCallback: " + dynCode);
            if (!TextUtils.isEmpty(dynCode)) {
                Event.Inform<Object> msg = new Event.Inform<Object>();
                msg.code = 0;
                Event.VerifyBean tempBean = new Event.VerifyBean();
                tempBean.dynCode = dynCode;
                msg.data = tempBean;
                Event.getInstance().send( msg);
                DialogActivity.this.finish();
            }
        }
    }
}
