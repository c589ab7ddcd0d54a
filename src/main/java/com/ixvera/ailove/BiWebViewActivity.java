/*
 * Shows a web page or an HTML string in a BiWebView under a title, started through static launch
 * helpers that pack url, title, HTML and a ValbeVikRsp into extras. initData reads them,
 * configures the view and waits for a layout pass with nonzero size before loading, preferring the
 * url over the HTML. Back walks the page history before closing, and pause and resume are passed
 * on to the view.
 */
package com.ixvera.ailove;

import android.content.Context;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.ViewTreeObserver;
import android.widget.RelativeLayout;

import com.ixvera.ailove.entity.ValbeVikRsp;
import com.ixvera.ailove.view.BiWebView;

public class BiWebViewActivity extends BaseActivity {

  private BiWebView webView;
  private String url;
  private String title;
  private String htmlText;

  private boolean contentLoadable = true;
  private boolean paused = false;

  /**
   * launch webview
   */
  public static void launch(
      Context context, String title, String url, String htmlText, ValbeVikRsp valbeVikRsp) {
    // A failure to start the activity is only logged, so callers get no signal.
    try {
      Intent intent = new Intent(context, BiWebViewActivity.class);
      intent.putExtra("ext_url", url);
      intent.putExtra("ext_title", title);
      intent.putExtra("ext_html_text", htmlText);
      intent.putExtra("ext_spin_ad_rsp", valbeVikRsp);
      context.startActivity(intent);
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  @Override
  public int getPageId() {
    return 3;
  }

  @Override
  public boolean initLayout() {
    setContentView(R.layout.bi_web_view_activity);
    webView = findViewById(R.id.wv_bi);
    return true;
  }

  @Override
  public void initData() {
    Intent intent = getIntent();
    url = intent.getStringExtra("ext_url");
    title = intent.getStringExtra("ext_title");
    htmlText = intent.getStringExtra("ext_html_text");
    // Null when launched through launchWithUrl or launchWithHtml, which pass no response.
    ValbeVikRsp valbeVikRsp = (ValbeVikRsp) intent.getSerializableExtra("ext_spin_ad_rsp");

    setTitleText(title);

    webView.configure();
    webView.setValbeVikRsp(valbeVikRsp);

    // 布局测量完成后再加载内容
    webView
        .getViewTreeObserver()
        .addOnGlobalLayoutListener(
            new ViewTreeObserver.OnGlobalLayoutListener() {
              @Override
              public void onGlobalLayout() {
                if (isDestroyed()) {
                  return;
                }

                // A pass with zero size keeps the listener attached and waits for the next one.
                if (webView.getMeasuredWidth() == 0 || webView.getMeasuredHeight() == 0) {
                  return;
                }
                // Pins the view to its measured pixel size.
                RelativeLayout.LayoutParams params =
                    new RelativeLayout.LayoutParams(
                        webView.getMeasuredWidth(), webView.getMeasuredHeight());
                webView.setLayoutParams(params);
                if (contentLoadable) {
                  // The url wins, so launchWithHtml with a non-null url ignores its HTML; with
                  // both null nothing is loaded.
                  if (url != null) {
                    webView.loadUrl(url);
                  } else if (htmlText != null) {
                    webView.loadDataWithBaseURL(null, htmlText, "text/html", "UTF-8", null);
                  }
                }
                // Removed after the first sized pass so the content loads only once.
                webView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
              }
            });
  }

  @Override
  public void initListeners() {
  }

  @Override
  protected void onDestroy() {
    super.onDestroy();
    /**
     * 释放webView占用的一些资源
     */
    webView.loadUrl("file:///android_asset/nonexistent.html");
  }

  @Override
  public boolean onKeyUp(int keyCode, KeyEvent event) {
    // Back is consumed in both branches, so super never receives it.
    if (keyCode == KeyEvent.KEYCODE_BACK) {
      if (webView.canGoBack()) {
        webView.goBack();
        return true;
      } else {
        finish();
        return true;
      }
    }
    return super.onKeyUp(keyCode, event);
  }

  /**
   * 挂起
   */
  @Override
  protected void onPause() {
    super.onPause();
    webView.onPause();
    paused = true;
  }

  /**
   * 恢复
   */
  @Override
  protected void onResume() {
    super.onResume();
    // The first onResume after creation finds paused false and skips webView.onResume.
    if (paused) {
      webView.onResume();
      paused = false;
    }
  }

  public static void launchWithUrl(
          Context context, String title, String url) {
    launch(context, title, url, null, null);
  }

  public static void launchWithAdRsp(
          Context context, String title, String url, ValbeVikRsp valbeVikRsp) {
    launch(context, title, url, null, valbeVikRsp);
  }

  public static void launchWithHtml(
          Context context, String title, String url,
          String htmlText) {
    launch(context, title, url, htmlText, null);
  }
}
