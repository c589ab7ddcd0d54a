/*
 * Shows a web page named by a CmdDataBundle and saves the file that page hands back through a
 * JavaScript bridge. start() puts the bundle into the Intent, and onCreate reads it, sets up the
 * WebView and loads its url. The page calls invoke on the LogoAction bridge. saveFile checks the
 * file type against the bundle's command, decodes and writes the data into the disk cache on an io
 * thread, then on the main thread posts a CmdDataSaveMessage through Sly and finishes. The page
 * can also ask for an image, which goes through a chooser under request code 10000 and comes back
 * via onActivityResult.
 */
package com.vi.minivideo.main.camera.edit.globalres;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.ClipData;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.WindowManager;
import android.webkit.JavascriptInterface;
import android.webkit.SslErrorHandler;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.core.app.ActivityOptionsCompat;
import androidx.core.content.ContextCompat;

import com.trello.rxlifecycle2.android.ActivityEvent;
import com.vi.basesdk.util.DisplayUtil;
import com.vi.basesdk.util.FileUtil3;
import com.vi.baseui.basecomponent.BaseActivity;
import com.vi.baseui.utils.ToastHelper;
import com.vi.minivideo.main.R;
import com.vi.minivideo.main.camera.record.lua.uitemplate.WebCMD;
import com.yy.mobile.config.BasicConfig;
import com.yy.mobile.http.DiskCache;
import com.yy.mobile.util.FP;
import com.yy.mobile.util.log.MLog;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.nio.charset.Charset;

import tv.athena.core.sly.Sly;

public class CmdDataWebViewActivity extends BaseActivity {
    public static final String TAG = "CmdDataWebViewActivity";
    /**
     * Set in onCreate and checked there for a url and a cmd. The WebView and the bridge are set up
     * only after that check passes, so the save steps can read bundle.cmd.
     */
    private CmdDataBundle bundle;
    private WebView webView = null;
    private ImageView backView = null;
    /**
     * The single-Uri chooser callback, set by the openFileChooser methods and answered and cleared
     * in onActivityResult.
     */
    private ValueCallback<Uri> fileCallback;
    private TextView titleView;
    /**
     * The multi-Uri chooser callback, set by onShowFileChooser and answered and cleared in
     * handleFileChooserResult.
     */
    private ValueCallback<Uri[]> fileCallbackLollipop;

    /**
     * Tears the WebView down and nulls the field, so a second call does nothing. onDestroy or
     * onDetachedFromWindow calls it, chosen by API level.
     */
    private void releaseWebView() {
        if (webView != null) {
            ViewParent viewParent = webView.getParent();
            // The view is removed from its parent first, so destroy() runs on a detached view.
            if (viewParent != null) {
                ((ViewGroup) viewParent).removeView(webView);
            }
            webView.stopLoading();
            webView.getSettings().setJavaScriptEnabled(false);
            webView.clearHistory();
            webView.clearView();
            webView.removeAllViews();
            // A failure in destroy() is only logged, so the field below is still cleared.
            try {
                webView.destroy();
            } catch (Throwable ex) {
                MLog.error(TAG, ex);
            }
            webView = null;
        }
    }

    /**
     * Runs on the io thread inside saveFile. A null or empty result throws, which sends the chain
     * to onSaveError instead of writing an empty file.
     */
    private byte[] parseData(String data) throws Exception {
        byte[] bytes = decodeData(bundle.cmd.getFileType(), data);
        if (bytes == null || bytes.length == 0) {
            throw new IllegalArgumentException("Parse Data Failed!");
        }
        return bytes;
    }

    /**
     * Writes into the bi/cmd_res subfolder of the app disk cache, under the file name the command
     * supplies.
     */
    private File saveToCache(byte[] bytes) throws Exception {
        final File path = DiskCache.getCacheDir(
                BasicConfig.getInstance().getAppContext(), "bi/cmd_res");
        File save = new File(path, bundle.cmd.getEffectTypeFileName());
        FileUtil3.writeToFile(save, bytes, false, true);
        return save;
    }

    /**
     * Runs on the main thread. A missing or zero-length file shows the save-failed toast and keeps
     * the page open; otherwise the file and bundle go out through Sly and the screen closes.
     */
    private void handleSavedFile(File save) throws Exception {
        if (!save.exists() || save.length() <= 0L) {
            ToastHelper.showTimedToast(R.string.save_failed, 0);
        } else {
            MLog.info(TAG, "Save File Success! File: ", save.getAbsolutePath());
            Sly.api.postMessage(new CmdDataSaveMessage(bundle, save));
            finish();
        }
    }

    /**
     * The error branch of saveFile's chain. It is reached on an unsupported type, a bad or empty
     * decode, or a failed write, and it logs and toasts but leaves the screen open.
     */
    private static void onSaveError(Throwable throwable) throws Exception {
        MLog.error(TAG, "Save File Error! %s", Log.getStackTraceString(throwable));
        ToastHelper.showTimedToast(R.string.save_failed, 0);
    }

    @TargetApi(21)
    private void handleFileChooserResult(int requestCode, int resultCode, Intent data) {
        // Answers only the multi-Uri callback, and only for the chooser's request code 10000.
        if (requestCode != 10000 || this.fileCallbackLollipop == null) {
            return;
        }
        Uri[] results = null;
        // Check that the response is a good one
        if (resultCode == -1 && data != null) {
            // -1 is Activity.RESULT_OK. When the reply carries both clip items and a data string,
            // the data string wins and replaces results with a one-element array, so three picked
            // clips plus a data string yield one Uri.
            String dataString = data.getDataString();
            ClipData clipData = data.getClipData();
            if (clipData != null) {
                results = new Uri[clipData.getItemCount()];
                for (int i = 0; i < clipData.getItemCount(); i++) {
                    results[i] = clipData.getItemAt(i).getUri();
                }
            }
            if (dataString != null) {
                results = new Uri[]{Uri.parse(dataString)};
            }
        }
        // The callback is answered even when results is still null, then cleared so the next
        // chooser request starts fresh.
        fileCallbackLollipop.onReceiveValue(results);
        fileCallbackLollipop = null;
    }

    /**
     * Opens a system chooser for openable images. The reply arrives in onActivityResult under
     * request code 10000, which both callback paths check.
     */
    private void launchImageChooser() {
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        intent.setType("image/*");
        startActivityForResult(Intent.createChooser(intent, "Image Chooser"), 10000);
    }

    @Nullable
    private byte[] decodeData(@WebCMD.FILE_TYPE String fileType, String data) {
        switch (fileType) {
            case "effect_base64/ofeffect":
            case "lua_base64/lua":
                return Base64.decode(data, Base64.DEFAULT);
            case "text_UTF8/txt":
                return data.getBytes(Charset.forName("UTF-8"));
            case "image/png":
                return Base64.decode(data.substring(22), Base64.DEFAULT);
            default:
                MLog.error(TAG, "Not Support FileType %s", fileType);
                throw new IllegalArgumentException("Not Support FileType : " + fileType);
        }
    }

    @SuppressLint("CheckResult")
    private void saveFile(String fileType, String content) {
        if (!bundle.cmd.getFileType().equalsIgnoreCase(fileType)) {
            MLog.error(TAG, "File TYPE NOT EQUAL! except: %s But:%s", bundle.cmd.getFileType(),
                    fileType);
            return;
        }
        // Decoding and writing run on an io thread and the result is handled on the main thread.
        // The chain is disposed on DESTROY, so no result reaches a destroyed screen.
        Observable.just(content)
                .map(this::parseData)
                .map(this::saveToCache)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())// UI线程处理
                .compose(bindUntilEvent(ActivityEvent.DESTROY))//生命周期管理
                .subscribe(this::handleSavedFile, CmdDataWebViewActivity::onSaveError);
    }

    /**
     * Passes the bundle as a Serializable extra under CmdDataBundle.TAG, which onCreate reads
     * back, and slides the screen in from the right.
     */
    public static void start(BaseActivity context, CmdDataBundle cmdDataBundle) {
        ActivityOptionsCompat option = ActivityOptionsCompat
                .makeCustomAnimation(context, R.anim.slide_enter_from_right, 0);
        Intent intent = new Intent(context, CmdDataWebViewActivity.class);
        intent.putExtra(CmdDataBundle.TAG, cmdDataBundle);
        ContextCompat.startActivity(context, intent, option.toBundle());
    }

    @Override
    public void finish() {
        // Also reached from onCreate on bad arguments before any view is found, hence the null
        // checks. Loading about:blank stops the page before the screen closes.
        if (webView != null) {
            webView.loadUrl("about:blank");
        }
        if (titleView != null) {
            titleView.setVisibility(View.INVISIBLE);
        }
        super.finish();
        // Called after super.finish() so that the exit slide replaces the default close animation.
        overridePendingTransition(0, R.anim.slide_exit_from_left);
        MLog.info(TAG, "finish");
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Uri result = null;
        // Only request code 10000 is handled, and only while a chooser callback waits. The
        // multi-Uri callback takes precedence and reads the Intent itself, so result serves only
        // the single-Uri path.
        if (requestCode == 10000 &&
                (fileCallback != null || fileCallbackLollipop != null)) {
            if (data != null && resultCode == Activity.RESULT_OK) {
                result = data.getData();
            }
            if (fileCallbackLollipop != null) {
                handleFileChooserResult(requestCode, resultCode, data);
            } else if (fileCallback != null) {
                fileCallback.onReceiveValue(result);
                fileCallback = null;
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        MLog.info(TAG, "onCreate savedInstanceState:" + savedInstanceState);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        DisplayUtil.getInstance().attachActivity(this);
        DisplayUtil.initActivity(this);
        setContentView(R.layout.activity_logo_webview);
        this.bundle = (CmdDataBundle) getIntent().getSerializableExtra(CmdDataBundle.TAG);
        // A missing bundle, an empty url or a missing command closes the screen at once. webView
        // then stays null, so releaseWebView and finish skip it.
        if (bundle == null || TextUtils.isEmpty(bundle.url) || bundle.cmd == null) {
            MLog.warn(TAG, "invalid Arguments");
            finish();
        } else {
            webView = findViewById(R.id.wv_logo_edit);
            backView = findViewById(R.id.iv_logo_back);
            titleView = findViewById(R.id.tv_title);
            backView.setOnClickListener(this::onBackClick);
            WebSettings webSettings = webView.getSettings();
            // 设置此属性，可任意比例缩放
            webSettings.setUseWideViewPort(true);
            // 将图片调整到适合webview的大小
            webSettings.setLoadWithOverviewMode(true);
            // JavaScript must be on for the page to reach the LogoAction bridge added below.
            webSettings.setJavaScriptEnabled(true);
            webSettings.setRenderPriority(
                    WebSettings.RenderPriority.HIGH); // 提高网页渲染的优先级 RenderPriority
            webSettings.setBuiltInZoomControls(false);
            webSettings.setUseWideViewPort(true);
            // 设置DOM存储API是否开启
            webSettings.setDomStorageEnabled(true);
            // 设置是否强制WebView从提供的流中移除不安全的内容
            webSettings.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);

            webView.setWebViewClient(new WebViewClient() {

                @Override
                public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                    // Any SSL error cancels the load instead of proceeding.
                    handler.cancel();
                }

                /**
                 * 页面加载完毕后的回调
                 * @param view     webView
                 * @param url      正在加载的url
                 */
                @Override
                public void onPageFinished(WebView view, String url) {
                    super.onPageFinished(view, url);
                }

                /**
                 * 页面加载时的回调
                 * @param view         webView
                 * @param url           正在加载的url
                 * @param favicon       图片
                 */
                @Override
                public void onPageStarted(WebView view, String url, Bitmap favicon) {
                    super.onPageStarted(view, url, favicon);
                }
            });
            // The chrome client fills the title bar and routes file chooser requests into this
            // activity's callbacks.
            webView.setWebChromeClient(new CmdDataChromeClient());
            // Exposes CmdDataJsBridge to the page's scripts as window.LogoAction.
            webView.addJavascriptInterface(new CmdDataJsBridge(), "LogoAction");
            //设置网页背景颜色
            String webTitleBack = "#0d0012";
            webView.setBackgroundColor(Color.parseColor(webTitleBack));
            String userAgent = webView.getSettings().getUserAgentString() + " isoda";
            webView.getSettings().setUserAgentString(userAgent);
            // The url is loaded only after the clients, the bridge and the user agent are set, so
            // the first request already carries the changed user agent.
            webView.loadUrl(bundle.url);

        }
    }

    @Override
    protected void onDestroy() {
        // On API 21 the WebView is released in onDetachedFromWindow instead
        if (Build.VERSION.SDK_INT != 21) {
            releaseWebView();
        }
        super.onDestroy();
        MLog.info(TAG, "onDestroy");
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (Build.VERSION.SDK_INT == 21) {
            releaseWebView();
        }
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        MLog.info(TAG, "onRestoreInstanceState:" + savedInstanceState);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        MLog.info(TAG, "onSaveInstanceState:" + outState);
    }

    private void onBackClick(View view) {
        onBackPressed();
    }

    /**
     * Shows page titles in titleView and sends each file chooser request to launchImageChooser
     * after storing its callback.
     */
    public class CmdDataChromeClient extends WebChromeClient {
        @Override
        public void onReceivedTitle(WebView view, String title) {
            super.onReceivedTitle(view, title);
            CmdDataWebViewActivity.this.titleView.setText(title);
        }

        @Override
        public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback,
                                         WebChromeClient.FileChooserParams fileChooserParams) {
            // Returning true tells the WebView that this activity will answer the callback, which
            // happens later in handleFileChooserResult.
            fileCallbackLollipop = filePathCallback;
            launchImageChooser();
            return true;
        }

        public void openFileChooser(ValueCallback<Uri> uploadMsg) {
            fileCallback = uploadMsg;
            launchImageChooser();
        }

        public void openFileChooser(ValueCallback<Uri> uploadMsg, String acceptType, String
                capture) {
            fileCallback = uploadMsg;
            launchImageChooser();
        }

        public void openFileChooser(ValueCallback uploadMsg, String acceptType) {
            fileCallback = uploadMsg;
            launchImageChooser();
        }
    }

    public class CmdDataJsBridge {

        @JavascriptInterface
        public void invoke(String method, String p1, String p2) {
            MLog.info(TAG, "CMD data web invoke Method: %s", method);
            // setBitmapData saves p1 as PNG and needs both p1 and p2 to be non-empty, though p2 is
            // not saved. setWebData takes p1 as the file type and p2 as the content. Any other
            // method is only logged.
            if ("setBitmapData".equals(method)) {
                //image/png
                if (FP.empty(p1) || FP.empty(p2)) {
                    return;
                }
                saveFile("image/png", p1);
            } else if ("setWebData".equals(method)) {
                saveFile(p1, p2);
            }
        }
    }

}
