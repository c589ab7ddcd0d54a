package app.jsbridge;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.webkit.WebView;
import android.widget.TextView;

import com.ixvera.ailove.BiWebViewActivity;
import com.ixvera.ailove.R;

import mt.service.web.IJsApiModule;
import mt.service.web.IJsSupportWebApi;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Proxy;

@RunWith(RobolectricTestRunner.class)
public class JsBridgeTest {
    /** A page-facing module: "echo" answers at once and again through the page's callback. */
    private final IJsApiModule device = new IJsApiModule() {
        @Override
        public String invoke(String method, String param, IJsApiModule.IJSCallback callback, IJsSupportWebApi webApi) {
            String answer = "{\"method\":\"" + method + "\",\"param\":" + param + "}";
            if (callback != null) {
                callback.invokeCallback(answer);
            }
            return answer;
        }

        @Override
        public String moduleName() {
            return "device";
        }

        @Override
        public void release() {
        }
    };
    private WebView webView;
    private JsBridge bridge;

    @Before
    public void setUp() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        webView = new WebView(activity);
        IJsSupportWebApi webApi = (IJsSupportWebApi) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class<?>[]{IJsSupportWebApi.class}, (proxy, method, args) -> null);
        bridge = new JsBridge(webView, webApi);
        JsApiRegistry.INSTANCE.registerApiModule(device);
    }

    @After
    public void tearDown() {
        JsApiRegistry.INSTANCE.unRegisterApiModule(device);
    }

    @Test
    public void aPageCallReachesItsModuleAndTheResultGoesBackToThePage() {
        String answer = bridge.invoke("device", "echo", "{\"n\":1}", "onEcho");
        assertEquals("{\"method\":\"echo\",\"param\":{\"n\":1}}", answer);

        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("onEcho(" + answer + ")", shadowOf(webView).getLastEvaluatedJavascript());
    }

    @Test
    public void aPageInTheAppsWebViewSetsItsTitleAndGoesBackThroughTheUiModule() throws Exception {
        BiWebViewActivity page = Robolectric.buildActivity(BiWebViewActivity.class, new Intent()
                .putExtra("ext_url", "https://h5.example/help.html").putExtra("ext_title", "帮助")).setup().get();
        JsBridge pageBridge = (JsBridge) shadowOf((WebView) page.findViewById(R.id.wv_bi)).getJavascriptInterface("AndroidJSInterfaceV2");

        JSONObject answer = new JSONObject(pageBridge.invoke("ui", "setNavigationBarTitle", "{\"title\":\"常见问题\"}", null));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, answer.getInt("code"));
        assertEquals("常见问题", ((TextView) page.findViewById(R.id.bi_titlebar_title_tv)).getText().toString());
        assertEquals(-1, new JSONObject(pageBridge.invoke("ui", "fly", "{}", null)).getInt("code"));

        pageBridge.invoke("ui", "doNavigationBack", "", null);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(page.isFinishing());
    }

    @Test
    public void aPageSettingAnEmptyBarColourIsAnsweredWithAnError() throws Exception {
        BiWebViewActivity page = Robolectric.buildActivity(BiWebViewActivity.class, new Intent()
                .putExtra("ext_url", "https://h5.example/help.html").putExtra("ext_title", "帮助")).setup().get();
        WebView web = page.findViewById(R.id.wv_bi);
        JsBridge pageBridge = (JsBridge) shadowOf(web).getJavascriptInterface("AndroidJSInterfaceV2");

        pageBridge.invoke("ui", "setNavigationBar", "{\"title\":\"常见问题\",\"textColor\":\"\"}", "onBar");
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(shadowOf(web).getLastEvaluatedJavascript(), shadowOf(web).getLastEvaluatedJavascript().startsWith("onBar({\"code\":-1"));
    }

    /**
     * A page in the app's web view puts its button on the page's title bar, and a tap on it runs
     * the page's callback; the page hides the bar, and with pull-to-refresh on a pull down from its
     * top reloads it.
     */
    @Test
    public void aPageSetsATitleBarButtonWhoseTapCallsThePageBack() throws Exception {
        BiWebViewActivity page = Robolectric.buildActivity(BiWebViewActivity.class, new Intent()
                .putExtra("ext_url", "https://h5.example/help.html").putExtra("ext_title", "帮助")).setup().get();
        WebView web = page.findViewById(R.id.wv_bi);
        JsBridge pageBridge = (JsBridge) shadowOf(web).getJavascriptInterface("AndroidJSInterfaceV2");
        TextView right = page.findViewById(R.id.bi_titlebar_right_tv);
        assertFalse(right.isShown());

        pageBridge.invoke("ui", "setNavigationRightButton", "{\"title\":\"分享\"}", "onShare");
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(right.isShown());
        assertEquals("分享", right.getText().toString());
        right.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("onShare({\"code\":0})", shadowOf(web).getLastEvaluatedJavascript());

        pageBridge.invoke("ui", "hideNavigationBar", "", null);
        pageBridge.invoke("ui", "enablePullRefresh", "{\"enable\":true}", null);
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(page.findViewById(R.id.bi_titlebar_title_tv).isShown());
        long now = SystemClock.uptimeMillis();
        web.onTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 100, 20, 0));
        web.onTouchEvent(MotionEvent.obtain(now, now + 300, MotionEvent.ACTION_UP, 100, 600, 0));
        assertEquals(1, shadowOf(web).getReloadInvocations());
    }

    @Test
    public void anUnknownModuleAnswersAnErrorAndNeverCallsThePageBack() throws Exception {
        JSONObject answer = new JSONObject(bridge.invoke("camera", "open", "{}", "onOpen"));
        assertEquals(-1, answer.getInt("code"));

        JsApiRegistry.INSTANCE.unRegisterApiModule(device);
        assertEquals(-1, new JSONObject(bridge.invoke("device", "echo", "{}", "onEcho")).getInt("code"));
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(shadowOf(webView).getLastEvaluatedJavascript());
    }
}
